/*
 * Recolours the cast button's remote-indicator drawable whenever the button is created or fetched.
 * It takes the accent colour from the stored profile, or white when none is available. It loads
 * the indicator drawable from the MediaRouter theme's button style and tints it. It then mirrors
 * the button's state onto the drawable and installs it.
 */
package au.net.rentatia.iviewinternational.casting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import au.net.rentatia.iviewinternational.R;

import app.storage.Datastore;

/**
 * MediaRouteActionProvider that tints the cast icon with the profile's accent colour.
 */

public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider {

	public ThemeableMediaRouteActionProvider(Context context) {
		super(context);
	}

	private void colorWorkaroundForCastIcon(MediaRouteButton mediaRouteButton) {
		// getMediaRouteButton can return null before the button exists, so there is nothing to
		// tint.
		if (mediaRouteButton == null) {
			return;
		}
		final Datastore ds = new Datastore(null);
		final int colorAccent;
		if (ds.getProfile() != null && ds.getProfile().getColorConfig() != null) {
			colorAccent = ds.getProfile().getColorConfig().getAccentColour();
		} else {
			// Used when there is no stored profile or it has no colour config.
			colorAccent = getContext().getResources().getColor(R.color.white);
		}

		// Resolving through the MediaRouter theme yields the default external-route drawable that
		// would otherwise be shown.
		TypedArray a = new ContextThemeWrapper(getContext(),
				R.style.Theme_MediaRouter)
				.obtainStyledAttributes(
						null,
						androidx.mediarouter.R.styleable.MediaRouteButton,
						R.attr.mediaRouteButtonStyle,
						0);
		Drawable drawable = a.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
		// Recycled as soon as the drawable is read, since the TypedArray is not needed afterwards.
		a.recycle();

		DrawableCompat.setTint(drawable, colorAccent);

		// Copies the button's current drawable state so the new drawable immediately shows the
		// matching state.
		drawable.setState(mediaRouteButton.getDrawableState());
		mediaRouteButton.setRemoteIndicatorDrawable(drawable);
	}

	@Nullable
	@Override
	public MediaRouteButton getMediaRouteButton() {
		MediaRouteButton mediaRouteButton = super.getMediaRouteButton();
		colorWorkaroundForCastIcon(mediaRouteButton);
		return mediaRouteButton;
	}

	@Override
	public MediaRouteButton onCreateMediaRouteButton() {
		MediaRouteButton button = super.onCreateMediaRouteButton();
		colorWorkaroundForCastIcon(button);
		return button;
	}

}
