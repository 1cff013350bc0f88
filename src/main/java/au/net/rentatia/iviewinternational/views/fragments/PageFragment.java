/*
 * Shows one home page as a vertical stack of container views and sends the user's picks to other
 * screens. onCreate needs a page id and a menu id from the arguments. showLoading clears the
 * stack, may insert a launch message as slot 0, then asks the HomePagePresenter to load the page,
 * whose content arrives through addContainerView or addPlaceholder. Each child of containerView is
 * tagged with its slot index, so a later view for the same slot replaces the earlier one.
 * pageCount and the two optional arrows track a carousel's position, and the collection and item
 * callbacks open GridFragment or ShowDetailFragment inside NavigationActivity.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;
import au.net.rentatia.iviewinternational.models.control.ControlDialogData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.HeroCarouselViewPager;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;

import app.error.AppError;
import app.error.ErrorHandler;
import app.home.presenter.HomePagePresenter;
import app.player.collection.CollectionListener;
import app.presenter.PresenterLifecycle;
import app.presenter.ResourceResolver;
import app.storage.Datastore;
import app.view.PageView;
import app.view.HomePageView;

public class PageFragment extends MVPBaseFragment
        implements HomePageView, CollectionListener, PageView {
    /**
     * Number of carousel pages; setArrowVisibility hides the next arrow at position pageCount - 1.
     */
    public int pageCount;

    /**
     * Carousel arrows; unless both are non-null, setArrowVisibility does nothing.
     */
    @Nullable
    public AppCompatImageView nextButton;

    @Nullable
    public AppCompatImageView previousButton;

    /**
     * Bound by PageFragment_ViewBinding; applyTheme paints its background.
     */
    public View rootView;

    /**
     * Bound by PageFragment_ViewBinding; holds the page's containers in slot order, each tagged
     * with its slot index.
     */
    public LinearLayout containerView;

    /**
     * Read from the fragment arguments in onCreate; if either is missing or empty, creation fails.
     */
    public String pageId;
    public String menuId;
    public VideoInfoLocalStorage videoStorage;

    /**
     * Static entry point that passes the carousel position on to the fragment's
     * setArrowVisibility.
     */
    public static void updateArrows(PageFragment fragment, int position) {
        fragment.setArrowVisibility(position);
    }

    /**
     * Reports whether the local video storage changed since the last check.
     */
    @Override
    public boolean isLoading() {
        // The current timestamp is stored after the comparison, so a second call with no storage
        // change in between returns false. For example, stored 100 and current 200 give true, and
        // the next call then compares 200 with 200.
        HomePagePresenter presenter = (HomePagePresenter) getPresenter();
        boolean changed = presenter.lastUpdated != presenter.videoStorage.getLastUpdatedTimestamp();
        presenter.lastUpdated = presenter.videoStorage.getLastUpdatedTimestamp();
        return changed;
    }

    @Override
    public void showLoading(boolean show)  {
        // The container is emptied first, so a launch message lands at index 0 of an empty stack
        // and no stale containers from the last load remain.
        containerView.removeAllViews();
        setLoading(true);
        HomePagePresenter presenter = (HomePagePresenter) getPresenter();
        ControlProfileData profile = presenter.dataCache.getProfile();
        ControlDialogData dialog = presenter.dataCache.getLaunchDialog(Datastore.StorageMode.AUTO);
        // The automatic dialog is only shown on the landing menu item
        if (presenter.getView() != null && profile != null && dialog != null
                && menuId.equals(profile.getLandingMenuItemId())) {
            switch (dialog.getPresentationStyle()) {
                case "toast": {
                    // Only the toast style marks the leading message; the "dialog" style and
                    // unknown styles leave hasLeadingItem alone.
                    presenter.hasLeadingItem = true;
                    PageFragment fragment = (PageFragment) presenter.getView();
                    String title = dialog.getDisplayTitle();
                    String message = dialog.getMessage();
                    final ControlColorTheme colorTheme = presenter.dataCache.getProfile().getColorConfig();
                    final View messageView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.page_container_home_message, null);
                    fragment.containerView.setTag(Integer.valueOf(0));

                    AppCompatTextView titleTextView = messageView.findViewById(R.id.homeMessageTitleTextView);
                    AppCompatTextView subTitleTextView = messageView.findViewById(R.id.homeMessageSubTitleTextView);
                    messageView.findViewById(R.id.homeMessageFrameLayout);

                    // The title is hidden when null or empty, and the text is still set either way
                    // so the view keeps no leftover text.
                    titleTextView.setVisibility(title !=null && !title.isEmpty() ? View.VISIBLE : View.GONE);

                    if(title != null) {
                        // HTML in the title and message is rendered, and LinkMovementMethod makes
                        // its links tappable, drawn in the theme's accent colour.
                        titleTextView.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
                        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        titleTextView.setLinkTextColor(colorTheme.getAccentColour());
                    } else titleTextView.setText(null);

                    if(message!=null) {
                        subTitleTextView.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
                        subTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        subTitleTextView.setLinkTextColor(colorTheme.getAccentColour());
                    } else subTitleTextView.setText(null);

                    titleTextView.setTextColor(colorTheme.getFontPrimaryColour());
                    subTitleTextView.setTextColor(colorTheme.getFontPrimaryColour());
                    titleTextView.setBackgroundColor(colorTheme.getToastBkg());
                    subTitleTextView.setBackgroundColor(colorTheme.getToastBkg());

                    // Adding the message at slot 0 also tags it 0, so any later addContainerView
                    // call for slot 0 removes it.
                    fragment.addContainerView(messageView, 0);
                    break;
                }
                case "dialog":
                    break;
                default:
                    // An unknown style is only reported; the page load below still runs.
                    presenter.errorHandler.reportNow(new AppError(AppError.ErrorType.GENERAL, presenter.className,
                            "Unrecognized dialog presentation style" + dialog.getPresentationStyle(),
                            null, false, null, null, null));
                    break;
            }
        }
        ((HomePagePresenter)getPresenter()).loadPage(pageId, !show);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments=getArguments();
        if (arguments != null) {
            pageId = arguments.getString("MVPBaseFragment.BUNDLE_PAGE_ID");
            menuId = arguments.getString("MVPBaseFragment.BUNDLE_MENU_ID");
        }

        // TextUtils.isEmpty covers a missing argument bundle as well as missing or empty values.
        // The fatal error goes through a new ErrorHandler on the dialog host and is then thrown.
        if(TextUtils.isEmpty(pageId) || TextUtils.isEmpty(menuId)) {
            final AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while creating a page");
            builder.extendedData = "homepage";
            builder.fatal = true;
            final AppError error = builder.build();
            new ErrorHandler(getDialogHost(), null).reportNow(error);
            throw new IllegalArgumentException(error.message);
        }
        videoStorage = VideoInfoLocalStorage.getInstance();
    }
    @Override
    public void onResume() {
        super.onResume();
        HomePagePresenter presenter = (HomePagePresenter) getPresenter();
        // Recently viewed items are refreshed only after the presenter's loaded flag is set, so a
        // resume before any load skips them.
        if(presenter.loaded.get())
            presenter.loadRecentlyViewed();
    }
    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        return new HomePagePresenter(this, getDataCache(), videoStorage, new ResourceResolver(getContext()));
    }

    @Override
    public void applyTheme(ControlColorTheme theme) {
        // The theme is stored on the dialog host even when it is null; in that case only the
        // background update is skipped.
        dialogHost.colorTheme = theme;
        if (theme == null)
            return;
        rootView.setBackgroundColor(theme.getPageBkg());

    }

    @Override
    public void onCollectionLoaded(@NonNull AbcCollection collection, @NonNull ControlContainerData data) {
        // Nothing happens outside NavigationActivity, including when the fragment is detached and
        // getActivity returns null.
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity())
                    .showFragment(GridFragment.newInstance(data.getMeta().getId(), data.getDisplayName(), true, false));
        }
    }

    @Override
    public void onItemSelected(@NonNull AbcCollectionItem item) {
        // Items without a full links, deeplink and href chain are ignored; otherwise the href
        // opens a detail screen that refreshes at once.
        if (item.getLinks() != null && item.getLinks().getDeeplink() != null
                && item.getLinks().getDeeplink().getHref() != null) {
            ShowDetailFragment fragment = ShowDetailFragment.newInstance(item.getLinks().getDeeplink().getHref(), true);
            if (getActivity() != null && getActivity() instanceof NavigationActivity) {
                ((NavigationActivity) getActivity()).showFragment(fragment);
            }
        }
    }

    /**
     * Passes the event to the pager and returns the pager's result.
     */
    public static boolean dispatchCarouselTouch(HeroCarouselViewPager pager, View view, MotionEvent event) {
        return pager.dispatchTouchEvent(event);
    }

    public void resetPager(HeroCarouselViewPager pager) {
        // Jumps to position 1 without animation (position 0 when there is a single page). With
        // pageCount 3 this shows both arrows; with pageCount 2 it hides the next arrow.
        pager.setCurrentItem(1, false);
        setArrowVisibility(pager.getCurrentItem());
    }

    /**
     * Fills slot index with an empty View and removes whatever view was tagged with that index.
     */
    public void addPlaceholder(int index) {
        final View replaceView = new View(getContext());
        addContainerView(replaceView, index);
    }

    /**
     * INVISIBLE keeps the arrows' space in the layout. With pageCount 4, position 0 hides
     * previous, position 3 hides next, and positions 1 and 2 show both; with pageCount 1, both
     * arrows are hidden.
     */
    public final void setArrowVisibility(int position) {
        if (previousButton == null || nextButton == null) return;

        previousButton.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility((position == (pageCount - 1)) ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Inserts the view at the given index and removes the view previously tagged with that index.
     */
    public final synchronized void addContainerView(View view, int index) {
        // The view is inserted only when index is at most the child count; a higher index skips
        // the insert. For example, with children tagged 0, 1, 2, a call for slot 1 gives 0, new,
        // 1, 2; the loop then removes the old 1 at position 2, leaving 0, new, 2, and the new view
        // is tagged 1.
        if(view!=null && index<=containerView.getChildCount()) {
            containerView.addView(view, index);
        }
        // The new view gets its tag only after this loop, so the loop does not match it unless it
        // already carried that index.
        for(int i = 0 ; i<containerView.getChildCount() ;i++) {
            Integer tag = containerView.getChildAt(i).getTag()!=null ?
                    (Integer) containerView.getChildAt(i).getTag() : null;
            if (tag!=null && tag==index) {
                containerView.removeViewAt(i);
                break;
            }
        }
        view.setTag(Integer.valueOf(index));
    }

    /**
     * Hands the page data to the presenter as currentPage and does nothing else.
     */
    @Override
    public void setPageData(ControlPageData data) {
        ((HomePagePresenter) getPresenter()).currentPage = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page;
    }

}
