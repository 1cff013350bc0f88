/*
 * Gives the player presenter what it needs from its screen: the player view, the hosted
 * controller, and the screen's lifecycle and connection state. The controller can be added,
 * replaced or removed while the player view stays.
 */
package app.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.ui.AbcExoPlayerView;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;

import app.presenter.PageView;

/**
 * The player screen as VideoPlayerPresenter sees it: the player view, the controller it hosts and
 * the screen's own state.
 */
public interface VideoPlayerView extends PageView {

    @NonNull
    AbcExoPlayerView getExoPlayerView();

    /**
     * May be null, so callers check it before use.
     */
    @Nullable
    PlayerController getPlayerController();

    void addPlayerController(@NonNull PlayerController controller);

    void removePlayerController();

    void updatePlayerController();

    void stopPlayback();

    void closePlayer();

    boolean isViewFinishing();

    boolean isStopped();

    boolean wantsToolbar();

    void onConnecting();

    void onDisconnected();
}
