// Stand-in for the device's display surfaces (test support, not part of the app).
package stubs.device;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A Robolectric shadow of SurfaceView whose holder hands out a surface, as a shown SurfaceView does
 * on a device (Robolectric's holder has none), so a video decoder can be given its output. Listed in
 * the test's @Config(shadows = ...).
 */
@Implements(SurfaceView.class)
public class DisplaySurface extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    private static final class Holder extends FakeSurfaceHolder {
        /**
         * One Surface per shadowed view, made along with the view, so getSurface never returns
         * null.
         */
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
