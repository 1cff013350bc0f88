/*
 * Shows the highlighted-episode panel of a show's details page and, when the show has several
 * series, a spinner for switching between them. The constructor inflates the layout, binds the
 * views and paints the panel background. bindDetails then fills the panel from the details model
 * and the local playback record. Progress and the play label are updated on every call with a
 * playable episode. The thumbnail, texts, rating icons, click handler, duration, series spinner
 * and view refreshes are applied only while bound is still false. bound becomes true at the end of
 * every call that runs to completion, including a call without a playable episode. Playing an
 * episode and switching series both go through the listener cast to ShowDetailFragment.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcParticipants;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSeriesInfo;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import app.ui.adapter.DropdownAdapter;
import app.player.collection.CollectionMarker;
import app.network.request.DeviceUtils;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class HighlightVideoView extends DetailsBaseItem {

    public AppCompatImageView thumbnailImageView;
    public View backgroundView;
    public View smallBackgroundView;
    public View playContainerView;
    public View playButton;
    public ProgressBar progressBar;
    public AppCompatTextView playTypeTextView;
    public AppCompatTextView showDurationTextView;
    public AppCompatTextView titleTextView;
    public AppCompatTextView descriptionTextView;
    public AppCompatTextView castTitle;
    public AppCompatTextView castList;
    public LinearLayout iconsFrame;
    public ImageView mmImageView;
    public ImageView ccImageView;
    public AppCompatTextView availableTextView;
    public Spinner seriesSpinner;
    public AppCompatTextView moduleHeader;

    /**
     * False until the first bindDetails completes. Once it is true, a call with a playable episode
     * returns right after updating progress, which skips the spinner setup as well.
     */
    public boolean bound = false;
    /**
     * Recomputed from the details on each call with a playable episode; live content shows no
     * saved progress.
     */
    public boolean isLive = false;

    public HighlightVideoView(Context context, CollectionMarker listener, ControlColorTheme colorTheme) {
        super(context, null, 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.details_highlight_episode, this, true);
        ButterKnife.bind(this, this);

        this.listener = listener;
        this.colorTheme = colorTheme;
        this.backgroundView.setBackgroundColor(colorTheme.getPanelBkg());
    }


    /**
     * Requires non-null embedded data. localVideoInfo may be null; in that case the progress bar
     * is left as it was and the watch label is shown.
     */
    public void bindDetails(AbcDetailsInfo details, LocalVideoInfo localVideoInfo) {

        AbcEpisodeInfo episode = details.getEmbedded().getHighlightVideo();
        if (episode != null && episode.isPlayable()) {
            isLive = AbcDetailsInfo.isLive(details);


            // Live shows reset the bar to 0 and use the live label, whatever progress was saved.
            if (isLive) {
                progressBar.setProgress(0);
                playTypeTextView.setText(R.string.detailTypeLive);
                DeviceUtils.refreshView(progressBar);
            } else {
                int progress = 0;
                if (localVideoInfo != null) {
                    progress = calculateProgress(localVideoInfo);
                    progressBar.setProgress(progress);
                    DeviceUtils.refreshView(progressBar);
                }
                // For example, a scaled progress of 250 selects the resume label and 0 selects the
                // watch label.
                playTypeTextView.setText(progress > 0 ? R.string.detailTypeResume : R.string.detailTypeWatch);
            }
            // Everything below in this branch, plus the series spinner and the refreshes after it,
            // runs only while nothing has been bound yet.
            if (bound) {
                return;
            }


            // The image view's current width is passed as the load size; before layout, getWidth
            // returns 0.
            DeviceUtils.loadThumbnail(getContext(), episode.getThumbnail(), thumbnailImageView, thumbnailImageView.getWidth());
            // A null text leaves whatever text the layout already shows.
            if (episode.getDisplayTitle() != null) {
                titleTextView.setText(episode.getDisplayTitle());
            }
            if (episode.getDescription() != null) {
                descriptionTextView.setText(episode.getDescription());
            }
            if (episode.getHighlightTitle() != null) {
                moduleHeader.setText(episode.getHighlightTitle());
            }

            List<AbcParticipants> participants = details.getParticipants();
            if (participants != null && !participants.isEmpty()) {
                // Only the first participant group is shown.
                AbcParticipants firstGroup = participants.get(0);
                castTitle.setText(firstGroup.getTitle());
                castList.setText(firstGroup.getList());
            }

            // The icon row is shown when captions are on or a classification exists, since either
            // icon may then appear.
            iconsFrame.setVisibility((episode.getCaptions() || episode.getClassification() != null) ? VISIBLE : GONE);
            ccImageView.setVisibility(episode.getCaptions() ? VISIBLE : GONE);
            if (episode.getClassification() != null) {
                Drawable d = null;
                // Lowercasing makes the match case-insensitive. A classification not listed here
                // leaves d null, so the rating image is cleared.
                switch (episode.getClassification().toLowerCase()) {
                    case "m":
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_rating_m);
                        break;
                    case "ma":
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_rating_ma);
                        break;
                    case "pg":
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_rating_pg);
                        break;
                    case "g":
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_rating_g);
                        break;
                }
                mmImageView.setImageDrawable(d);
                mmImageView.setVisibility(episode.getClassification() != null ? VISIBLE : GONE);
            }

            availableTextView.setText(episode.getAvailability());
            playContainerView.setVisibility(View.VISIBLE);
            // The handler captures this episode and does nothing while the listener is null.
            playButton.setOnClickListener((v) -> {
                if (listener != null) {
                    ((ShowDetailFragment)listener).playEpisode(episode);
                }
            });
            showDurationTextView.setText(episode.getDisplayDuration());
        } else {
            // Without a playable episode the panel background is hidden. The spinner and refreshes
            // below still run, and bound still becomes true.
            backgroundView.setVisibility(View.GONE);
        }

        final List<AbcSeriesInfo> series = details.getEmbedded().getSeriesList();
        // The spinner appears only when there are two or more series.
        if (null!=series && series.size() > 1) {
            List<String> titles = new ArrayList<>();
            // indexes maps spinner positions to positions in the series list; the two are the same
            // here.
            List<Integer> indexes = new ArrayList<>();
            int selectedIndex = 0;
            for (int i = 0; i < details.getEmbedded().getSeriesList().size(); i++) {
                AbcSeriesInfo s = details.getEmbedded().getSeriesList().get(i);
                titles.add(s.getTitle());
                indexes.add(i);
                // Finds the position whose id equals the selected series id, so getSelectedSeries
                // must not be null. Ids A, B and C with B selected give index 1, and no later
                // position is checked after that.
                if (selectedIndex == 0 && details.getEmbedded().getSelectedSeries().getId().equals(s.getId())) {
                    selectedIndex = i;
                }
            }
            DropdownAdapter adapter = new DropdownAdapter<>(getContext(), titles.toArray(new String[]{}));
            final int accent = this.colorTheme.getAccentColour();
            final int selText = this.colorTheme.getLabelFontColour();
            // Colours are crossed over: the label background is used as the unselected text
            // colour, and the secondary font colour as the unselected background.
            final int deSelText = this.colorTheme.getLabelBkg();
            final int deSelBg = this.colorTheme.getFontSecondaryColour();
            adapter.selectedBackgroundColor = accent;
            adapter.normalTextColor = deSelText;
            adapter.selectedTextColor = selText;
            adapter.normalBackgroundColor = deSelBg;
            adapter.selectedPosition = selectedIndex;


            if (!titles.isEmpty()) {
                seriesSpinner.setAdapter(adapter);
                seriesSpinner.setVisibility(VISIBLE);
                seriesSpinner.setSelection(selectedIndex, false);
            }
            // Choosing a series stores its deeplink href as the fragment's detailsId and shows
            // loading. Nothing happens if the fragment's activity is gone or finishing, or if the
            // series has no deeplink. The local listener hides the field of the same name.
            adapter.listener = position -> {
                AbcSeriesInfo selectedSeries = details.getEmbedded().getSeriesList().get(indexes.get(position));
                if (listener != null) {
                    ShowDetailFragment listener = ((ShowDetailFragment)this.listener);
                    if (listener.getActivity() != null && (!listener.getActivity().isFinishing())) {
                        if (selectedSeries.getLinks() != null && selectedSeries.getLinks().getDeeplink() != null) {
                            listener.detailsId = selectedSeries.getLinks().getDeeplink().getHref();
                            listener.showLoading(true);
                        }
                    }
                }
            };
        }


        // Reached on the first call and on any call without a playable episode.
        DeviceUtils.refreshView(titleTextView);
        DeviceUtils.refreshView(descriptionTextView);
        DeviceUtils.refreshView(moduleHeader);
        DeviceUtils.refreshView(castTitle);
        DeviceUtils.refreshView(castList);
        DeviceUtils.refreshView(availableTextView);

        // Set even when the episode was not playable, so a later playable episode only gets its
        // progress updated.
        bound = true;
    }
}
