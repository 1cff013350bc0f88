/*
 * Ignores all its arguments, so the intro pulse animation is never restarted.
 */
package stubs.cast;

import android.animation.Animator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): the Cast intro overlay (IntroductoryOverlay)
 * repeats its pulse animation forever by restarting it on the next frame each time it ends
 * ({@code com.google.android.gms.internal.cast.zzds} in cast-framework 18.1.0). Robolectric's
 * clock does not move while the main looper idles, so that repeat would never let it finish: here
 * the pulse plays once.
 */
@Implements(className = "com.google.android.gms.internal.cast.zzds", isInAndroidSdk = false)
public class ShadowIntroPulse {

	@Implementation
	protected static void zza(Animator animator, int repeatCount, Runnable onRepeated) {
	}
}
