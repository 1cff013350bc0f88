/*
 * Connects TopEpisodeDetailView to its inflated layout by looking up each view by id and writing
 * it into that view's public fields; unbind later sets every one of those fields back to null and
 * may run only once. Lookups come in two kinds: required views, which make construction fail when
 * the id is missing, and optional views found with plain findViewById, which leave the field null
 * when the layout lacks them. The optional lookups match the @Nullable fields, which is what lets
 * TopEpisodeDetailView serve layouts with and without the expand/collapse controls.
 */
package au.net.rentatia.iviewinternational.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class TopEpisodeDetailView_ViewBinding implements Unbinder {
    public TopEpisodeDetailView target;

    @UiThread
    public TopEpisodeDetailView_ViewBinding(TopEpisodeDetailView target, View source) {
        this.target = target;

        // Required lookup: the quoted text names the field in the exception thrown if the id is
        // absent or the view has the wrong type.
        target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnailImageView, "field 'thumbnailImageView'", AppCompatImageView.class);
        // Optional: null when the layout has no thumbnailOverlay, which the constructor checks
        // before resizing it.
        target.thumbnailOverlay = source.findViewById(R.id.thumbnailOverlay);
        // The play container and play button are bound as plain View, so any view type with these
        // ids fits.
        target.playContainerView = Utils.findRequiredView(source, R.id.playContainer, "field 'playContainerView'");
        target.playButton = Utils.findRequiredView(source, R.id.playButton, "field 'playButton'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.playerProgress, "field 'progressBar'", ProgressBar.class);
        target.playTypeTextView = Utils.findRequiredViewAsType(source, R.id.playTypeTextView, "field 'playTypeTextView'", AppCompatTextView.class);
        target.showDurationTextView = Utils.findRequiredViewAsType(source, R.id.showDurationTextView, "field 'showDurationTextView'", AppCompatTextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", AppCompatTextView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", AppCompatTextView.class);
        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.categoryTextView, "field 'categoryTextView'", AppCompatTextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", AppCompatTextView.class);
        target.castTitle = Utils.findRequiredViewAsType(source, R.id.castTitle, "field 'castTitle'", AppCompatTextView.class);
        target.castList = Utils.findRequiredViewAsType(source, R.id.castList, "field 'castList'", AppCompatTextView.class);
        target.socialLinkFrame = Utils.findRequiredViewAsType(source, R.id.socialLinkFrame, "field 'socialLinkFrame'", LinearLayout.class);
        target.socialLinkTitleTextView = Utils.findRequiredViewAsType(source, R.id.socialLinkTitleTextView, "field 'socialLinkTitleTextView'", AppCompatTextView.class);
        target.socialLinkViewGroup = Utils.findRequiredViewAsType(source, R.id.socialLinkViewGroup, "field 'socialLinkViewGroup'", LinearLayout.class);
        target.availableView = Utils.findRequiredView(source, R.id.availableView, "field 'availableView'");
        target.ccImageView = Utils.findRequiredViewAsType(source, R.id.ccImageView, "field 'ccImageView'", ImageView.class);
        target.availableTextView = Utils.findRequiredViewAsType(source, R.id.availableTextView, "field 'availableTextView'", AppCompatTextView.class);
        // Optional views for the expand/collapse section; bind touches them only when
        // showInfoButton is non-null.
        target.expandInfoLayout = source.findViewById(R.id.expandInfoLayout);
        target.overlayLayout = source.findViewById(R.id.overlayLayout);
        // Optional but type-checked: castView receives whatever findViewById returned.
        target.shortDescriptionTextView = Utils.castView(source.findViewById(R.id.shortDescriptionTextView), R.id.shortDescriptionTextView, "field 'shortDescriptionTextView'", AppCompatTextView.class);
        target.showInfoButton = source.findViewById(R.id.showInfoButton);
        target.showInfoTextView = Utils.castView(source.findViewById(R.id.showInfoTextView), R.id.showInfoTextView, "field 'showInfoTextView'", AppCompatTextView.class);
        target.showInfoImage = Utils.castView(source.findViewById(R.id.showInfoImage), R.id.showInfoImage, "field 'showInfoImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopEpisodeDetailView target = this.target;
        // A second unbind throws, since the first already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding no longer holds the view even if a later step
        // fails.
        this.target = null;

        target.thumbnailImageView = null;
        target.thumbnailOverlay = null;
        target.playContainerView = null;
        target.playButton = null;
        target.progressBar = null;
        target.playTypeTextView = null;
        target.showDurationTextView = null;
        target.statusTextView = null;
        target.titleTextView = null;
        target.categoryTextView = null;
        target.descriptionTextView = null;
        target.castTitle = null;
        target.castList = null;
        target.socialLinkFrame = null;
        target.socialLinkTitleTextView = null;
        target.socialLinkViewGroup = null;
        target.availableView = null;
        target.ccImageView = null;
        target.availableTextView = null;
        target.expandInfoLayout = null;
        target.overlayLayout = null;
        target.shortDescriptionTextView = null;
        target.showInfoButton = null;
        target.showInfoTextView = null;
        target.showInfoImage = null;
    }
}
