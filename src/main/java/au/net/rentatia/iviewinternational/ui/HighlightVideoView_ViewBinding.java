/*
 * ButterKnife binding for HighlightVideoView. The constructor resolves each required child by id
 * and writes it into the view's public fields; unbind sets those fields back to null. Several
 * fields use ids with other names: playContainerView uses playContainer and progressBar uses
 * playerProgress. titleTextView, descriptionTextView and availableTextView use latestEpisode ids,
 * and moduleHeader uses latestEpisodeTextView. The target reference also records whether bindings
 * are live. The constructor sets it and the first unbind clears it, so a second unbind throws
 * IllegalStateException. Every child is required, so a layout missing any of these ids fails at
 * binding time instead of later inside bindDetails.
 */
package au.net.rentatia.iviewinternational.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class HighlightVideoView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  public HighlightVideoView target;

  @UiThread
  public HighlightVideoView_ViewBinding(HighlightVideoView target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or the view has a
    // different type, so the highlight layout must contain all of them.
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnailImageView, "field 'thumbnailImageView'", AppCompatImageView.class);
    // backgroundView, smallBackgroundView, playContainerView and playButton are plain Views, so
    // their types are not checked.
    target.backgroundView = Utils.findRequiredView(source, R.id.backgroundView, "field 'backgroundView'");
    target.smallBackgroundView = Utils.findRequiredView(source, R.id.smallBackgroundView, "field 'smallBackgroundView'");
    target.playContainerView = Utils.findRequiredView(source, R.id.playContainer, "field 'playContainerView'");
    target.playButton = Utils.findRequiredView(source, R.id.playButton, "field 'playButton'");
    // This layout's progress id is playerProgress, unlike the progressBar id used by the episode
    // row.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.playerProgress, "field 'progressBar'", ProgressBar.class);
    target.playTypeTextView = Utils.findRequiredViewAsType(source, R.id.playTypeTextView, "field 'playTypeTextView'", AppCompatTextView.class);
    target.showDurationTextView = Utils.findRequiredViewAsType(source, R.id.showDurationTextView, "field 'showDurationTextView'", AppCompatTextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.latestEpisodeTitleTextView, "field 'titleTextView'", AppCompatTextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.latestEpisodeDescriptionTextView, "field 'descriptionTextView'", AppCompatTextView.class);
    target.castTitle = Utils.findRequiredViewAsType(source, R.id.castTitle, "field 'castTitle'", AppCompatTextView.class);
    target.castList = Utils.findRequiredViewAsType(source, R.id.castList, "field 'castList'", AppCompatTextView.class);
    target.iconsFrame = Utils.findRequiredViewAsType(source, R.id.iconsFrame, "field 'iconsFrame'", LinearLayout.class);
    target.mmImageView = Utils.findRequiredViewAsType(source, R.id.mmImageView, "field 'mmImageView'", ImageView.class);
    target.ccImageView = Utils.findRequiredViewAsType(source, R.id.ccImageView, "field 'ccImageView'", ImageView.class);
    target.availableTextView = Utils.findRequiredViewAsType(source, R.id.latestEpisodeAvailableTextView, "field 'availableTextView'", AppCompatTextView.class);
    // Looked up as Spinner, so a view of any other type with this id fails the lookup.
    target.seriesSpinner = Utils.findRequiredViewAsType(source, R.id.seriesSpinner, "field 'seriesSpinner'", Spinner.class);
    target.moduleHeader = Utils.findRequiredViewAsType(source, R.id.latestEpisodeTextView, "field 'moduleHeader'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the binding drop its own reference before clearing the fields.
    HighlightVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets exactly the fields set in the constructor, so code that uses the view after unbind
    // sees nulls.
    target.thumbnailImageView = null;
    target.backgroundView = null;
    target.smallBackgroundView = null;
    target.playContainerView = null;
    target.playButton = null;
    target.progressBar = null;
    target.playTypeTextView = null;
    target.showDurationTextView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.castTitle = null;
    target.castList = null;
    target.iconsFrame = null;
    target.mmImageView = null;
    target.ccImageView = null;
    target.availableTextView = null;
    target.seriesSpinner = null;
    target.moduleHeader = null;
  }
}
