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

import c.c.c_2;

/**
 * Maps the children of details_top_view onto the view's fields. Click handlers are not set here;
 * bind attaches them.
 */
public class TopEpisodeDetailView_ViewBinding implements Unbinder {
    public TopEpisodeDetailView target;

    @UiThread
    public TopEpisodeDetailView_ViewBinding(TopEpisodeDetailView target, View source) {
        // Kept so unbind can clear the fields on this same view.
        this.target = target;

        target.thumbnailImageView = c_2.b(source, R.id.thumbnailImageView, "field 'thumbnailImageView'", AppCompatImageView.class);
        // Views that only some layouts contain are looked up with findViewById, so their fields
        // stay null when the id is absent. Those fields are marked @Nullable.
        target.thumbnailOverlay = source.findViewById(R.id.thumbnailOverlay);
        target.playContainerView = c_2.a(source, R.id.playContainer, "field 'playContainerView'");
        target.playButton = c_2.a(source, R.id.playButton, "field 'playButton'");
        target.progressBar = c_2.b(source, R.id.playerProgress, "field 'progressBar'", ProgressBar.class);
        target.playTypeTextView = c_2.b(source, R.id.playTypeTextView, "field 'playTypeTextView'", AppCompatTextView.class);
        target.showDurationTextView = c_2.b(source, R.id.showDurationTextView, "field 'showDurationTextView'", AppCompatTextView.class);
        target.statusTextView = c_2.b(source, R.id.statusTextView, "field 'statusTextView'", AppCompatTextView.class);
        target.titleTextView = c_2.b(source, R.id.titleTextView, "field 'titleTextView'", AppCompatTextView.class);
        target.categoryTextView = c_2.b(source, R.id.categoryTextView, "field 'categoryTextView'", AppCompatTextView.class);
        target.descriptionTextView = c_2.b(source, R.id.descriptionTextView, "field 'descriptionTextView'", AppCompatTextView.class);
        target.castTitle = c_2.b(source, R.id.castTitle, "field 'castTitle'", AppCompatTextView.class);
        target.castList = c_2.b(source, R.id.castList, "field 'castList'", AppCompatTextView.class);
        target.socialLinkFrame = c_2.b(source, R.id.socialLinkFrame, "field 'socialLinkFrame'", LinearLayout.class);
        target.socialLinkTitleTextView = c_2.b(source, R.id.socialLinkTitleTextView, "field 'socialLinkTitleTextView'", AppCompatTextView.class);
        target.socialLinkViewGroup = c_2.b(source, R.id.socialLinkViewGroup, "field 'socialLinkViewGroup'", LinearLayout.class);
        target.availableView = c_2.a(source, R.id.availableView, "field 'availableView'");
        target.ccImageView = c_2.b(source, R.id.ccImageView, "field 'ccImageView'", ImageView.class);
        target.availableTextView = c_2.b(source, R.id.availableTextView, "field 'availableTextView'", AppCompatTextView.class);
        target.expandInfoLayout = source.findViewById(R.id.expandInfoLayout);
        target.overlayLayout = source.findViewById(R.id.overlayLayout);
        target.shortDescriptionTextView = c_2.a(source.findViewById(R.id.shortDescriptionTextView), R.id.shortDescriptionTextView, "field 'shortDescriptionTextView'", AppCompatTextView.class);
        target.showInfoButton = source.findViewById(R.id.showInfoButton);
        target.showInfoTextView = c_2.a(source.findViewById(R.id.showInfoTextView), R.id.showInfoTextView, "field 'showInfoTextView'", AppCompatTextView.class);
        target.showInfoImage = c_2.a(source.findViewById(R.id.showInfoImage), R.id.showInfoImage, "field 'showInfoImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopEpisodeDetailView target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so any repeated call hits the check above.
        this.target = null;

        // Every field, optional ones included, is nulled. The view must not be bound or updated
        // after this.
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
