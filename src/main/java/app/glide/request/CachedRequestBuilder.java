package app.glide.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b.a.e_2;
import d.b.a.j_2;
import d.b.a.l_2;
import d.b.a.m_2;
import d.b.a.n;
import d.b.a.q.f_2;
import d.b.a.q.g_2;
import d.b.a.q.m.k_2;

/**
 * Builder that CachedRequestManager creates. Overrides cast to this class, so each super call must
 * return a CachedRequestBuilder or it throws ClassCastException.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
public class CachedRequestBuilder<TranscodeType> extends l_2 implements Cloneable {

  // Arguments pass through unchanged; the manager creates one builder per a(Class) call.
  public CachedRequestBuilder (@NonNull final e_2 glide,
                               @NonNull final m_2 requestManager,
                               @NonNull final Class<TranscodeType> transcodeClass,
                               @NonNull final Context context)
  {
    super (glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull k_2 strategy) { return (CachedRequestBuilder) super.a (strategy); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 b (boolean isModelCacheable) { return (CachedRequestBuilder) super.b (isModelCacheable); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 d() { return (CachedRequestBuilder)super.d(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 e() { return (CachedRequestBuilder)super.e(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 f() { return (CachedRequestBuilder)super.f(); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull j_2 priority) { return (CachedRequestBuilder) super.a (priority); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (boolean isMemoryCacheable) { return (CachedRequestBuilder) super.a (isMemoryCacheable); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull g_2 option, @NonNull Object value) { return (CachedRequestBuilder) super.a (option, value); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull d.b.a.q.o.b.j_2 downsampleStrategy) { return (CachedRequestBuilder) super.a (downsampleStrategy); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull Class resourceClass) { return (CachedRequestBuilder) super.a (resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull f_2 signature) { return (CachedRequestBuilder) super.a (signature); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) { return (CachedRequestBuilder) super.a (sizeMultiplier); }

  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (int overrideWidth, int overrideHeight) { return (CachedRequestBuilder) super.a (overrideWidth, overrideHeight); }

  // Unchecked cast: the type argument is not verified at runtime.
  @Override
  @CheckResult
  public CachedRequestBuilder<TranscodeType> clone() { return (CachedRequestBuilder<TranscodeType>) super.clone(); }

  // Ignores the value super returns and returns this, so the chain continues on this builder.
  @NonNull
  @Override
  @CheckResult
  public l_2 a (@Nullable Object model) {
    super.a (model);
    return this;
  }

  // Not marked @Override; the result keeps TranscodeType so callers keep the generic type.
  @NonNull
  @CheckResult
  public CachedRequestBuilder<TranscodeType> a (@NonNull d.b.a.u.a_2<?> options) { return (CachedRequestBuilder<TranscodeType>) super.a (options); }

  @NonNull
  @Override
  @CheckResult
  public l_2 a (@NonNull n transitionOptions) {
    super.a (transitionOptions);
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public l_2 a (@Nullable d.b.a.u.e_2 targetListener) {
    super.a (targetListener);
    return this;
  }

  // Routes to b(string), not to super.a(string).
  @NonNull
  @Override
  @CheckResult
  public l_2 a (@Nullable String string) {
    b (string);
    return this;
  }

  // Calls the two-argument overload with true.
  @NonNull
  @Override
  @CheckResult
  public d.b.a.u.a_2 a (@NonNull d.b.a.q.k_2 transformation) { return (CachedRequestBuilder) a (transformation, true); }
}
