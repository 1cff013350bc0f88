/*
 * Loads a collection page in two steps and renders it into a grid fragment. loadContainer resolves
 * a container id to its collection id, using the cached container unless a refetch is forced and
 * otherwise fetching from the control service; loadCollection then reads the collection from the
 * cache or fetches it from the CMS service. Each loaded collection fills the fragment's title,
 * description, link and grid, then is reported to analytics as a page or collection view. A failed
 * load stops the loading indicator and reports a non-fatal error with Retry, which reruns that
 * step with a forced fetch, and Cancel.
 */
package app.home.presenter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.AbcHref;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.views.fragments.GridFragment;

import app.cms.AbcCmsService;
import app.cms.AccedoControlService;
import app.error.AppError;
import app.network.request.DeviceUtils;
import app.presenter.BasePresenter;
import app.storage.Datastore;
import app.ui.adapter.CarouselAdapter;
import app.view.CollectionView;
import app.view.decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public final class CollectionPagePresenter extends BasePresenter<CollectionView> {
    /**
     * Page config used for analytics; when set, onCollectionLoaded tracks the page instead of the
     * collection.
     */
    @Nullable
    public ControlPageData currentPage;

    public CollectionPagePresenter(@NonNull CollectionView view, @NonNull Datastore dataStore) {
        super(view, dataStore);
    }

    /**
     * Loads the container and then the collection it points to.
     */
    public void loadContainer(final String containerId, final boolean forceCollectionFetch) {
        // Using the stored container data, check if the data is cached.
        ControlContainerData container = dataCache.get(containerId, ControlContainerData.class, Datastore.StorageMode.AUTO);
        // A forced fetch bypasses the cached container, but the cached one, if any, still serves
        // as a fallback when the fetch returns nothing.
        if (container == null || forceCollectionFetch) {
            List<String> containerIds = new ArrayList<>(1);
            containerIds.add(containerId);
            trackRequest(AccedoControlService.getInstance().loadContainers(containerIds, containers -> {
                if (containers == null || containers.isEmpty()) {
                    // The fallback uses the container read before the request, and only while disk
                    // storage is enabled; the forced flag is passed on to the collection load.
                    if (dataCache.isDiskEnabled() && container != null) {
                        loadCollection(String.valueOf(container.getCollectionId()), forceCollectionFetch);
                    } else if (getView() != null) {
                        getView().setLoading(false);
                        // Retry reruns the whole load with forcing on, so the cache is skipped;
                        // Cancel carries no action.
                        errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, className,
                                "Failed to load collection page", "Container id: " + containerId,
                                false, new Pair<>("Retry", () -> loadContainer(containerId, true)),
                                new Pair<>("Cancel", null)));
                    }
                } else {
                    // Every returned container is cached under its own id, but only the first
                    // one's collection is loaded, since a single id was requested.
                    for (ControlContainerData containerData : containers) {
                        dataCache.put(containerData.getMeta().getId(), containerData, Datastore.StorageMode.AUTO);
                    }
                    loadCollection(String.valueOf(containers.get(0).getCollectionId()), forceCollectionFetch);
                }
            }));
        } else {
            // Load the collection of the cached container.
            loadCollection(String.valueOf(container.getCollectionId()), false);
        }
    }

    /**
     * The view is cast to GridFragment without a check. Nothing happens once the view is gone, and
     * layout work is skipped if the activity is absent or finishing.
     */
    public final void renderCollection(@NonNull AbcCollection abcCollection) {
        if (getView() != null) {
            getView().setLoading(false);

            // The view is the grid fragment itself.
            GridFragment fragment = (GridFragment) getView();
            // Set up the collection now if the activity is ready.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                if (abcCollection != null) {
                    // A display name set on the fragment wins over the collection's own title;
                    // with neither, the title text is left as it was.
                    if (!TextUtils.isEmpty(fragment.displayName)) {
                        fragment.titleTextView.setText(fragment.displayName);
                    } else if (!TextUtils.isEmpty(abcCollection.getDisplayTitle())) {
                        fragment.titleTextView.setText(abcCollection.getDisplayTitle());
                    }
                    // Hide description on root tabs.
                    fragment.descriptionTextView.setVisibility(!fragment.rootTab && !TextUtils.isEmpty(abcCollection.getDescription()) ? View.VISIBLE : View.GONE);
                    fragment.descriptionTextView.setText(abcCollection.getDescription());
                    if (abcCollection.getCollectionLink() != null) {
                        final AbcHref collectionLink = abcCollection.getCollectionLink();
                        // Only hrefs containing "http" in any letter case become a clickable web
                        // link; other links leave the link text unchanged.
                        if (collectionLink.getHref() != null
                                && collectionLink.getHref().toLowerCase().contains("http")) {
                            fragment.webLinkTextView.setText(abcCollection.getCollectionLink().getTitle());
                            fragment.webLinkTextView.setOnClickListener(v -> fragment.openHref(collectionLink, v));
                        }
                    }

                    // Columns are 5 on wide tablets, 4 on other tablets and 2 on phones; the same
                    // count goes to the spacing decoration so its margins match the grid.
                    int spanCount = DeviceUtils.isTablet(fragment.getContext())
                            ? (DeviceUtils.isWideTablet(fragment.getContext()) ? 5 : 4)
                            : 2;

                    if (abcCollection.getItems() != null) {
                        // set some lovely grid with bindings
                        fragment.recyclerView.setLayoutManager(new GridLayoutManager(fragment.getContext(), spanCount));
                        fragment.recyclerView.setAdapter(new CarouselAdapter(abcCollection.getItems(), fragment, fragment.colorTheme));
                        // Remove current decorations
                        int i = fragment.recyclerView.getItemDecorationCount();
                        // Decorations are removed from the last index down so the remaining
                        // indices stay valid; without this, each render would stack another
                        // spacing decoration.
                        while (--i >= 0) {
                            fragment.recyclerView.removeItemDecorationAt(i);
                        }
                        fragment.recyclerView.addItemDecoration(new GridSpacingDecoration(fragment.getContext(), R.dimen.itemGridMostVerticalMargin,
                                R.dimen.itemGridMostHorizontalMargin, R.dimen.itemGridInBetweenVerticalMargin, R.dimen.itemGridInBetweenHorizontalMargin, spanCount));
                    }
                }

                DeviceUtils.updateLayout(fragment.webLinkTextView);
            }

        }
    }

    public final void loadCollection(final String collectionId, final boolean collectionFetch) {

        // Collections are cached under "collection#" followed by the id, with disk storage
        // excluded.
        AbcCollection collection = dataCache.get("collection#" + collectionId, AbcCollection.class, Datastore.StorageMode.NO_DISK);

        // Finally load the collection content.
        if (collection == null || collectionFetch) {
            trackRequest(AbcCmsService.getInstance().fetchCollection(collectionId, abcCollection -> {
                dataCache.put("collection#" + collectionId, abcCollection, Datastore.StorageMode.NO_DISK);

                if (abcCollection != null) {
                    renderCollection(abcCollection);
                    onCollectionLoaded(abcCollection);
                } else if (getView() != null) {
                    getView().setLoading(false);
                    errorHandler.report(new AppError(AppError.ErrorType.API_CUSTOMER, className,
                            "Failed to load collection page", "Collection id: " + collectionId,
                            false, new Pair<>("Retry", () -> loadCollection(collectionId, true)),
                            new Pair<>("Cancel", null)));
                }
            }));
        } else {
            renderCollection(collection);
            onCollectionLoaded(collection);
        }
    }


    public void onCollectionLoaded(AbcCollection collection) {
        // The self link's href, when present, is tracked as the item path; otherwise an empty path
        // is tracked.
        String itemPath = "";

        if (collection.getLinks() != null // Nullable
                && collection.getLinks().getSelf() != null) {
            itemPath = collection.getLinks().getSelf().getHref();
        }
        if (currentPage != null) {
            // Data from page config.
            analyticsTracker.trackPage(currentPage, itemPath);
        } else {
            // Data from collection metadata config.
            analyticsTracker.trackCollection(collection, itemPath);
        }
    }


}
