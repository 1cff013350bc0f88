/*
 * Forwards each newly selected hero page position to PageFragment.updateArrows, together with the
 * fragment it was created for.
 */
package app.view.listener;

import androidx.viewpager.widget.ViewPager;

import au.net.rentatia.iviewinternational.views.fragments.PageFragment;

/**
 * Keeps the hero carousel arrows of the page in step with the selected hero page.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final PageFragment fragment;

    public PageChangeListener(PageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection is handled; scroll and scroll-state events keep the empty defaults of
        // SimpleOnPageChangeListener.
        PageFragment.updateArrows(fragment, position);
    }
}
