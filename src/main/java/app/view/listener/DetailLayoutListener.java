/*
 * Waits for the first layout change of the episode list, turns off the fragment's loading state,
 * and stops listening. It must be added to the same RecyclerView it holds, or the removal has
 * nothing to remove.
 */
package app.view.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.views.fragments.ShowDetailFragment;

/**
 * Hides the detail page's loading view once its episode list has been laid out, then stops
 * listening.
 */
public class DetailLayoutListener implements View.OnLayoutChangeListener {
    public final ShowDetailFragment fragment;
    public final RecyclerView recyclerView;

    public DetailLayoutListener(ShowDetailFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing the listener first makes later relayouts leave the loading state alone.
        recyclerView.removeOnLayoutChangeListener(this);
        fragment.setLoading(false);
    }
}
