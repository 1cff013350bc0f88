/*
 * ViewPager whose swiping can be switched off: while swipeDisabled is true it neither intercepts
 * nor handles touches, leaving them to its pages, so the user cannot swipe between pages.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SwipeCancelableViewPager extends ViewPager {

    /**
     * Starts true, so swiping stays off until setDisableSwipe(false) is called.
     */
    public boolean swipeDisabled = true;

    public SwipeCancelableViewPager(@NonNull Context context) {
        super(context);
    }

    public SwipeCancelableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used when inflating from XML, keeps four pages on each
        // side of the current one alive; the other keeps ViewPager's default.
        this.setOffscreenPageLimit(4);
    }

    @Override
    public final boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        return this.swipeDisabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        return this.swipeDisabled ? false : super.onTouchEvent(event);
    }

    public final void setDisableSwipe(boolean value) {
        this.swipeDisabled = value;
    }
}
