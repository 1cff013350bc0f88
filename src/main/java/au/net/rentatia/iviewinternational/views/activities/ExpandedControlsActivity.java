/*
 * Customises the Cast expanded-controller screen. It tints the button slots with the profile's
 * accent colour and replaces the action-bar title with a custom view holding the title and
 * subtitle, which refresh fills from the remote media's metadata. castHelper is built with this
 * activity as its listener and is registered on the RemoteMediaClient between onStart and onStop.
 * The activity is a CastManager listener between onResume and onPause.
 */
package au.net.rentatia.iviewinternational.views.activities;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.ABCApplication;
import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.cast.progress.MetadataCallback;
import app.storage.Datastore;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity implements MetadataCallback.MetadataListener, CastManager.CastListener {
    public TextView titleView;
    public TextView subtitleView;
    public MetadataCallback castHelper = new MetadataCallback(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets follow the sensor; phones stay in portrait.
        lockOrientation();

        Datastore settings = ((ABCApplication) getApplication()).getSettings();

        // Without a profile or colours it returns early: buttons and action bar keep their
        // defaults and titleView stays null, so refresh does nothing.
        if (settings.getProfile() == null) {
            return;
        } else if (settings.getProfile().getColorConfig() == null) {
            return;
        }

        ControlColorTheme theme = settings.getProfile().getColorConfig();
        final ColorStateList colorTint = ColorStateList.valueOf(theme.getAccentColour());

        for (int i = 0; i < getButtonSlotCount(); i++) {
            // Slots with no image view are skipped.
            if (getButtonImageViewAt(i) != null) {
                getButtonImageViewAt(i).setImageTintList(colorTint);
            }
        }

        getSupportActionBar().setCustomView(R.layout.cast_expanded_title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        titleView = getSupportActionBar().getCustomView().findViewById(R.id.showTitle);
        titleView.setTextColor(theme.getFontPrimaryColour());

        subtitleView = getSupportActionBar().getCustomView().findViewById(R.id.episodeTitle);
        subtitleView.setTextColor(theme.getFontPrimaryColour());

        // Fills the titles now if metadata already exists when the screen opens.
        RemoteMediaClient remoteMediaClient = getUIMediaController().getRemoteMediaClient();

        if ((remoteMediaClient != null) && (remoteMediaClient.getMediaInfo() != null) && (remoteMediaClient.getMediaInfo().getMetadata() != null)) {
            refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ABCApplication) getApplication()).getCastManager().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ABCApplication) getApplication()).getCastManager().addListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        RemoteMediaClient remoteMediaClient = getUIMediaController().getRemoteMediaClient();

        if (remoteMediaClient != null) {
            // Registered here and removed in onStop, so metadata callbacks arrive only while the
            // activity is started.
            remoteMediaClient.registerCallback(castHelper);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RemoteMediaClient remoteMediaClient = getUIMediaController().getRemoteMediaClient();

        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(castHelper);
        }
    }

    @Override
    public void refresh() {
        RemoteMediaClient remoteMediaClient = getUIMediaController().getRemoteMediaClient();

        // Any missing client, media info or metadata, or no custom title bar (no colour profile),
        // leaves the current titles unchanged.
        if ((titleView != null) && (remoteMediaClient != null) && (remoteMediaClient.getMediaInfo() != null) && (remoteMediaClient.getMediaInfo().getMetadata() != null)) {
            MediaMetadata mediaMetadata = remoteMediaClient.getMediaInfo().getMetadata();
            String title = mediaMetadata.getString(MediaMetadata.KEY_TITLE);
            String subtitle = mediaMetadata.getString(MediaMetadata.KEY_SUBTITLE);
            titleView.setText(title);
            subtitleView.setText(subtitle);
        }
    }

    @Override
    public void onConnected(CastManager castManager) {
    }

    @Override
    public void onStatusChanged(boolean error, String message) {
    }

    @Override
    public void onCastStateChanged(int state) {
    }

    @Override
    public void onMediaStatusUpdated() {
    }

    public void lockOrientation() {
        int currentOrientation = getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.setRequestedOrientation(currentOrientation);
    }
}
