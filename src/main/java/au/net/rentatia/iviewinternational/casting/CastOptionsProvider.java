/*
 * Builds the Cast framework options. They set the receiver application id, a media notification
 * that opens the navigation activity when tapped, and the expanded-controls activity. The Cast
 * framework instantiates this class itself, which is why it is flagged as unused.
 */
package au.net.rentatia.iviewinternational.casting;

import android.content.Context;

import au.net.rentatia.iviewinternational.views.activities.ExpandedControlsActivity;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * Provides the Chromecast options. Specifically we need it to provide our cast-enabled receiver app
 */
@SuppressWarnings("unused")
public class CastOptionsProvider implements OptionsProvider {
	@Override
	public CastOptions getCastOptions(Context context) {

		NotificationOptions notificationOptions = new NotificationOptions.Builder()
				.setTargetActivityClassName(NavigationActivity.class.getName())
				.build();

		// The expanded controller activity is shown when the user opens full playback controls
		// from the mini controller or notification.
		CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
				.setNotificationOptions(notificationOptions)
				.setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
				.build();

		return new CastOptions.Builder()
				.setReceiverApplicationId("YOUR_RECEIVER_APP_ID")
				.setCastMediaOptions(mediaOptions)
				.build();
	}

	@Override
	public List<SessionProvider> getAdditionalSessionProviders(Context context) {
		// Returning null adds no session providers beyond the default Cast one.
		return null;
	}
}
