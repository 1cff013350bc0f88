/*
 * Builds one episode row of the details screen. The constructor inflates the episode item layout
 * into the view itself, lets ButterKnife fill the public view fields, and then colours the text
 * views from the supplied theme. A click is passed on by casting the listener to
 * ShowDetailFragment and asking it to play the episode. Whenever a listener is given, it must be
 * that fragment.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

import app.player.collection.CollectionMarker;

import butterknife.ButterKnife;

public class EpisodeListView extends DetailsBaseItem {

    public AppCompatImageView thumbnailImageView;
    public View playContainer;
    public ProgressBar progressBar;
    public AppCompatTextView showDurationTextView;
    public AppCompatTextView displayTitle;
    public AppCompatTextView descriptionTextView;
    public LinearLayout iconsFrame;
    public ImageView mmImageView;
    public ImageView ccImageView;
    public AppCompatTextView statusText;
    public AppCompatTextView castTitle;
    public AppCompatTextView castList;

    public EpisodeListView(Context context, CollectionMarker listener, ControlColorTheme colorTheme) {
        super(context, null, 0);
        // Full width, with height set by the content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout must be inflated before binding, and binding must come before the colour
        // calls below. Until ButterKnife.bind runs, every view field is null.
        LayoutInflater.from(context).inflate(R.layout.details_episode_item, this, true);
        ButterKnife.bind(this, this);

        // These are base class fields. A null listener turns clicks into no-ops.
        this.listener = listener;
        this.colorTheme = colorTheme;
        showDurationTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        displayTitle.setTextColor(this.colorTheme.getFontPrimaryColour());
        descriptionTextView.setTextColor(this.colorTheme.getFontPrimaryColour());
        // The status label takes the theme's label colours instead of the primary font colour used
        // by the other texts.
        statusText.setTextColor(this.colorTheme.getLabelFontColour());
        statusText.setBackgroundColor(this.colorTheme.getLabelBkg());
        castTitle.setTextColor(this.colorTheme.getFontPrimaryColour());
        castList.setTextColor(this.colorTheme.getFontPrimaryColour());
    }

    /**
     * The view argument is not used; only the episode reaches the fragment.
     */
    public void onEpisodeClick(final AbcEpisodeInfo episodeInfo, View view) {
        if (listener != null) {
            ((ShowDetailFragment)listener).playEpisode(episodeInfo);
        }
    }
}
