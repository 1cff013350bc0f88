/*
 * Loads a show's detail record, prunes what can no longer be played, and builds the episode list
 * screen from it. loadShow first checks a memory-only cache keyed by "show#" plus the show id. On
 * a miss or a forced refresh, it fetches from the CMS show endpoint. The callback drops unplayable
 * episodes, extras and series, and it may redirect to another series' deeplink instead. Otherwise
 * it caches the result and hands it to showDetails, which builds a RecyclerView into the
 * fragment's container and can start the player for the highlight video. A failed fetch reports an
 * error whose Retry calls loadShow again with a forced refresh.
 */
package app.home.presenter;

import android.content.Intent;
import android.util.Pair;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEmbedded;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSelectedSeries;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSeriesInfo;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import app.ui.adapter.EpisodeListAdapter;
import app.error.AppError;
import app.presenter.BasePresenter;
import app.cms.AbcCmsService;
import app.cms.ShowDetailsErrorAdapter;
import app.contract.callback.Cancellable;
import app.storage.Datastore;

import app.view.ShowDetailView;
import app.view.decoration.SeriesItemDecoration;
import app.view.listener.DetailLayoutListener;

import java.util.Iterator;
import java.util.List;

/**
 * The view given to the constructor must be a ShowDetailFragment, because showDetails casts
 * getView() to that type and reads its container, video storage and detailsId fields.
 */
public class ShowDetailPresenter extends BasePresenter<ShowDetailView> {
    /**
     * When set, tracking after a fresh load goes through trackPage instead of trackShow.
     */
    @Nullable
    public ControlPageData pageData;

    public ShowDetailPresenter(@NonNull ShowDetailView view, @NonNull Datastore cacheStore) {
        super(view, cacheStore);
    }

    /**
     * Remove expired episodes
     */
    public final void removeUnplayableEpisodes(List<AbcEpisodeInfo> episodes) {
        // Filters in place through the iterator, so the caller's list itself shrinks and must
        // support removal; null entries are kept, and a null or empty list is left untouched.
        if (episodes != null && !episodes.isEmpty()) {
            Iterator<AbcEpisodeInfo> ite = episodes.iterator();
            while (ite.hasNext()) {
                AbcEpisodeInfo episode = ite.next();
                if (episode != null && !episode.isPlayable()) {
                    ite.remove();
                }
            }
        }
    }

    /**
     * Open re-directed deeplink if necessary
     */
    public final boolean openSeriesDeeplink(AbcSeriesInfo series, boolean isRedirect) {
        // Redirects only when a series is given and the flag is set, passing the series' deeplink
        // href to loadShow as the new show id without forcing a refresh, so a cached entry for it
        // is reused. The return value tells the caller a redirect started and pruning should stop.
        if (series != null && isRedirect) {
            loadShow(series.getLinks().getDeeplink().getHref(), false);
            return true;
        }
        return false;
    }

    /**
     * In case the latest series is expired, fetch another series
     */
    public void loadShow(final String showId, final boolean forceRefresh) {
        // A cache hit skips the network entirely and renders at once.
        AbcDetailsInfo cachedDetails = dataCache.get("show#" + showId, AbcDetailsInfo.class, Datastore.StorageMode.NO_DISK);
        if (forceRefresh || cachedDetails == null) {
            AbcCmsService service = AbcCmsService.getInstance();
            ValueCallback<AbcDetailsInfo> callback = details -> {
                boolean hasContent = false;
                boolean openDeeplink = false;

                // Remove unplayable episodes from the selected series
                if (details != null
                        && details.getEmbedded() != null) {
                    // Content counts as present only when the embedded block exists; details
                    // without it are neither cached nor shown, and no error is reported.
                    hasContent = true;

                    // Remove unplayable episodes
                    AbcEmbedded embedded = details.getEmbedded();
                    AbcSelectedSeries selectedSeries = embedded.getSelectedSeries();
                    if (selectedSeries != null
                            && selectedSeries.getEmbedded() != null) {
                        removeUnplayableEpisodes(selectedSeries.getEmbedded().getVideoEpisodes());
                        removeUnplayableEpisodes(selectedSeries.getEmbedded().getVideoExtras());
                    }

                    // Remove unplayable series
                    List<AbcSeriesInfo> seriesList = embedded.getSeriesList();
                    if (seriesList != null && !seriesList.isEmpty()) {
                        // The loop walks the series in list order and keeps the last playable one
                        // as previousSeries. When the removed series is the selected one, the
                        // redirect goes to the playable series just before it, or, if there is
                        // none, to the next playable one after it via selectedSeriesPassed.
                        // Example: [A playable, B selected but unplayable, C playable] loads A's
                        // deeplink; [B selected but unplayable, C playable] finds no previous
                        // series, sets the flag, then loads C's.
                        boolean selectedSeriesPassed = false;
                        AbcSeriesInfo previousSeries = null;

                        for (Iterator<AbcSeriesInfo> ite = seriesList.iterator(); ite.hasNext(); ) {
                            AbcSeriesInfo series = ite.next();
                            if (series != null && !series.isPlayable()) {
                                ite.remove();

                                // If the selected series has expired, open deeplink directly
                                if (selectedSeries != null && series.getId().equals(selectedSeries.getId())) {
                                    if (openSeriesDeeplink(previousSeries, true)) {
                                        openDeeplink = true;
                                        break;
                                    }
                                    selectedSeriesPassed = true;
                                }
                            } else {
                                if (openSeriesDeeplink(series, selectedSeriesPassed)) {
                                    openDeeplink = true;
                                    break;
                                }
                                previousSeries = series;
                            }
                        }
                    }
                }

                // Skipped once a redirect has started, so the pruned details of the expired series
                // are never cached or displayed; a null result is still cached before the error is
                // reported.
                if ((hasContent || details == null) && !openDeeplink) {
                    // Caching series details
                    dataCache.put("show#" + showId, details, Datastore.StorageMode.NO_DISK);

                    if (details != null) {
                        showDetails(details);

                        // Stays empty when the details carry no self link, and that empty id is
                        // what gets tracked.
                        String detailsId = "";
                        if (details.getLinks() != null && details.getLinks().getSelf() != null) {
                            detailsId = details.getLinks().getSelf().getHref();
                        }
                        if (pageData != null) {
                            analyticsTracker.trackPage(pageData, detailsId);
                        } else {
                            analyticsTracker.trackShow(details, detailsId);
                        }
                    } else if (getView() != null) {
                        // Clears the loading state, then reports an error whose Retry re-enters
                        // loadShow with forceRefresh set, which bypasses the cached entry.
                        getView().setLoading(false);

                        errorHandler.report(new AppError(AppError.ErrorType.API_CUSTOMER, className,
                                "Failed to load show page",
                                "show id: " + showId,
                                false,
                                new Pair<>("Retry", () -> loadShow(showId, true)),
                                new Pair<String, Runnable>("Cancel", null),
                                null));
                    }
                }
            };

            String showPath = service.getApiAbcMethods().getShow();
            Cancellable request;
            if (showPath != null && !showPath.isEmpty()) {
                // The show id replaces the {showId} placeholder and the result is appended to the
                // endpoint: with path /shows/{showId} and id 42, the URL is the endpoint followed
                // by /shows/42.
                String url = service.getEndpoint() + showPath.replace("{showId}", showId);
                request = service.httpCache.get(url, false, result -> AbcCmsService.parseDetails(callback, result),
                        new ShowDetailsErrorAdapter(callback));
            } else {
                // Without a configured path, the failure is logged and the callback is invoked
                // directly with null, so the error report with its Retry option still reaches the
                // view.
                service.logger.reportNow(new AppError(AppError.ErrorType.API_ACCEDO, "AbcCmsService",
                        "Attempt to fetch show when apiAbcMethods is not available", null, false, null, null, null));
                request = null;
                callback.onReceiveValue(null);
            }
            trackRequest(request);
        } else {
            showDetails(cachedDetails);
        }
    }

    /**
     * Does nothing when the view is gone or its activity is missing or finishing; otherwise a new
     * list is created on every call.
     */
    public final void showDetails(@NonNull final AbcDetailsInfo details) {
        if (getView() != null) {
            getView().setLoading(false);
            // The color theme comes from the cached profile and goes to the adapter together with
            // the stored video records and whether the details are live.
            ControlColorTheme colorConfig = dataCache.getProfile().getColorConfig();
            ShowDetailFragment fragment = (ShowDetailFragment) getView();
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                RecyclerView recyclerView = new RecyclerView(fragment.getActivity());
                // The list fills the container in both width and height.
                recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                recyclerView.addItemDecoration(new SeriesItemDecoration(fragment.getContext(), R.dimen.seriesLeftDivider,
                        R.dimen.seriesRightDivider, R.dimen.topViewBottomMargin, R.dimen.latestEpisodeTopMargin,
                        R.dimen.latestEpisodeBottomMargin, R.dimen.seriesTopDivider, R.dimen.seriesBottomDivider));
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                recyclerView.setAdapter(new EpisodeListAdapter(details, fragment, fragment.videoStorage.readAll(), colorConfig,
                        AbcDetailsInfo.isLive(details)));
                recyclerView.addOnLayoutChangeListener(new DetailLayoutListener(fragment, recyclerView));
                // Inserted at child index 0, so it sits below any children already in the
                // container.
                fragment.mainContainer.addView(recyclerView, 0);

                // Start playback of the highlight video when the deep link asks for it
                if (fragment.detailsId.contains("play=1") && details.getEmbedded() != null
                        && details.getEmbedded().getHighlightVideo() != null
                        && details.getEmbedded().getHighlightVideo().getLinks() != null
                        && details.getEmbedded().getHighlightVideo().getLinks().getSelf() != null) {
                    Intent intent = new Intent(fragment.getActivity(), PlayerActivity.class);
                    intent.putExtra(fragment.getContext().getString(R.string.BUNDLE_VID_HREF),
                            details.getEmbedded().getHighlightVideo().getLinks().getSelf().getHref());
                    fragment.startActivity(intent);
                }
            }
        }
    }
}
