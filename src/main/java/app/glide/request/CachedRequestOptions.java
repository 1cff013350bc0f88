package app.glide.request;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import d.b.a.j_2;
import d.b.a.q.g_2;
import d.b.a.q.m.k_2;
import d.b.a.u.f_2;

/**
 * Overrides return the same object cast to this class. Each cast throws ClassCastException if the
 * super call returns another type, so the options chain must stay on CachedRequestOptions
 * instances.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
public final class CachedRequestOptions extends f_2 implements Cloneable {

  // Delegates to the two-argument overload with true, not to super.
  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull d.b.a.q.k_2 transformation) { return (CachedRequestOptions) a (transformation, true); }

  // Sets t directly and returns this without calling super, so this instance itself is changed.
  @NonNull
  @Override
  public d.b.a.u.a_2 c() {
    t = true;
    return this;
  }

  // The cast relies on super.clone() returning a CachedRequestOptions.
  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 clone() { return (CachedRequestOptions) super.clone(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull Class resourceClass) { return (CachedRequestOptions) super.a (resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull k_2 strategy) { return (CachedRequestOptions) super.a (strategy); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 d() { return (CachedRequestOptions) super.d(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 e() { return (CachedRequestOptions) super.e(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 f() { return (CachedRequestOptions) super.f(); }

  // The annotation limits sizeMultiplier to 0.0 to 1.0 inclusive; it is only a lint check, and
  // nothing here rejects other values.
  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) { return (CachedRequestOptions) super.a (sizeMultiplier); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions b (boolean isLocked) { return (CachedRequestOptions) super.b (isLocked); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (boolean isMemoryCacheable) { return (CachedRequestOptions) super.a (isMemoryCacheable); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull j_2 priority) { return (CachedRequestOptions) super.a (priority); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions a (@NonNull d.b.a.q.f_2 signature) { return (CachedRequestOptions) super.a (signature); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions a (int overrideWidth, int overrideHeight) { return (CachedRequestOptions) super.a (overrideWidth, overrideHeight); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull g_2 option, @NonNull Object value) { return (CachedRequestOptions) super.a (option, value); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull d.b.a.q.o.b.j_2 downsampleStrategy) { return (CachedRequestOptions) super.a (downsampleStrategy); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions a (@NonNull d.b.a.u.a_2<?> other) { return (CachedRequestOptions) super.a (other); }

  @NonNull
  @Override
  public d.b.a.u.a_2 a() { return (CachedRequestOptions) super.a(); }
}
