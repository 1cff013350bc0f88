/*
 * Holds one episode row view and fills it from an episode and optional local playback info in
 * bindEpisode. Each bind rewrites the thumbnail, texts, cast, caption and rating icons, status,
 * click handler and progress, and clears or hides parts whose data is absent. Text styling is
 * applied last, after the content is set.
 */
package app.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcParticipants;
import au.net.rentatia.iviewinternational.ui.EpisodeListView;

import app.network.request.DeviceUtils;

import java.util.List;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final EpisodeListView episodeView;

    public EpisodeViewHolder(@NonNull EpisodeListView episodeListView) {
        super(episodeListView);
        this.episodeView = episodeListView;
    }

    /**
     * videoInfo may be null, in which case the progress bar is reset to 0.
     */
    public void bindEpisode(@NonNull AbcEpisodeInfo episodeInfo, LocalVideoInfo videoInfo) {
        EpisodeListView episodeListView = this.episodeView;
        Context context = episodeListView.getContext();
        String thumbnail = episodeInfo.getThumbnail();
        ImageView thumbnailImageView = episodeListView.thumbnailImageView;
        // getWidth() is 0 until the view has been laid out, so the width passed to loadImage can
        // be 0 on a first bind.
        DeviceUtils.loadImage(context, thumbnail, thumbnailImageView, thumbnailImageView.getWidth());
        episodeListView.descriptionTextView.setText(episodeInfo.getDescription());
        episodeListView.displayTitle.setText(episodeInfo.getTitle());
        List<AbcParticipants> participants = episodeInfo.getParticipants();
        // Only the first participants group is shown. With none, the cast texts are cleared, so a
        // recycled row keeps no earlier values.
        if (participants != null && !participants.isEmpty()) {
            AbcParticipants firstParticipants = participants.get(0);
            episodeListView.castTitle.setText(firstParticipants.getTitle());
            episodeListView.castList.setText(firstParticipants.getList());
        } else {
            episodeListView.castTitle.setText("");
            episodeListView.castList.setText("");
        }
        LinearLayout iconsFrame = episodeListView.iconsFrame;
        boolean captions = episodeInfo.getCaptions();
        // The icon frame hides only when both captions and classification are missing; captions
        // false with a classification of "pg" keeps it visible.
        iconsFrame.setVisibility(!captions && episodeInfo.getClassification() == null ? View.GONE : View.VISIBLE);
        episodeListView.ccImageView.setVisibility(episodeInfo.getCaptions() ? View.VISIBLE : View.GONE);
        if (episodeInfo.getClassification() != null) {
            // Rating icon for the classification
            Drawable drawable = null;
            // Lowercasing makes "PG" and "pg" match the same case; any other value leaves drawable
            // null, which clears the image while the view stays visible below.
            switch (episodeInfo.getClassification().toLowerCase()) {
                case "g":
                    drawable = ContextCompat.getDrawable(episodeListView.getContext(), R.drawable.ic_rating_g);
                    break;
                case "m":
                    drawable = ContextCompat.getDrawable(episodeListView.getContext(), R.drawable.ic_rating_m);
                    break;
                case "ma":
                    drawable = ContextCompat.getDrawable(episodeListView.getContext(), R.drawable.ic_rating_ma);
                    break;
                case "pg":
                    drawable = ContextCompat.getDrawable(episodeListView.getContext(), R.drawable.ic_rating_pg);
                    break;
            }
            episodeListView.mmImageView.setImageDrawable(drawable);
        }
        // Without a classification, the old drawable stays set, but the view is hidden.
        episodeListView.mmImageView.setVisibility(episodeInfo.getClassification() != null ? View.VISIBLE : View.GONE);
        episodeListView.showDurationTextView.setText(episodeInfo.getDisplayDuration());
        // Status text is likewise cleared when the status is null.
        episodeListView.statusText.setText(episodeInfo.getStatus() != null ? episodeInfo.getStatus().getTitle() : "");
        // The accessibility label is the format string from resources with the episode title
        // inserted.
        episodeListView.thumbnailImageView.setContentDescription(episodeListView.getContext()
                .getString(R.string.accessibilityEpisodePlayFormat, episodeInfo.getTitle()));
        // The listener is replaced on every bind so that a click reports the episode currently
        // bound.
        episodeListView.thumbnailImageView.setOnClickListener(v -> episodeListView.onEpisodeClick(episodeInfo, v));
        if (videoInfo != null) {
            // The view computes the percentage; the bar receives it unchanged.
            int progress = episodeListView.calculateProgress(videoInfo);
            episodeListView.progressBar.setProgress(progress);
        } else {
            episodeListView.progressBar.setProgress(0);
        }
        DeviceUtils.applyStyle(episodeListView.descriptionTextView);
        DeviceUtils.applyStyle(episodeListView.displayTitle);
        DeviceUtils.applyStyle(episodeListView.statusText);
        DeviceUtils.applyStyle(episodeListView.castTitle);
        DeviceUtils.applyStyle(episodeListView.castList);
        DeviceUtils.applyStyle(episodeListView.progressBar);
    }
}
