package au.net.rentatia.iviewinternational.adapter;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.player.collection.CollectionListener;

import butterknife.ButterKnife;

/**
 * ViewHolder for a standard carousel item.
 */

public class StandardCarouselItemViewHolder extends RecyclerView.ViewHolder {

	public View mContainer;

	public AppCompatImageView mThumbnailImageView;

	public AppCompatImageView mEpisodeImageView;

	public AppCompatTextView mTitleTextView;

	public AppCompatTextView mSubTitleTextView;

	public AppCompatTextView mOverlayTextView;

	@NonNull
	public final CollectionListener listener;

	/**
	 * A width of 0 keeps the width from the layout. A null theme keeps the layout's colours.
	 */
	public StandardCarouselItemViewHolder(@NonNull View itemView, int width, @NonNull CollectionListener listener, ControlColorTheme theme) {
		super(itemView);

		if (width != 0) {
			itemView.getLayoutParams().width = width;
		}

		// Fills the view fields, so it must run before the theme colours are applied below.
		ButterKnife.bind(this, itemView);

		this.listener = listener;
		if (theme != null) {
			mTitleTextView.setTextColor(theme.getFontSecondaryColour());
			mSubTitleTextView.setTextColor(theme.getFontSecondaryColour());
			mOverlayTextView.setBackgroundColor(theme.getLabelBkg());
			mOverlayTextView.setTextColor(theme.getLabelFontColour());
		}
	}

	/**
	 * Hands the clicked item to the listener.
	 *
	 * @param collectionItem the item that was clicked
	 * @param view           the View that triggered this click event
	 */
	public void onItemClicked(AbcCollectionItem collectionItem, View view) {
		// Only the item reaches the listener; the view argument is not used.
		listener.onItemSelected(collectionItem);
	}

	/**
	 * Hands the item tagged on the activated view to the listener.
	 *
	 * @param view the {@link View} that was activated
	 */
	public void onViewActivated(View view) {
		// clear the focus and the accessibility focus before handing the item on
		view.clearFocus();
		view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
		// The view's tag must hold an AbcCollectionItem or the cast throws. A view with no tag
		// passes null to the listener.
		this.listener.onItemSelected((AbcCollectionItem) view.getTag());
	}


}
