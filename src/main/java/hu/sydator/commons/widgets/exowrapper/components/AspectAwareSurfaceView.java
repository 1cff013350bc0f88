/*
 * Lets an AspectAwareDelegate, built around this view, decide the surface's measured size, and
 * falls back to normal measuring when it has no answer.
 */
package hu.sydator.commons.widgets.exowrapper.components;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import lib.player.commons.widgets.exo.aspect.AspectAwareDelegate;

/**
 * A {@link SurfaceView} whose measured size is computed by an {@link AspectAwareDelegate}.
 */
public final class AspectAwareSurfaceView extends SurfaceView {

    public AspectAwareDelegate aspectDelegate = new AspectAwareDelegate(this);

    public AspectAwareSurfaceView(Context context) {
        super(context, null);
    }

    public AspectAwareDelegate getAspectAwareDelegate() {
        return aspectDelegate;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int[] dims = aspectDelegate.measure(widthMeasureSpec, heightMeasureSpec);
        // A null or too-short array means the delegate imposes no size, so the incoming specs pass
        // through unchanged.
        if (dims != null && dims.length >= 2) {
            // EXACTLY specs force the superclass to adopt the delegate's width and height whatever
            // the parent allowed.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(dims[0], MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dims[1], MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
