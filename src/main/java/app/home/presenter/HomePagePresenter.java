/*
 * Builds a page of content rows from cached or fetched data. loadPage reads the page from the
 * datastore and passes its container ids to loadContainers. loadContainers takes the containers
 * from the cache or a network request, drops disabled ones, adds the recently viewed marker, shows
 * loading views and hands the list to loadCollections. loadCollections resolves each collection
 * from memory or the network, and sends the marker to loadRecentlyViewed, which builds that row
 * from local watch history. showCollection and addCollectionView turn each result into a hero
 * pager, a horizontal carousel or a placeholder. forceRefresh, hasLeadingItem and loaded are
 * shared by all these steps.
 */
package app.home.presenter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideoData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideos;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;
import au.net.rentatia.iviewinternational.models.control.ControlMetaData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.HeroCarouselViewPager;
import au.net.rentatia.iviewinternational.ui.StandardHorizontalCarousel;
import au.net.rentatia.iviewinternational.views.fragments.PageFragment;

import app.ui.adapter.CarouselPagerAdapter;
import app.error.AppError;
import app.presenter.BasePresenter;
import app.presenter.ResourceResolver;
import app.cms.AccedoControlService;
import app.cms.VideosErrorAdapter;
import app.cms.AbcCmsService;
import app.storage.Datastore;
import app.view.HomePageView;
import app.view.listener.PageChangeListener;
import app.network.request.DeviceUtils;
import app.contract.callback.Cancellable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads a page's containers from the cache or the control service, adds a recently viewed slot at
 * position 1 (0 when no container is left), then fills each slot with a collection view at the
 * matching index.
 */
public class HomePagePresenter extends BasePresenter<HomePageView> {
    /**
     * When true, every container's view index is its list position plus one, so the first
     * container is tagged and placed at index 1.
     */
    public boolean hasLeadingItem = false;
    /**
     * Set by each loadPage call; when true, containers, collections and recent videos are
     * requested again even when cached copies exist.
     */
    public boolean forceRefresh = false;
    /**
     * Source of the recently viewed history: loadRecentlyViewed reads every entry and removes the
     * expired ones through it.
     */
    public VideoInfoLocalStorage videoStorage;
    public ResourceResolver resources;
    /**
     * Read only when a container request completes, to track the page view; nothing in this class
     * assigns it.
     */
    public ControlPageData currentPage;
    /**
     * Reset by each loadPage call and set once the recently viewed row is shown or its placeholder
     * is added, so a second placeholder is not added for the same load.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Copy of the storage's last-updated timestamp, taken on each loadRecentlyViewed call.
     */
    public long lastUpdated = 0;
    /**
     * The view index of the recently viewed slot, as loadCollections last computed it.
     */
    public int recentlyViewedIndex = 1;

    /**
     * Page found by the last loadPage call; while it is null, addCollectionView draws nothing, and
     * the collection branch reads its force-show-all flag.
     */
    @Nullable
    public ControlPageData page;

    /**
     * The view and store go to the base presenter; the storage and resolver are kept for the
     * recently viewed row and its localized title.
     */
    public HomePagePresenter(@NonNull HomePageView view,
                             @NonNull Datastore store,
                             VideoInfoLocalStorage videoStorage,
                             ResourceResolver resourceResolver) {
        super(view, store);
        this.videoStorage = videoStorage;
        resources = resourceResolver;
    }



    /**
     * Uses the cached containers only when every id is cached and no refresh is forced; otherwise
     * it requests them all. Either path ends in showLoadingViews then loadCollections over the
     * same list, with the marker included.
     */
    public final void loadContainers(@NonNull List<String> containerIds) {
        final List<ControlContainerData> cachedContainers = new ArrayList<>();

        // Check if we have the pre-cached containers
        for (String id : containerIds) {
            // Each id is looked up with the AUTO storage mode; the cached list keeps the order of
            // containerIds.
            ControlContainerData container = dataCache.get(id, ControlContainerData.class, Datastore.StorageMode.AUTO);
            if (container != null) {
                cachedContainers.add(container);

            } else {

                // All or nothing: for ids [a, b, c] with c missing, the list is emptied, so the
                // page is never built from a partial cache.
                cachedContainers.clear();
                break;
            }
        }

        // A forced refresh with a full cache still requests the containers, and the full cached
        // list then serves as the fallback if the request returns null.
        if (forceRefresh || cachedContainers.size() != containerIds.size()) {


            // The request is registered through trackRequest; the callback below does the
            // filtering, caching and display.
            trackRequest(AccedoControlService.getInstance().loadContainers(containerIds, containerList -> {
                if (currentPage != null) {

                    analyticsTracker.trackPage(currentPage, null);
                }

                // A null result falls back to the cache only when disk storage is enabled and the
                // cache held every id; otherwise an error is reported with a Retry action that
                // repeats this call with the same ids.
                if (containerList != null || (dataCache.isDiskEnabled() && !cachedContainers.isEmpty())) {
                    // fall back to the cached containers when the request returned nothing

                    if (containerList == null) {
                        containerList = cachedContainers;
                    }
                } else {

                    errorHandler.report(new AppError(
                            AppError.ErrorType.API_ACCEDO,
                            className,
                            "Failed to load home page",
                            "Containers in the request: " + containerIds.toString(),
                            false,
                            new Pair<>("Retry", () -> loadContainers(containerIds)),
                            new Pair<>("Cancel", null),null));
                    return;
                }

                // Disabled containers are removed in place through the iterator. When the fallback
                // is used, this also edits cachedContainers.
                Iterator<ControlContainerData> iterator = containerList.iterator();
                while (iterator.hasNext()) {
                    ControlContainerData container = iterator.next();
                    if (container.isEnabled() == false) {
                        iterator.remove();
                    }
                }


                // Only enabled containers are cached, each under its meta id.
                for (ControlContainerData c : containerList) {
                    dataCache.put(c.getMeta().getId(), c, Datastore.StorageMode.AUTO);
                }

                // The recently viewed marker (collection id -1000) is inserted after caching, so
                // it is never stored. It goes second, or first when no enabled container is left.
                // The returned list must be mutable.
                containerList.add(Math.min(1, containerList.size()), ControlContainerData.newBuilder().withCollectionId(-1000).build());
                // Loading views come first, tagged with the same view indexes that loadCollections
                // later passes to addContainerView.
                showLoadingViews(containerList);
                loadCollections(containerList);


            }));
        } else {


            // The marker goes into this fresh list, not into the cached entries; first when the
            // page has no containers.
            cachedContainers.add(Math.min(1, cachedContainers.size()), ControlContainerData.newBuilder().withCollectionId(-1000).build());
            // This path does not filter disabled containers; addCollectionView draws nothing for
            // them later.
            showLoadingViews(cachedContainers);
            loadCollections(cachedContainers);


        }
    }

    /**
     * Adds one loading view per list entry, the marker included, tagged with its view index and
     * tinted with the accent colour when a theme exists. The profile's colour config is read
     * before the view is checked.
     */
    public final void showLoadingViews(List<ControlContainerData> allContainers) {
        ControlColorTheme theme = dataCache.getProfile().getColorConfig();
        if (getView() != null) {
            for (int i = 0; i < allContainers.size(); i++) {
                int accedoIndex = hasLeadingItem ? i + 1 : i;
                // The view is cast to PageFragment; the other casts in this class make the same
                // assumption.
                PageFragment fragment = (PageFragment) getView();
                View loadingView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.page_container_loading_view, null);
                loadingView.setTag(accedoIndex);
                ProgressBar progressBar = loadingView.findViewById(R.id.splashProgress);
                if (progressBar != null && theme != null) {
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.getAccentColour()));
                }
                fragment.containerView.addView(loadingView);
            }
        }
    }


    /**
     * Looks up the page only in the datastore, never over the network. On a miss, or when the page
     * has no container list, it reports an error whose Retry repeats the load with forceRefresh
     * set to true.
     */
    public void loadPage(@NonNull final String pageId, boolean forceRefresh) {

        this.forceRefresh = forceRefresh;

        // Cleared before loading so the recently viewed step can add its placeholder again for
        // this load.
        loaded.set(false);
        page = dataCache.get(pageId, ControlPageData.class, Datastore.StorageMode.AUTO);
        if (page != null && page.getContainers() != null) {

            loadContainers(page.getContainers());

        } else {

            errorHandler.report(new AppError(
                    AppError.ErrorType.API_ACCEDO,
                    className,
                    "Failed to load home page",
                    "Failing page id: " + pageId,
                    false,
                    new Pair<>("Retry", () -> loadPage(pageId, true)),
                    new Pair<>("Cancel", null),null));
        }
    }



    /**
     * Builds the recently viewed row from local history at recentlyViewedIndex. Recent ids are
     * taken newest first; expired ones are removed from storage. Items come from memory when all
     * are cached, otherwise one request fetches them all. With no history, a placeholder takes the
     * slot.
     */
    public void loadRecentlyViewed() {

        AbcCmsService cmsService = AbcCmsService.getInstance();

        // The marker's view index, which loadCollections computed for that slot: 1, or 2 when
        // there is a leading item, unless the marker is the page's only slot.
        final int accedoIndex = recentlyViewedIndex;
        List<String> houseNumbers = null;
        ControlProfileData profile = dataCache.getProfile();
        Map<String, LocalVideoInfo> savedItems = videoStorage.readAll();
        this.lastUpdated = videoStorage.getLastUpdatedTimestamp();

        // Retention is given in days, 60 when there is no profile. For 30 days: 30 × 24 × 3600 ×
        // 1000 = 2,592,000,000 ms. The 24L keeps the product in long.
        long retentionMillis = (profile != null ? profile.getRecentRetention() : 60) * 24L * 3600L * 1000L;


        if (savedItems != null && savedItems.size() > 0) {

            List<LocalVideoInfo> recentVideos = new ArrayList<>(savedItems.values());
            // Sorted by timestamp, newest first, so the recentMax limit keeps the most recent
            // entries.
            Collections.sort(recentVideos, (o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));

            houseNumbers = new ArrayList<>();
            for (int i = 0; i < recentVideos.size(); i++) {
                LocalVideoInfo info = recentVideos.get(i);
                if (info.getTimestamp() + retentionMillis < System.currentTimeMillis()) {
                    videoStorage.removeVideoInfo(info);
                } else {
                    houseNumbers.add(info.getId());
                }
                // The check runs after entry i is handled, so entries 0 to recentMax - 1 are
                // examined. With recentMax = 10 that is up to 10 ids. Expired entries still count
                // toward the limit. With no profile, only the newest entry is examined.
                if (i + 1 >= (profile != null ? profile.getRecentMax() : 0)) break;
            }
        }


        // houseNumbers is null only when storage held no entries. If every examined entry expired,
        // it is an empty list: items then matches its size, so an empty row is shown unless a
        // refresh is forced.
        if (houseNumbers != null) {
            Cancellable request;
            // The meta id is the marker id and the type alias is "collection", so
            // addCollectionView draws this row as a horizontal carousel.
            ControlMetaData meta = ControlMetaData.newBuilder().withId(String.valueOf(-1000)).withTypeAlias("collection").build();
            ControlProfileData controlProfileData = dataCache.getProfile();
            ControlContainerData container = ControlContainerData.newBuilder()
                    .withTitle(resources.resolveString(R.string.recentlyViewed))
                    .withCollectionId(-1000)
                    .withDisplayName(resources.resolveString(R.string.recentlyViewed))
                    .withMaxItems(controlProfileData != null ? controlProfileData.getRecentMax() : 0)
                    .withEnabled(true)
                    .withMetaData(meta)
                    .build();
            // All or nothing again: items are read with the NO_DISK mode under "recentvideo#" plus
            // the id. The first miss stops the loop, and the size mismatch below then triggers a
            // fetch.
            List<AbcCollectionItem> items = new ArrayList<>();
            for (String houseNumber : houseNumbers) {
                AbcCollectionItem item = dataCache.get("recentvideo#" + houseNumber, AbcCollectionItem.class, Datastore.StorageMode.NO_DISK);
                if (item == null) {


                    break;
                } else {
                    items.add(item);
                }
            }
            if (forceRefresh || items.size() != houseNumbers.size()) {


                String houseNumbersStr = TextUtils.join(",", houseNumbers);

                // A null or empty response stops the view's loading state, and the null collection
                // then goes to showCollection, which reports it and adds a placeholder. On
                // success, each item is cached under its house number for the next call, and
                // loaded is set.
                ValueCallback<AbcVideos> callback = videos -> {
                    AbcCollection collection = null;
                    if (videos == null || videos.getItems().isEmpty()) {
                        if (getView() != null) {
                            getView().setLoading(false);
                        }
                    } else {
                        List<AbcCollectionItem> videoItems = new ArrayList<>();
                        for (AbcVideoData video : videos.getItems()) {

                            AbcCollectionItem item = AbcCollectionItem.fromAbcVideo(video);
                            videoItems.add(item);
                            dataCache.put("recentvideo#" + video.getHouseNumber(), item, Datastore.StorageMode.NO_DISK);
                        }

                        collection = new AbcCollection(String.valueOf(-1000),
                                "Recently Viewed",
                                "Recently Viewed",
                                "Recently Viewed",
                                null,
                                null,
                                videoItems, null);
                        loaded.set(true);

                    }
                    showCollection(collection, container, accedoIndex);
                };


                // The ids are joined with commas into the {houseNumbers} slot of the endpoint's
                // path: ids A1 and B2 become "A1,B2". The raw response is parsed into the same
                // callback, and errors go through VideosErrorAdapter, which is given that
                // callback.
                String videoUrl = cmsService.getApiAbcMethods().getVideos();
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    String url = cmsService.getEndpoint() + videoUrl.replace("{houseNumbers}", houseNumbersStr);


                    request = cmsService.httpCache.get(url,
                            false,
                            raw -> cmsService.parseVideos(callback, raw),
                            new VideosErrorAdapter(callback)
                    );
                } else {
                    // Without a videos path, the error is reported and the callback runs with
                    // null, so the slot ends with a placeholder; request stays null.
                    cmsService.logger.reportNow(new AppError(
                            AppError.ErrorType.API_ACCEDO,
                            "AbcCmsService",
                            "Attempt to fetch collection when apiAbcMethods is not available",
                            null,
                            false,null,null,null));
                    callback.onReceiveValue(null);
                    request = null;
                }


            } else {


                // Every item was in memory and no refresh is forced, so the row is shown from the
                // cache. The return skips trackRequest because no request was made.
                showCollection(new AbcCollection(String.valueOf(-1000),
                        resources.resolveString(R.string.recentlyViewed),
                        resources.resolveString(R.string.recentlyViewed),
                        null,
                        null,
                        null,
                        items, null), container, accedoIndex);
                loaded.set(true);
                return;
            }

            trackRequest(request);

        } else {

            // No saved history at all: a placeholder fills the slot once per page load, and only
            // while a view is attached.
            if (getView() != null) {
                if (loaded.get() == false) {
                    ((PageFragment) getView()).addPlaceholder(accedoIndex);
                }
                loaded.set(true);
            }


        }
    }



    /**
     * Walks the containers in order, giving each the view index its loading view was tagged with.
     * Ordinary containers use the memory cache unless forceRefresh is set; otherwise they fetch
     * and cache the result. The marker stores its index in recentlyViewedIndex before
     * loadRecentlyViewed reads it. Example: hasLeadingItem true, marker at position 1, index 2.
     */
    public final void loadCollections(List<ControlContainerData> allContainers) {
        AbcCmsService cms = AbcCmsService.getInstance();
        for (int i = 0; i < allContainers.size(); i++) {
            int accedoIndex = hasLeadingItem ? i + 1 : i;
            ControlContainerData container = allContainers.get(i);

            // The cache lookup also runs for the marker, whose result is not used.
            AbcCollection collection = dataCache.get("collection#" + container.getCollectionId(), AbcCollection.class, Datastore.StorageMode.NO_DISK);

            // collection id -1000 marks the recently viewed container
            if (container.getCollectionId() != -1000) {

                if (!forceRefresh && collection != null) {

                    showCollection(collection, container, accedoIndex);
                } else {


                    // Each callback keeps its own container and index, so responses arriving in
                    // any order still fill the right slots. A null result goes on to
                    // showCollection's placeholder path.
                    Cancellable request = cms.fetchCollection(String.valueOf(container.getCollectionId()), collectionItems -> {
                        dataCache.put("collection#" + container.getCollectionId(), collectionItems, Datastore.StorageMode.NO_DISK);
                        showCollection(collectionItems, container, accedoIndex);

                    });
                    trackRequest(request);
                }

            } else {

                recentlyViewedIndex = accedoIndex;
                loadRecentlyViewed();

            }


        }
    }

    /**
     * Synchronized on the presenter, so showCollection calls from different callbacks run one at a
     * time. A null collection is reported with no actions, and the slot gets a placeholder while a
     * view is attached.
     */
    public final synchronized void showCollection(AbcCollection collection, ControlContainerData container, int accedoIndex) {
        if (collection != null) {

            addCollectionView(accedoIndex, container, collection);
        } else {

            errorHandler.reportNow(new AppError(
                    AppError.ErrorType.API_CUSTOMER,
                    className,
                    "Failed to load collection",
                    "Collection Id: " + container.getCollectionId() + ", Accedo One index: " + accedoIndex,
                    false,
                    null,
                    null,
                    null));


            if (getView() != null) {
                ((PageFragment) getView()).addPlaceholder(accedoIndex);
            }
        }
    }

    /**
     * Draws nothing without a view and page, or for a disabled container. "herocollection" becomes
     * a paging carousel, "collection" a horizontal carousel, and any other type alias adds
     * nothing.
     */
    public final void addCollectionView(int index, ControlContainerData controlContainerData, @NonNull AbcCollection collection) {
        if (getView() != null && page != null) {
            if (!controlContainerData.isEnabled()) {

                return;
            }

            if ("herocollection".equals(controlContainerData.getMeta().getTypeAlias())) {
                PageFragment view = (PageFragment) getView();
                ControlColorTheme theme = dataCache.getProfile().getColorConfig();
                if (view.getContext() != null) {
                    // The page count given to the view is the number of items in the collection.
                    int totalPages = collection.getItems().size();
                    view.pageCount = totalPages;
                    RelativeLayout heroContainer = new RelativeLayout(view.getContext());
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    float bottomMargin = view.getResources().getDimension(R.dimen.heroContainerBottomMargin);
                    layoutParam.bottomMargin = Math.round(bottomMargin);
                    heroContainer.setLayoutParams(layoutParam);
                    heroContainer.setBackgroundColor(theme.getPanelBkg());


                    final HeroCarouselViewPager viewPager = new HeroCarouselViewPager(view.getContext());
                    viewPager.setPageMargin(Math.round(view.getResources().getDimension(R.dimen.heroCarouselItemMargin)));

                    RelativeLayout.LayoutParams pagerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The pager takes half the screen width on extra-large layouts, 0.7 on other
                    // large ones and 0.8 otherwise: a 1080 px phone screen gives 864 px, centred.
                    float widthPercent = DeviceUtils.isLargeLayout(view.getContext()) ? (DeviceUtils.isExtraLarge(view.getContext()) ? 0.5f : 0.7f) : 0.8f;
                    pagerParam.width = (int) (DeviceUtils.getScreenWidth(view.getContext()) * widthPercent);

                    viewPager.setLayoutParams(pagerParam);


                    // Clipping is turned off on the pager and the container, so neighbouring pages
                    // can draw outside the pager's bounds beside the centred one.
                    viewPager.setClipChildren(false);
                    heroContainer.setClipChildren(false);
                    viewPager.setOffscreenPageLimit(3);

                    // Touches anywhere on the container are forwarded to the pager, so swipes in
                    // the side margins also move it.
                    heroContainer.setOnTouchListener((v, event) -> PageFragment.dispatchCarouselTouch(viewPager, v, event));

                    PagerAdapter pagerAdapter = new CarouselPagerAdapter(view.getContext(), collection.getItems(), view, theme);
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();

                    heroContainer.addView(viewPager);

                    // Arrow buttons exist only on large layouts; each click moves the pager one
                    // page back or forward. The page-change listener is registered only in this
                    // branch.
                    if (DeviceUtils.isLargeLayout(view.getContext())) {
                        view.previousButton = new AppCompatImageView(heroContainer.getContext());
                        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams((int) view.getResources().getDimension(R.dimen.heroCarouselArrowSize), (int) view.getResources().getDimension(R.dimen.heroCarouselArrowSize));
                        view.previousButton.setImageResource(R.drawable.ic_nav_left);
                        arrowParams.setMarginStart((int) view.getResources().getDimension(R.dimen.heroCarouselArrowMargin));
                        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        view.previousButton.setLayoutParams(arrowParams);
                        view.previousButton.setImageTintList(ColorStateList.valueOf(theme.getAccentColour()));
                        heroContainer.addView(view.previousButton);

                        view.nextButton = new AppCompatImageView(heroContainer.getContext());
                        arrowParams = new RelativeLayout.LayoutParams((int) view.getResources().getDimension(R.dimen.heroCarouselArrowSize), (int) view.getResources().getDimension(R.dimen.heroCarouselArrowSize));
                        view.nextButton.setImageResource(R.drawable.ic_nav_right);
                        arrowParams.setMarginEnd((int) view.getResources().getDimension(R.dimen.heroCarouselArrowMargin));
                        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        view.nextButton.setLayoutParams(arrowParams);
                        view.nextButton.setImageTintList(ColorStateList.valueOf(theme.getAccentColour()));
                        heroContainer.addView(view.nextButton);
                        view.previousButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
                        view.nextButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
                        viewPager.addOnPageChangeListener(new PageChangeListener(view));
                    }


                    view.addContainerView(heroContainer, index);
                    // The reset is posted to the pager's queue so it runs after the pager has been
                    // added to the layout.
                    viewPager.post(() -> view.resetPager(viewPager));
                }
            } else if ("collection".equals(controlContainerData.getMeta().getTypeAlias())) {
                PageFragment view = (PageFragment) getView();
                // The page's force-show-all flag is passed to the carousel together with the
                // container and its items.
                boolean forceShowAll = page.getForceShowAll();
                ControlColorTheme theme = dataCache.getProfile().getColorConfig();
                if (view.getContext() != null) {
                    StandardHorizontalCarousel carousel = new StandardHorizontalCarousel(view.getActivity(), theme);
                    carousel.bind(forceShowAll, controlContainerData, collection, view);
                    view.addContainerView(carousel, index);
                }
            }
        }
    }

}
