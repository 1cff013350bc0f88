/*
 * Keeps the top episode detail view as the holder's item view and also in a typed public field,
 * which is not final and can be reassigned.
 */
package app.ui.adapter.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.ui.TopEpisodeDetailView;

/**
 * ViewHolder for show details
 */
public class TopEpisodeViewHolder extends RecyclerView.ViewHolder {
    public TopEpisodeDetailView detailView;

    public TopEpisodeViewHolder(@NonNull TopEpisodeDetailView itemView) {
        super(itemView);
        detailView = itemView;
    }
}
