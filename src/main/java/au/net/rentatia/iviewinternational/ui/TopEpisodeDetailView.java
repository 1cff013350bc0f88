/*
 * Shows the top section of a show or episode detail screen: thumbnail, title, categories,
 * description, cast, social links, play controls and availability. The constructor inflates the
 * layout, has ButterKnife fill the view fields, and applies the colour theme; bind then fills
 * everything from AbcDetailsInfo once, and later calls only refresh the watch progress. Play and
 * social-link clicks go to the listener inherited from DetailsBaseItem, cast to
 * ShowDetailFragment. Fields marked @Nullable are null when the inflated layout lacks those ids,
 * and the expand/collapse behaviour of updateInfoVisibility is wired up only when the layout has a
 * show-info button.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.AbcHref;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeLinks;
import au.net.rentatia.iviewinternational.models.abc.details.AbcParticipants;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSocialLink;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSocialLinkItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import app.player.collection.CollectionMarker;
import app.network.request.DeviceUtils;

import butterknife.ButterKnife;

import java.util.List;

public class TopEpisodeDetailView extends DetailsBaseItem {

    public AppCompatImageView thumbnailImageView;

    @Nullable
    public View thumbnailOverlay;

    public View playContainerView;

    public View playButton;

    public ProgressBar progressBar;

    public AppCompatTextView playTypeTextView;

    public AppCompatTextView showDurationTextView;

    public AppCompatTextView statusTextView;

    public AppCompatTextView titleTextView;

    public AppCompatTextView categoryTextView;

    public AppCompatTextView descriptionTextView;

    public AppCompatTextView castTitle;

    public AppCompatTextView castList;

    public LinearLayout socialLinkFrame;

    public AppCompatTextView socialLinkTitleTextView;

    public LinearLayout socialLinkViewGroup;

    public View availableView;

    public ImageView ccImageView;

    public AppCompatTextView availableTextView;

    @Nullable
    public View expandInfoLayout;

    @Nullable
    public View overlayLayout;

    @Nullable
    public AppCompatTextView shortDescriptionTextView;

    @Nullable
    public View showInfoButton;

    @Nullable
    public AppCompatTextView showInfoTextView;

    @Nullable
    public ImageView showInfoImage;

    /**
     * Starts collapsed; flipped by each tap on showInfoButton and passed to updateInfoVisibility.
     */
    public boolean infoCollapsed = true;

    /**
     * Set at the end of the first bind; afterwards bind only refreshes progress.
     */
    public boolean bound = false;

    /**
     * Recomputed at the top of every bind, before the bound check, so updateProgress sees the
     * current live state even on a repeat bind.
     */
    public boolean live = false;

    public TopEpisodeDetailView(Context context, CollectionMarker detailCallback, ControlColorTheme controlColorTheme) {
        super(context, null, 0);

        LayoutInflater.from(context).inflate(R.layout.details_top_view, this, true);
        ButterKnife.bind(this, this);

        this.listener = detailCallback;
        this.colorTheme = controlColorTheme;

        if(this.thumbnailOverlay != null) {
            // The overlay is half the screen height, e.g. 960 px on a screen 1920 px tall.
            this.thumbnailOverlay.getLayoutParams().height = (int) (DeviceUtils.getScreenSize(context, false).y * 0.5f);
        }

        // colorTheme is used without a null check from here on, so the theme passed in must be
        // non-null.
        titleTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        categoryTextView.setTextColor(this.colorTheme.getFontMetadataColour());
        descriptionTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        castTitle.setTextColor(this.colorTheme.getFontPrimaryColour());
        castList.setTextColor(this.colorTheme.getFontPrimaryColour());
        availableTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        socialLinkTitleTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        statusTextView.setTextColor(this.colorTheme.getLabelFontColour());
        statusTextView.setBackgroundColor(this.colorTheme.getLabelBkg());

        if(this.shortDescriptionTextView != null) {
            this.shortDescriptionTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        }

        if(this.showInfoTextView != null) {
            this.showInfoTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        }
    }

    public void bind(AbcDetailsInfo abcDetailsInfo, LocalVideoInfo localVideoInfo) {
        live = AbcDetailsInfo.isLive(abcDetailsInfo);
        // Playable means a "feature" item whose embedded highlight video reports isPlayable(); any
        // missing link in that chain makes it false.
        boolean playable = "feature".equals(abcDetailsInfo.getType()) && abcDetailsInfo.getEmbedded() != null && abcDetailsInfo.getEmbedded().getHighlightVideo() != null && abcDetailsInfo.getEmbedded().getHighlightVideo().isPlayable();

        // A repeat bind refreshes only the progress bar and play label; everything else keeps what
        // the first bind set.
        if (bound) {
            updateProgress(localVideoInfo);
            return;
        }

        // Passes the view's current width, which View reports as 0 before its first layout pass.
        DeviceUtils.loadImage(getContext(), abcDetailsInfo.getThumbnail(), thumbnailImageView, thumbnailImageView.getWidth());
        titleTextView.setText(abcDetailsInfo.getDisplayTitle());
        
        final AbcEpisodeLinks links = abcDetailsInfo.getLinks();
        if (links != null && links.getCategories() != null && links.getCategories().size() > 0) {
            // Joins category titles with " / ", e.g. Drama and Comedy give "Drama / Comedy"; with
            // no categories the view keeps its layout visibility.
            final StringBuilder categoriesBuilder = new StringBuilder();
            for (AbcHref href: links.getCategories()) {
                if (categoriesBuilder.length() > 0) {
                    categoriesBuilder.append(" / ");
                }
                categoriesBuilder.append(href.getTitle());
            }
            categoryTextView.setText(categoriesBuilder.toString());
            categoryTextView.setVisibility(VISIBLE);
        }

        // Where the layout has a short description view, it mirrors the full text.
        if (abcDetailsInfo.getDescription() != null) {
            descriptionTextView.setText(abcDetailsInfo.getDescription());
            descriptionTextView.setVisibility(VISIBLE);
            if(this.shortDescriptionTextView != null) {
                this.shortDescriptionTextView.setText(abcDetailsInfo.getDescription());
            }
        }

        final List<AbcParticipants> participants = abcDetailsInfo.getParticipants();

        if (participants != null && !participants.isEmpty()) {
            // Only the first participant group is shown.
            final AbcParticipants firstParticipant = participants.get(0);
            castTitle.setText(firstParticipant.getTitle());
            castList.setText(firstParticipant.getList());
        }

        final AbcSocialLink socialLinks = abcDetailsInfo.getSocialLinks();
        if (socialLinks != null && socialLinks.getItems() != null && socialLinks.getItems().size() > 0) {
            // Clearing first keeps the row from holding earlier buttons.
            socialLinkViewGroup.removeAllViews();
            socialLinkTitleTextView.setText(socialLinks.getTitle());

            for (AbcSocialLinkItem socialLinkItem: socialLinks.getItems()) {
                final View socialLinkItemView = LayoutInflater.from(getContext()).inflate(R.layout.details_social_link_item, null);
                final AppCompatImageView socialLinkImage = socialLinkItemView.findViewById(R.id.socialLinkImage);
                final View socialLinkButton = socialLinkItemView.findViewById(R.id.socialLinkButton);
                // Ids match case-insensitively; an id other than these four leaves the image
                // empty, but the button still opens its link.
                if(socialLinkItem.getId().toLowerCase().equals("twitter")) {
                    socialLinkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_twitter));
                } else if(socialLinkItem.getId().toLowerCase().equals("facebook")) {
                    socialLinkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_facebook));
                } else if(socialLinkItem.getId().toLowerCase().equals("youtube")) {
                    socialLinkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_youtube));
                } else if(socialLinkItem.getId().toLowerCase().equals("instagram")) {
                    socialLinkImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_instagram));
                }

                // The link travels in the view's tag and is read back at click time.
                socialLinkButton.setTag(socialLinkItem.getHref());

                // listener must be a ShowDetailFragment, or this cast throws on click.
                socialLinkButton.setOnClickListener(view -> {
                    ((ShowDetailFragment) this.listener).openUrl(view.getTag().toString());
                });
                socialLinkViewGroup.addView(socialLinkItemView);
            }
            socialLinkFrame.setVisibility(VISIBLE);
        }

        AbcEpisodeInfo playableEpisode = null;

        // The play area appears for playable features and for live items; for live items the
        // highlight video may be absent.
        if (playable || live) {
            if (abcDetailsInfo.getEmbedded() != null && abcDetailsInfo.getEmbedded().getHighlightVideo() != null) {
                playableEpisode = abcDetailsInfo.getEmbedded().getHighlightVideo();
            }
            playContainerView.setVisibility(VISIBLE);

            if (live) {
                // Live items always show the status label, empty when there is no status title,
                // and never show watch progress.
                playTypeTextView.setText(R.string.detailTypeLive);
                statusTextView.setText(playableEpisode != null && playableEpisode.getStatus() != null ? playableEpisode.getStatus().getTitle() : "");
                statusTextView.setVisibility(VISIBLE);
            } else {
                // On-demand items get their label and progress from updateProgress; the status
                // label shows only when the episode has a status.
                updateProgress(localVideoInfo);
                statusTextView.setText(playableEpisode.getStatus() != null ? playableEpisode.getStatus().getTitle() : "");
                statusTextView.setVisibility(playableEpisode.getStatus() != null ? VISIBLE : GONE);
            }

            if (playableEpisode != null) {
                showDurationTextView.setText(playableEpisode.getDisplayDuration());
            }

            if (playableEpisode != null) {
                // Final copy so the lambda can capture the episode.
                final AbcEpisodeInfo episodeInfo = playableEpisode;
                // Without an episode the play button gets no click listener.
                playButton.setOnClickListener(view -> {
                    if (listener != null) {
                        ((ShowDetailFragment) listener).playEpisode(episodeInfo);
                    }
                });
            }
        }

        // The block appears when there is availability text or captions; the text view then hides
        // itself when its text is empty, leaving just the CC icon.
        if (abcDetailsInfo.getAvailability() != null || abcDetailsInfo.getCaptions()) {
            availableView.setVisibility(VISIBLE);
            availableTextView.setText(abcDetailsInfo.getAvailability() != null ? abcDetailsInfo.getAvailability() : "");
            ccImageView.setVisibility(abcDetailsInfo.getCaptions() ? VISIBLE : GONE);
            availableTextView.setVisibility(availableTextView.getText().length() > 0 ? VISIBLE : GONE);
        }

        // Expand/collapse is set up only for layouts with the show-info button, non-live items and
        // items with a description. It runs after the availability and social-link steps because
        // updateInfoVisibility reads the CC icon, the text views and the social-link count that
        // those steps set.
        if(this.showInfoButton != null && !AbcDetailsInfo.isLive(abcDetailsInfo) && abcDetailsInfo.getDescription() != null) {
            // Applies the current state, collapsed at first, before any tap.
            updateInfoVisibility(this.infoCollapsed);

            this.showInfoButton.setOnClickListener(view -> {
                this.infoCollapsed = !this.infoCollapsed;
                updateInfoVisibility(this.infoCollapsed);
            });

            this.expandInfoLayout.setVisibility(VISIBLE);
        }

        bound = true;
    }

    /**
     * Does nothing for a null LocalVideoInfo or a live item.
     */
    public void updateProgress(LocalVideoInfo localVideoInfo) {
        if (localVideoInfo != null && !live) {
            final int progress = calculateProgress(localVideoInfo);
            progressBar.setProgress(progress);
            // Any progress above 0 shows the bar with the detailTypeResume label; 0 hides the bar
            // and uses detailTypeWatch.
            if (progress > 0) {
                progressBar.setVisibility(VISIBLE);
                playTypeTextView.setText(R.string.detailTypeResume);
            } else {
                progressBar.setVisibility(GONE);
                playTypeTextView.setText(R.string.detailTypeWatch);
            }
        }
    }

    /**
     * Collapsed shows the overlay, uses detailShowMore, leaves the arrow at 0 degrees and hides
     * every detail section. Expanded hides the overlay, uses detailShowLess, turns the arrow 180
     * degrees, and shows each section only if bind gave it content, e.g. castList stays hidden
     * while its text is empty.
     */
    public final void updateInfoVisibility(boolean collapsed) {
        this.overlayLayout.setVisibility(collapsed ? VISIBLE : GONE);
        this.showInfoTextView.setText(this.getContext().getString(collapsed ? R.string.detailShowMore : R.string.detailShowLess));
        this.showInfoImage.setRotation(collapsed ? 0 : 180);
        this.descriptionTextView.setVisibility(collapsed || this.descriptionTextView.getText().length() <= 0 ? GONE : VISIBLE);
        this.castList.setVisibility(collapsed || this.castList.getText() == null || this.castList.getText().length() <= 0 ? GONE : VISIBLE);
        this.castTitle.setVisibility(collapsed || this.castTitle.getText() == null || this.castTitle.getText().length() <= 0 ? GONE : VISIBLE);
        // Social links count as present when the row has at least one child view.
        this.socialLinkFrame.setVisibility(collapsed || this.socialLinkViewGroup.getChildCount() <= 0 ? GONE : VISIBLE);
        // When expanded, availability shows if the CC icon is visible or there is availability
        // text.
        this.availableView.setVisibility(!collapsed && (this.ccImageView.getVisibility() == VISIBLE || this.availableTextView.getText().length() > 0) ? VISIBLE: GONE);
    }
}
