/*
 * ButterKnife binding for EpisodeListView. The constructor finds each required child in the source
 * view by id and stores it in the matching public field of the target. unbind sets those same
 * fields back to null. The binding keeps the target so unbind knows what to clear. Clearing works
 * only once: the first unbind sets the target to null, so a second call throws
 * IllegalStateException.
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

public class EpisodeListView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  public EpisodeListView target;

  @UiThread
  public EpisodeListView_ViewBinding(EpisodeListView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when the id is missing or the view
    // has another type. The inflated layout must therefore contain every id listed here.
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnailImageView, "field 'thumbnailImageView'", AppCompatImageView.class);
    // playContainer is bound as a plain View, so its type is not checked.
    target.playContainer = Utils.findRequiredView(source, R.id.playContainer, "field 'playContainer'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.showDurationTextView = Utils.findRequiredViewAsType(source, R.id.showDurationTextView, "field 'showDurationTextView'", AppCompatTextView.class);
    target.displayTitle = Utils.findRequiredViewAsType(source, R.id.displayTitle, "field 'displayTitle'", AppCompatTextView.class);
    // The field name differs from the id here: descriptionTextView is bound to
    // seriesDescriptionTextView.
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.seriesDescriptionTextView, "field 'descriptionTextView'", AppCompatTextView.class);
    target.iconsFrame = Utils.findRequiredViewAsType(source, R.id.iconsFrame, "field 'iconsFrame'", LinearLayout.class);
    target.mmImageView = Utils.findRequiredViewAsType(source, R.id.mmImageView, "field 'mmImageView'", ImageView.class);
    target.ccImageView = Utils.findRequiredViewAsType(source, R.id.ccImageView, "field 'ccImageView'", ImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", AppCompatTextView.class);
    target.castTitle = Utils.findRequiredViewAsType(source, R.id.castTitle, "field 'castTitle'", AppCompatTextView.class);
    target.castList = Utils.findRequiredViewAsType(source, R.id.castList, "field 'castList'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that this.target can be cleared before the fields are reset.
    EpisodeListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets exactly the fields set in the constructor, dropping the row's references to its child
    // views.
    target.thumbnailImageView = null;
    target.playContainer = null;
    target.progressBar = null;
    target.showDurationTextView = null;
    target.displayTitle = null;
    target.descriptionTextView = null;
    target.iconsFrame = null;
    target.mmImageView = null;
    target.ccImageView = null;
    target.statusText = null;
    target.castTitle = null;
    target.castList = null;
  }
}
