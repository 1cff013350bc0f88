/*
 * Live-stream variant of PlayerController: it gives the base class the live_player_controller
 * layout to inflate and leaves the playback-toggle hook empty.
 */
package au.net.rentatia.iviewinternational.videoplayers.controls;

import android.content.Context;

import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;

public final class LivePlayerController extends PlayerController {

    public LivePlayerController(@NonNull Context context, ControlProfileData profileData) {
        super(context, profileData);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.live_player_controller;
    }

    /**
     * Play and pause keys and track dialogs still call this, but nothing here reacts.
     */
    @Override
    public final void onPlaybackToggled() {
    }
}
