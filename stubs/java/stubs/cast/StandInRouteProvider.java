/*
 * Publishes either no route or one remote TV route with a control filter per selector category.
 * Only that route id gets a controller: selecting it connects a session, and unselecting it ends
 * the session.
 */
package stubs.cast;

import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): publishes the stand-in device as a MediaRouter
 * route in the app's cast category, as Google Play services does for a Chromecast on the network.
 * Selecting the route connects a session; unselecting it ends the session.
 */
final class StandInRouteProvider extends MediaRouteProvider {

	private final MediaRouteSelector selector;

	StandInRouteProvider(Context context, MediaRouteSelector selector) {
		super(context);
		this.selector = selector;
	}

	void publish(boolean available) {
		final MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
		if (available) {
			final List<IntentFilter> filters = new ArrayList<>();
			for (String category : selector.getControlCategories()) {
				final IntentFilter filter = new IntentFilter();
				filter.addCategory(category);
				filters.add(filter);
			}
			builder.addRoute(new MediaRouteDescriptor.Builder(CastStandIn.ROUTE_ID, CastStandIn.DEVICE_NAME)
					.setDescription("Chromecast")
					.addControlFilters(filters)
					.setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
					.setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
					.setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
					.setConnectionState(MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
					.setEnabled(true)
					.build());
		}
		setDescriptor(builder.build());
	}

	@Override
	public RouteController onCreateRouteController(@NonNull String routeId) {
		if (!CastStandIn.ROUTE_ID.equals(routeId)) {
			return null;
		}
		return new RouteController() {
			@Override
			public void onSelect() {
				CastStandIn.connect();
			}

			@Override
			public void onUnselect(int reason) {
				CastStandIn.endSession(0);
			}
		};
	}
}
