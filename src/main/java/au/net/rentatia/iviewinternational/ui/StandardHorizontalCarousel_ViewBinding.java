/*
 * Connects StandardHorizontalCarousel to its inflated layout: the constructor looks up the title,
 * view-all and RecyclerView views by id, writes them into the carousel's public fields, and sends
 * clicks on the view-all view to onViewAllClicked. unbind reverses this, clearing those fields and
 * the click listener, and may run only once.
 */
package au.net.rentatia.iviewinternational.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StandardHorizontalCarousel_ViewBinding implements Unbinder {
    public StandardHorizontalCarousel target;

    public View viewAllView;

    @UiThread
    public StandardHorizontalCarousel_ViewBinding(StandardHorizontalCarousel target, View source) {
        this.target = target;

        // Required lookups throw, naming the quoted field, when the id is missing from the layout
        // or the view has the wrong type.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", AppCompatTextView.class);
        View view = Utils.findRequiredView(source, R.id.viewAllTextView, "field 'mViewAllTextView' and method 'onViewAllClicked'");
        target.mViewAllTextView = Utils.castView(view, R.id.viewAllTextView, "field 'mViewAllTextView'", AppCompatTextView.class);
        // Kept so unbind can detach the click listener after the carousel's own field has been
        // cleared.
        viewAllView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap gives one
        // onViewAllClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewAllClicked();
            }
        });
        target.mCarouselRecyclerView = Utils.findRequiredViewAsType(source, R.id.carouselRecyclerView, "field 'mCarouselRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StandardHorizontalCarousel target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleTextView = null;
        target.mViewAllTextView = null;
        target.mCarouselRecyclerView = null;

        viewAllView.setOnClickListener(null);
        viewAllView = null;
    }
}
