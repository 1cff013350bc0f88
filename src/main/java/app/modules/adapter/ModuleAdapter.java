/*
 * Feeds a ModuleList to a RecyclerView, treating each module as one item. A module's getTypeId
 * becomes the view type, and the adapter turns that id back into a module through
 * ModuleList.modulesById so that module can create the holder. Binding stores the module and its
 * layout as tags on the item view, and the attach, detach, recycle and failed-recycle callbacks
 * read the module back from that tag to forward to it.
 */
package app.modules.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.modules.Module;
import app.modules.ModuleList;
import app.modules.ResourceIds;
import app.modules.layout.SpacingLayout;

import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;

public class ModuleAdapter extends RecyclerView.Adapter {

	public static class ModuleViewHolder extends RecyclerView.ViewHolder {
		protected ModuleViewHolder(View itemView) {
			super(itemView);
		}

		public Module getModule() {
			// Returns whatever onBindViewHolder last stored, so it returns null on a holder that
			// has never been bound.
			return (Module) itemView.getTag(ResourceIds.module);
		}
	}

	/**
	 * Shared by every module whose getLayout returns null. SpacingLayout continues a row only when
	 * the previous item has the same layout instance, so these modules can share rows.
	 */
	public static final ModuleLayoutManager.LayoutInfo defaultLayout = new SpacingLayout();

	public final ModuleList modules = new ModuleList();

	public ModuleAdapter() {
		setHasStableIds(true);
	}

	public int getItemCount() {
		return modules.size();
	}

	public long getItemId(int position) {
		// Uses the module's hashCode as its stable id, so the id follows the instance as it moves
		// in the list.
		return ((Module) modules.get(position)).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		return ((Module) modules.get(position)).getTypeId();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ModuleViewHolder mvh = (ModuleViewHolder) holder;
		Module m = (Module) modules.get(position);

		mvh.itemView.setTag(ResourceIds.position, Integer.valueOf(position));
		mvh.itemView.setTag(ResourceIds.module, m);
		ModuleLayoutManager.LayoutInfo layout = m.getLayout();
		// Stored on the view so the layout manager can find each child's layout without a
		// reference to the module.
		mvh.itemView.setTag(ResourceIds.modulelayout, layout != null ? layout : defaultLayout);
		mvh.itemView.setTag(ResourceIds.bound, true);
		mvh.itemView.setTag(ResourceIds.viewholder, mvh);
		mvh.itemView.setContentDescription(m.getTitle());
		m.bindViewHolder(mvh);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only works because every add path indexes a module under the same getTypeId value that
		// getItemViewType returns.
		return modules.modulesById.get(viewType).createViewHolder((ModuleView) parent);
	}

	@Override
	public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
		final ModuleViewHolder mvh = (ModuleViewHolder) holder;

		return mvh.getModule().canRecycle();
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		final ModuleViewHolder mvh = (ModuleViewHolder) holder;

		mvh.getModule().onAttach();
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		final ModuleViewHolder mvh = (ModuleViewHolder) holder;

		mvh.getModule().onDetach();
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		final ModuleViewHolder mvh = (ModuleViewHolder) holder;

		mvh.getModule().onRecycle();
	}

}
