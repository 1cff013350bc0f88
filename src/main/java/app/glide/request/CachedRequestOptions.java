package app.glide.request;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides return the same object cast to this class. Each cast throws ClassCastException if the
 * super call returns another type, so the options chain must stay on CachedRequestOptions
 * instances.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
public final class CachedRequestOptions extends RequestOptions implements Cloneable {

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions transform (@NonNull com.bumptech.glide.load.Transformation transformation) { return (CachedRequestOptions) super.transform (transformation); }

  @NonNull
  @Override
  public CachedRequestOptions lock() { return (CachedRequestOptions) super.lock(); }

  // The cast relies on super.clone() returning a CachedRequestOptions.
  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions clone() { return (CachedRequestOptions) super.clone(); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions decode (@NonNull Class resourceClass) { return (CachedRequestOptions) super.decode (resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions diskCacheStrategy (@NonNull DiskCacheStrategy strategy) { return (CachedRequestOptions) super.diskCacheStrategy (strategy); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions centerCrop() { return (CachedRequestOptions) super.centerCrop(); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions fitCenter() { return (CachedRequestOptions) super.fitCenter(); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions centerInside() { return (CachedRequestOptions) super.centerInside(); }

  // The annotation limits sizeMultiplier to 0.0 to 1.0 inclusive; it is only a lint check, and
  // nothing here rejects other values.
  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions sizeMultiplier (@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) { return (CachedRequestOptions) super.sizeMultiplier (sizeMultiplier); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions onlyRetrieveFromCache (boolean isLocked) { return (CachedRequestOptions) super.onlyRetrieveFromCache (isLocked); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions skipMemoryCache (boolean isMemoryCacheable) { return (CachedRequestOptions) super.skipMemoryCache (isMemoryCacheable); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions priority (@NonNull Priority priority) { return (CachedRequestOptions) super.priority (priority); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions signature (@NonNull com.bumptech.glide.load.Key signature) { return (CachedRequestOptions) super.signature (signature); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions override (int overrideWidth, int overrideHeight) { return (CachedRequestOptions) super.override (overrideWidth, overrideHeight); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions set (@NonNull Option option, @NonNull Object value) { return (CachedRequestOptions) super.set (option, value); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions downsample (@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) { return (CachedRequestOptions) super.downsample (downsampleStrategy); }

  @NonNull
  @Override
  @CheckResult
  public CachedRequestOptions apply (@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) { return (CachedRequestOptions) super.apply (other); }

  @NonNull
  @Override
  public CachedRequestOptions autoClone() { return (CachedRequestOptions) super.autoClone(); }
}
