package app.modules;

import app.modules.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * Base {@link Module} class.
 */
public abstract class Module<VH extends ModuleAdapter.ModuleViewHolder> {

    public CharSequence title;
    public ModuleLayoutManager.LayoutInfo layout;

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Override if you have your custom view holders. e.g.
     * Module A --> HolderA (ModuleViewHolder)
     * Module B --> HolderB (ModuleViewHolder)
     */
    public int getTypeId() {
        // Every subclass that does not override this shares one type id. ModuleList then keeps
        // only the last indexed such module for that id, and its createViewHolder serves all of
        // them.
        return Module.class.hashCode();
    }

    public ModuleLayoutManager.LayoutInfo getLayout() {
        return layout;
    }

    public abstract VH createViewHolder(ModuleView moduleView);

    public abstract void bindViewHolder(VH holder);


    /**
     * @return true if the module can be recycled. (Adapter.onFailedToRecycleView() will call this.)
     */
    public boolean canRecycle() {
        // Returning false by default means a holder whose recycling failed is dropped rather than
        // recycled anyway.
        return false;
    }

    /**
     * Called by Adapter.onViewRecycled()
     */
    public void onRecycle() {}

    public void onCreate() {}

    /**
     * Called by Adapter.onViewAttachedToWindow()
     */
    public void onAttach() {
    }

    /**
     * Called by Adapter.onViewDetachedFromWindow()
     */
    public void onDetach() {
    }

    public void onStop() {}
}
