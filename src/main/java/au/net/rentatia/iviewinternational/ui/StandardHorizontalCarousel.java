/*
 * Builds a horizontally scrolling row of collection cards. The constructor inflates the layout,
 * lets ButterKnife fill the three view fields through StandardHorizontalCarousel_ViewBinding,
 * sizes each card from the screen width so a fractional number of cards shows, and installs an
 * empty adapter. bind then fills the title and view-all text, decides whether view-all shows, and
 * swaps in an adapter holding at most getMaxItems() items. A click on the view-all text reaches
 * onViewAllClicked, which hands the stored collection and container data to the listener that bind
 * stored, so it does nothing until a bind has got past the null-items check.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;

import app.ui.adapter.CarouselAdapter;
import app.player.collection.CollectionListener;
import app.network.request.DeviceUtils;
import app.core.common.base.ui.decoration.CarouselItemDecoration;

import butterknife.ButterKnife;

import java.util.ArrayList;

public class StandardHorizontalCarousel extends FrameLayout {

    public AppCompatTextView mTitleTextView;

    public AppCompatTextView mViewAllTextView;

    public RecyclerView mCarouselRecyclerView;

    public CollectionListener carouselListener;
    public AbcCollection collection;
    public ControlContainerData containerData;
    public ControlColorTheme colorTheme;
    /**
     * Pixel width of each card, fixed in the constructor and passed to every adapter this view
     * creates.
     */
    public int itemWidth;

    public StandardHorizontalCarousel(@NonNull Context context, ControlColorTheme colorTheme) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.standard_horizontal_carousel, this, true);
        // Must run before the RecyclerView and text views are used below, since it is what assigns
        // those fields.
        ButterKnife.bind(this, this);

        mCarouselRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mCarouselRecyclerView.addItemDecoration(
                new CarouselItemDecoration(context, R.dimen.standardCarouselMostLeftMargin, R.dimen.standardCarouselMostRightMargin, R.dimen.standardCarouselInBetweenMargin));

        // A fractional count leaves part of the next card showing at the edge of the row.
        float visibleItemCount;
        if(DeviceUtils.isTablet(getContext())) {
            if(DeviceUtils.isLandscape(getContext())) {
                visibleItemCount = 4.5F;
            } else {
                visibleItemCount = 3.5F;
            }
        } else {
            visibleItemCount = 1.5F;
        }
        //Multiply the remaining padding with the remaining visible item count.
        float remainingItemWidth = visibleItemCount * this.getContext().getResources().getDimension(R.dimen.standardCarouselInBetweenMargin);
        //Total of remaining space caused by padding.
        int remainingPadding = (int) (remainingItemWidth
                + this.getContext().getResources().getDimension(R.dimen.standardCarouselMostLeftMargin));

        // Example: with 1.5 visible items, an in-between margin of 8 px and a left margin of 16
        // px, remainingPadding is (int)(12 + 16) = 28, and on a 1080 px wide screen itemWidth is
        // (int)(1052 / 1.5) = 701.
        this.itemWidth = (int) ((DeviceUtils.getScreenSize(context, false).x - remainingPadding) / visibleItemCount);

        // Placeholder adapter with no items and no listener, so the RecyclerView has an adapter
        // until bind replaces it.
        final CarouselAdapter carouselAdapter = new CarouselAdapter(this.itemWidth,
                new ArrayList<>(),
                null,
                colorTheme);

        mCarouselRecyclerView.setAdapter(carouselAdapter);

        // Runs last in the constructor and stores the theme that bind later gives to its adapter;
        // a null theme leaves the text colours as the layout set them.
        setColorTheme(colorTheme);
    }

    private void setColorTheme(ControlColorTheme colorTheme) {
        this.colorTheme = colorTheme;
        if (colorTheme != null) {
            mTitleTextView.setTextColor(colorTheme.getFontPrimaryColour());
            mViewAllTextView.setTextColor(colorTheme.getAccentColour());
        }
    }

    public void bind(boolean alwaysShowViewAll, ControlContainerData containerData, AbcCollection collection, @NonNull final CollectionListener carouselListener) {

        this.collection = collection;
        this.containerData = containerData;

        // The container's display name wins when it is non-empty; otherwise the collection title
        // is used.
        if (containerData.getDisplayName() != null && !containerData.getDisplayName().isEmpty()) {
            mTitleTextView.setText(containerData.getDisplayName());
        } else {
            mTitleTextView.setText(collection.getTitle());
        }

        mViewAllTextView.setText(containerData.getShowAllButtonText());

        // With no item list the method stops here: title and button text are already set, but the
        // view-all visibility, adapter and listener stay as they were.
        if (collection.getItems() == null) {
            return;
        }

        if (alwaysShowViewAll) {
            mViewAllTextView.setVisibility(VISIBLE);
        } else {
            // Example: 12 items with getMaxItems() of 10 shows view-all; 5 items hides it.
            mViewAllTextView.setVisibility(collection.getItems().size() > containerData.getMaxItems() ? VISIBLE : GONE);
        }

        // Caps the cards shown: with 12 items and a maximum of 10 the adapter gets the first 10
        // through subList, a view backed by the collection's own list.
        final int max = Math.min(collection.getItems().size(), containerData.getMaxItems());

        final CarouselAdapter carouselAdapter = new CarouselAdapter(
                itemWidth,
                collection.getItems().subList(0, max),
                carouselListener,
                colorTheme);

        // Each bind replaces the adapter rather than updating the existing one.
        mCarouselRecyclerView.setAdapter(carouselAdapter);

        // Stored only after a successful bind; onViewAllClicked reads it.
        this.carouselListener = carouselListener;
    }

    public void onViewAllClicked() {
        if (carouselListener != null) {
            carouselListener.onCollectionLoaded(collection, containerData);
        }
    }
}
