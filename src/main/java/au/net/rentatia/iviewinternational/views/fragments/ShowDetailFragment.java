/*
 * Shows one programme's detail page, picked by a details id passed through newInstance, and starts
 * playback of its episodes. showLoading asks the ShowDetailPresenter to load the show into
 * mainContainer; when that holds two children, index 0 is a RecyclerView with an
 * EpisodeListAdapter. applyTheme starts that load when the immediate-refresh flag was set, and
 * onResume refreshes the adapter's local videos. playEpisode records the episode in
 * VideoInfoLocalStorage before it opens the player.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.views.activities.ExpandedControlsActivity;
import au.net.rentatia.iviewinternational.views.activities.PlayerActivity;

import app.error.AppError;
import app.home.presenter.ShowDetailPresenter;
import app.player.collection.CollectionMarker;
import app.presenter.PresenterLifecycle;
import app.ui.adapter.EpisodeListAdapter;
import app.view.PageView;
import app.view.ShowDetailView;

public class ShowDetailFragment extends MVPBaseFragment implements ShowDetailView, CollectionMarker, PageView {

    public String detailsId;

    /**
     * Shared instance set in onCreate; onResume reads it and playEpisode writes to it.
     */
    public VideoInfoLocalStorage videoStorage;

    public FrameLayout mainContainer;

    @NonNull
    public static ShowDetailFragment newInstance(final String detailsId, final boolean immediateRefresh) {
        final ShowDetailFragment fragment = new ShowDetailFragment();

        final Bundle args = new Bundle();
        args.putString("MVPBaseFragment.BUNDLE_DETAILS_ID", detailsId);
        // The flag is stored only when true; an absent key reads as false in applyTheme.
        if(immediateRefresh)
            args.putBoolean("bundleImmediateRefresh", true);
        fragment.setArguments(args);

        return fragment;
    }

    public void openUrl(final String url) {
        // Null or empty urls are ignored; otherwise an ACTION_VIEW intent for the parsed uri is
        // started.
        if(!TextUtils.isEmpty(url)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // With two children, the first is the earlier episode list, which is dropped before
        // reloading.
        if(mainContainer.getChildCount() == 2)
            mainContainer.removeViewAt(0);

        setLoading(true);
        ((ShowDetailPresenter) getPresenter()).loadShow(detailsId, !show);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            detailsId = arguments.getString("MVPBaseFragment.BUNDLE_DETAILS_ID");
        }

        // A missing or empty details id is fatal: the error is reported through the presenter's
        // error handler and then thrown.
        if (TextUtils.isEmpty(detailsId)) {
            final AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while creating a page");
            builder.extendedData = "showdetails";
            builder.fatal = true;
            final AppError error = builder.build();
            ((ShowDetailPresenter) getPresenter()).errorHandler.reportNow(error);
            throw new IllegalArgumentException(error.message);
        }
        videoStorage = VideoInfoLocalStorage.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading localVideos from storage picks up entries that playEpisode saved while the
        // player was open.
        if(mainContainer.getChildCount()==2) {
            RecyclerView rv = (RecyclerView) mainContainer.getChildAt(0);
            final EpisodeListAdapter adapter = (EpisodeListAdapter) rv.getAdapter();
            adapter.localVideos = videoStorage.readAll();
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        return new ShowDetailPresenter(this, getDataCache());
    }

    @Override
    public void applyTheme(final ControlColorTheme theme) {
        dialogHost.colorTheme = theme;
        if (theme != null) {
            mainContainer.setBackgroundColor(theme.getPageBkg());
        }

        final Bundle args = getArguments();
        if(args!=null) {
            // Each applyTheme call with the flag set starts a load through showLoading(true),
            // which passes false to loadShow.
            final boolean forceRefresh = args.getBoolean("bundleImmediateRefresh");
            if(forceRefresh){
                showLoading(true);
            }
        }
    }

    public void playEpisode(AbcEpisodeInfo episode) {

        // Playback needs a self href and a house number; an episode missing either does nothing.
        if(episode.getLinks() !=null && episode.getLinks().getSelf() !=null
                && !TextUtils.isEmpty(episode.getLinks().getSelf().getHref())
                && !TextUtils.isEmpty(episode.getHouseNumber())) {

            // Playing on a cast device shows the expanded controls instead of the local player
            if(getCastManager().isCastingHouseNumber(episode.getHouseNumber())) {
                Intent i = new Intent(getActivity(), ExpandedControlsActivity.class);
                startActivity(i);
                return;
            }

            // Only local playback is recorded, because the cast branch returns first. The duration
            // is multiplied by 1000 before saving, so 1800 is stored as 1800000.
            videoStorage.saveVideoWithLimitedCapacity(episode.getHouseNumber(), episode.getDuration()*1000);

            Intent i = new Intent(getActivity(), PlayerActivity.class);
            i.putExtra(getContext().getString(R.string.BUNDLE_VID_HREF),
                    episode.getLinks().getSelf().getHref());
            i.putExtra(getContext().getString(R.string.BUNDLE_HOUSENUMBER),
                    episode.getHouseNumber());
            startActivity(i);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_layout;
    }

    @Override
    public void setPageData(ControlPageData showData) {
        ((ShowDetailPresenter) getPresenter()).pageData = showData;
    }
}
