/*
 * ViewPager for a hero carousel that takes the height of its tallest child and turns a tap on a
 * side page into a page change. onMeasure measures each child with unconstrained height and passes
 * the largest height to the superclass as an exact spec. dispatchTouchEvent, onInterceptTouchEvent
 * and onTouchEvent share the downX, downY and upY fields. dispatchTouchEvent handles each event
 * first, so its tap check reads the press position it stored itself. Every child's tag must hold
 * its page index as an Integer.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class HeroCarouselViewPager extends ViewPager {
    public float downX;
    public float downY;
    public float upY;

    public HeroCarouselViewPager(@NonNull Context context) {
        super(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height. With no children
            // the pager ends up 0 tall.
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        // For example, children of 200 and 340 px make the pager exactly 340 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                if (Math.abs(upY - downY) > 10) {
                    return super.onTouchEvent(ev);
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                // On release, more than 10 px of vertical travel since the press makes the pager
                // take the gesture from its children.
                if (Math.abs(upY - downY) > 10) {
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // A tap on a page other than the current one moves the pager to that page.
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // The press position is stored so the release can tell a tap from a swipe.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            upY = event.getY();

            // A tap is a release within 10 px of the press on both axes. Down at (100,50) and up
            // at (106,58) counts as a tap; up at (120,50) does not.
            if (Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10) {
                int childCount = getChildCount();
                View hitView = null;
                int[] location = new int[2];
                // Raw screen X is compared with each child's on-screen left edge and width,
                // because pages sit at different scroll offsets. A tap exactly on an edge matches
                // no child.
                float rawX = event.getRawX();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    child.getLocationOnScreen(location);
                    if (rawX > location[0] && rawX < (location[0] + child.getWidth())) {
                        hitView = child;
                        break;
                    }
                }

                // A tap that lands on no child is consumed and goes nowhere.
                if (hitView == null) {
                    return true;
                }

                // The tag is unboxed to a page index, so a null or non-Integer tag throws here.
                int moveTo = (int) hitView.getTag();
                // A tap on the current page falls through to normal dispatch, so that page's own
                // click handling still runs.
                if (getCurrentItem() != moveTo) {
                    setCurrentItem(moveTo);
                    return true;
                }

            }
        }

        return super.dispatchTouchEvent(event);
    }
}
