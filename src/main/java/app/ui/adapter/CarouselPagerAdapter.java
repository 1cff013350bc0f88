/*
 * Builds the pages of a swipeable carousel from a list of collection items, one inflated view per
 * page. `instantiateItem` inflates a phone or tablet layout and fills in the titles, the status
 * overlay, the episode badge and the thumbnail. It applies the optional colour theme and sends
 * clicks to the shared item listener. The page view itself is returned as the page key, which
 * `isViewFromObject` and `destroyItem` depend on.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.network.request.DeviceUtils;
import app.player.collection.CollectionListener;

import java.util.List;

@SuppressWarnings ({"unused", "RedundantSuppression"})
public final class CarouselPagerAdapter extends PagerAdapter {

  @NonNull public final List<AbcCollectionItem> items;
  public final int layoutRes;
  public final CollectionListener onItemClick;
  public ControlColorTheme colorTheme;

  public CarouselPagerAdapter (@NonNull final Context context,
                               @NonNull final List<AbcCollectionItem> items,
                               final CollectionListener onItemClick,
                               final ControlColorTheme colorTheme)
  {
    super();
    this.items = items;
    // The field is final, so every page of this adapter uses the layout picked here from the
    // `isTablet` boolean resource.
    this.layoutRes = context.getResources().getBoolean (R.bool.isTablet) ? R.layout.hero_carousel_item_tablet : R.layout.standard_container_item;
    this.onItemClick = onItemClick;
    this.colorTheme = colorTheme;
  }

  @Override
  public boolean isViewFromObject (@Nullable final View view, @Nullable final Object object) { return view == object; }

  @Override
  public void destroyItem (@NonNull final ViewGroup container, final int position, @NonNull final Object object)
  {
    // Keys produced by this adapter are Views, so this removes the page added earlier; any other
    // object is ignored.
    if (object instanceof View) container.removeView ((View) object);
  }

  @Override
  public int getCount() { return items.size(); }

  @NonNull
  @Override
  public Object instantiateItem (@NonNull final ViewGroup container, final int position)
  {
    final Context context = container.getContext();

    final View view = LayoutInflater.from (context).inflate (layoutRes, null);

    // An out-of-range position still gets an inflated view that is tagged and added, but it keeps
    // the layout's default content.
    if (position >= 0 && position <  items.size())
    {
      final AbcCollectionItem item = this.items.get (position);

      final ViewGroup rootView           = view.findViewById (R.id.rootView);
      if (colorTheme != null) rootView.setBackgroundColor(colorTheme.getPanelBkg());

      final AppCompatImageView thumbnailImageView = view.findViewById (R.id.thumbnailImageView);
      final AppCompatImageView episodeImageView   = view.findViewById (R.id.episodeImageView);

      final AppCompatTextView titleTextView       = view.findViewById (R.id.titleTextView);
      final AppCompatTextView subtitleTextView    = view.findViewById (R.id.subtitleTextView);
      final AppCompatTextView overlayTextView     = view.findViewById (R.id.overlayTextView);

      titleTextView.setText (item.getDisplayTitle());
      subtitleTextView.setText(item.getDisplaySubtitle());

      if(item.getStatus() != null)
      {
        overlayTextView.setText(item.getStatus().getTitle());

        // Only a status titled "live", in any letter case, makes the overlay a second tap target
        // that opens the same item as the page. Other statuses show their text without a click. A
        // title of "Live" yields the description "Livebutton".
        if (item.getStatus().getTitle().equalsIgnoreCase("live"))
        {
          overlayTextView.setContentDescription(item.getStatus().getTitle() + "button");
          overlayTextView.setClickable(true);
          overlayTextView.setOnClickListener(v -> onItemClick.onItemSelected(item));
        }
        else{
          overlayTextView.setClickable(false);
        }
      }

      // The episode badge shows only for items with two or more episodes; a count of 0 or 1 hides
      // it.
      episodeImageView.setVisibility (item.getEpisodeCount() <= 1 ? View.GONE : View.VISIBLE);

      // Without a theme, these text views keep the colours defined in the inflated layout.
      if (colorTheme != null)
      {
        overlayTextView.setTextColor(colorTheme.getLabelFontColour());
        overlayTextView.setBackgroundColor(colorTheme.getLabelBkg());

        titleTextView.setTextColor(colorTheme.getFontPrimaryColour());
        subtitleTextView.setTextColor(colorTheme.getFontSecondaryColour());
      }

      DeviceUtils.loadThumbnail (context, item.getThumbnail(), thumbnailImageView, thumbnailImageView.getWidth());

      rootView.setOnClickListener(v -> onItemClick.onItemSelected(item));

      DeviceUtils.prepareTextView (titleTextView);
      DeviceUtils.prepareTextView (subtitleTextView);

      DeviceUtils.prepareTextView (overlayTextView);
    }

    // The tag records the page position on the view, and this happens for out-of-range positions
    // too.
    view.setTag(position);

    // The page must be in the container when `instantiateItem` returns, because the pager expects
    // the adapter to have attached it.
    container.addView (view);
    return view;
  }
}
