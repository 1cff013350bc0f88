/*
 * Adapts a list of collection items for a RecyclerView carousel. onCreateViewHolder builds a card
 * holder, and onBindViewHolder fills its title, subtitle, episode icon, status overlay and
 * thumbnail from the item at that position. Card clicks go to the holder's onViewActivated with
 * the item stored as the container's tag. A status titled "live", in any letter case, also makes
 * the overlay clickable and routes it to onItemClicked.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.adapter.StandardCarouselItemViewHolder;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.logging.Logger;
import app.network.request.DeviceUtils;
import app.player.collection.CollectionListener;

import java.util.List;

/**
 * Binds collection items into StandardCarouselItemViewHolder cards. Every view type inflates the
 * same layout with this adapter's item width, callback and theme.
 */
public class CarouselAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, not a copy, so changes to it need the usual RecyclerView notify
     * calls to show.
     */
    public final List<AbcCollectionItem> items;
    public final int itemWidth;
    public final CollectionListener callback;
    public final ControlColorTheme colorTheme;


    /**
     * Uses item width 0, which keeps the width from the layout.
     */
    public CarouselAdapter(@NonNull List<AbcCollectionItem> items, CollectionListener callback, ControlColorTheme colorTheme) {
        this.colorTheme = colorTheme;
        this.itemWidth = 0;
        this.items = items;
        this.callback = callback;
    }

    public CarouselAdapter(int itemWidth, @NonNull List<AbcCollectionItem> items, CollectionListener callback, ControlColorTheme colorTheme) {
        this.colorTheme = colorTheme;
        this.itemWidth = itemWidth;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StandardCarouselItemViewHolder itemViewHolder = (StandardCarouselItemViewHolder) holder;
        // A position past the list end is logged instead of throwing, and the recycled holder
        // keeps its old content.
        if (position < items.size()) {
            // bind to model
            AbcCollectionItem item = items.get(position);
            itemViewHolder.mTitleTextView.setText(item.getDisplayTitle());
            itemViewHolder.mSubTitleTextView.setText(item.getDisplaySubtitle());
            // The episode icon shows only when there is more than one episode; a count of 1 hides
            // it.
            itemViewHolder.mEpisodeImageView.setVisibility(item.getEpisodeCount() > 1 ? View.VISIBLE : View.GONE);


            itemViewHolder.mOverlayTextView.setText(item.getStatus() != null ? item.getStatus().getTitle() : "");
            // Text and visibility come from the same null check, so an item with no status has an
            // empty, hidden overlay.
            itemViewHolder.mOverlayTextView.setVisibility(item.getStatus() != null ? View.VISIBLE : View.GONE);

            if (item.getStatus() != null && item.getStatus().getTitle().equalsIgnoreCase("live")) {
                itemViewHolder.mOverlayTextView.setContentDescription(item.getStatus().getTitle() + "button");
                itemViewHolder.mOverlayTextView.setClickable(true);
                itemViewHolder.mOverlayTextView.setOnClickListener(v -> itemViewHolder.onItemClicked(item, v));
            } else {
                itemViewHolder.mOverlayTextView.setClickable(false);
            }
            // The tag is replaced on every bind, so a recycled container always refers to its
            // current item.
            itemViewHolder.mContainer.setTag(item);
            itemViewHolder.mContainer.setOnClickListener(itemViewHolder::onViewActivated);

            // The target width passed for the image comes from the item view's layout params, not
            // directly from itemWidth.
            DeviceUtils.loadImage(itemViewHolder.mEpisodeImageView.getContext(), item.getThumbnail(), itemViewHolder.mThumbnailImageView, itemViewHolder.itemView.getLayoutParams().width);
        } else {
            Logger.log("Illegal position", " --> Error: illegal position on BindViewHolder");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.standard_container_item, parent, false);
        return new StandardCarouselItemViewHolder(view, itemWidth, this.callback, this.colorTheme);
    }
}
