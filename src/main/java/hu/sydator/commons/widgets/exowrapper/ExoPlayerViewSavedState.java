/*
 * Saves and restores a player view's playback state as part of Android view state saving.
 * writeToParcel appends the position, window index, audio and text track indexes, a
 * play-when-ready flag and the scale type after the superclass state, and CREATOR rebuilds an
 * instance by reading them back in the same order.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ExoPlayerViewSavedState extends View.BaseSavedState {

    /**
     * Starts as a fresh state so the parcel constructor has an object to fill; the public
     * constructor replaces it with the given one.
     */
    public ExoPlayerView.PlayerState viewState = new ExoPlayerView.PlayerState();

    public ExoPlayerViewSavedState(Parcelable superState, ExoPlayerView.PlayerState viewState) {
        super(superState);

        this.viewState = viewState;
    }

    private ExoPlayerViewSavedState(Parcel in) {
        super(in);

        // Reads must match writeToParcel in both order and type; any mismatch shifts every later
        // field.
        viewState.position = in.readLong();
        viewState.windowIndex = in.readInt();
        viewState.audioTrackIndex = in.readInt();
        viewState.textTrackIndex = in.readInt();
        // The boolean travels as an int: 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        viewState.playWhenReady = (in.readInt() != 0);
        viewState.scaleType = (ExoPlayerView.ScaleType) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeLong(viewState.position);
        out.writeInt(viewState.windowIndex);
        out.writeInt(viewState.audioTrackIndex);
        out.writeInt(viewState.textTrackIndex);
        out.writeInt(viewState.playWhenReady ? 1 : 0);
        out.writeSerializable(viewState.scaleType);
    }

    public static final Parcelable.Creator<ExoPlayerViewSavedState> CREATOR = new Parcelable.Creator<ExoPlayerViewSavedState>() {
        @Override
        public ExoPlayerViewSavedState createFromParcel(Parcel in) {
            return new ExoPlayerViewSavedState(in);
        }

        @Override
        public ExoPlayerViewSavedState[] newArray(int size) {
            return new ExoPlayerViewSavedState[size];
        }
    };
}
