/*
 * Keeps the highlight video view both as the holder's item view and in a typed final field, so
 * adapters can reach it without casting.
 */
package app.ui.adapter.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.ui.HighlightVideoView;

public class HighlightVideoViewHolder extends RecyclerView.ViewHolder {
    public final HighlightVideoView videoView;

    public HighlightVideoViewHolder(@NonNull HighlightVideoView videoView) {
        super(videoView);
        this.videoView = videoView;
    }
}
