/*
 * Butter Knife binding for the carousel view holder. The constructor looks up each view by id in
 * the item layout and stores it in the holder's fields. unbind nulls those fields and may run only
 * once.
 */
package au.net.rentatia.iviewinternational.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StandardCarouselItemViewHolder_ViewBinding implements Unbinder {
	public StandardCarouselItemViewHolder target;

	@UiThread
	public StandardCarouselItemViewHolder_ViewBinding(StandardCarouselItemViewHolder target, View source) {
		this.target = target;

		// findRequiredView throws when the id is absent from the layout, and its message names the
		// quoted field.
		target.mContainer = Utils.findRequiredView(source, R.id.rootView, "field 'mContainer'");
		target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnailImageView, "field 'mThumbnailImageView'", AppCompatImageView.class);
		target.mEpisodeImageView = Utils.findRequiredViewAsType(source, R.id.episodeImageView, "field 'mEpisodeImageView'", AppCompatImageView.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", AppCompatTextView.class);
		target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitleTextView, "field 'mSubTitleTextView'", AppCompatTextView.class);
		target.mOverlayTextView = Utils.findRequiredViewAsType(source, R.id.overlayTextView, "field 'mOverlayTextView'", AppCompatTextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		StandardCarouselItemViewHolder target = this.target;
		// Clearing target before the fields makes a second unbind throw instead of repeating
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mContainer = null;
		target.mThumbnailImageView = null;
		target.mEpisodeImageView = null;
		target.mTitleTextView = null;
		target.mSubTitleTextView = null;
		target.mOverlayTextView = null;
	}
}
