/*
 * Typed wrapper over Glide's RequestOptions. Every setter delegates to the superclass and narrows
 * the result, so a chain of calls keeps GlideOptions methods in reach. It holds no state of its
 * own; all settings live in RequestOptions. GlideRequests stores request options only as instances
 * of this class and turns any other options object into one through apply.
 */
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
 * super call returns another type, so the options chain must stay on GlideOptions
 * instances.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
public final class GlideOptions extends RequestOptions implements Cloneable {

  @NonNull
  @Override
  @CheckResult
  public GlideOptions transform (@NonNull com.bumptech.glide.load.Transformation transformation) { return (GlideOptions) super.transform (transformation); }

  // Unlike most overrides it carries no @CheckResult, so ignoring its return value raises no lint
  // warning.
  @NonNull
  @Override
  public GlideOptions lock() { return (GlideOptions) super.lock(); }

  // The cast relies on super.clone() returning a GlideOptions.
  @NonNull
  @Override
  @CheckResult
  public GlideOptions clone() { return (GlideOptions) super.clone(); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions decode (@NonNull Class resourceClass) { return (GlideOptions) super.decode (resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions diskCacheStrategy (@NonNull DiskCacheStrategy strategy) { return (GlideOptions) super.diskCacheStrategy (strategy); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions centerCrop() { return (GlideOptions) super.centerCrop(); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions fitCenter() { return (GlideOptions) super.fitCenter(); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions centerInside() { return (GlideOptions) super.centerInside(); }

  // The annotation limits sizeMultiplier to 0.0 to 1.0 inclusive; it is only a lint check, and
  // nothing here rejects other values.
  @NonNull
  @Override
  @CheckResult
  public GlideOptions sizeMultiplier (@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) { return (GlideOptions) super.sizeMultiplier (sizeMultiplier); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions onlyRetrieveFromCache (boolean isLocked) { return (GlideOptions) super.onlyRetrieveFromCache (isLocked); }

  // The flag passes through unchanged; in Glide, true means the memory cache is skipped for this
  // load.
  @NonNull
  @Override
  @CheckResult
  public GlideOptions skipMemoryCache (boolean isMemoryCacheable) { return (GlideOptions) super.skipMemoryCache (isMemoryCacheable); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions priority (@NonNull Priority priority) { return (GlideOptions) super.priority (priority); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions signature (@NonNull com.bumptech.glide.load.Key signature) { return (GlideOptions) super.signature (signature); }

  // Width and height pass through unchanged; this class adds no bounds check of its own.
  @NonNull
  @Override
  @CheckResult
  public GlideOptions override (int overrideWidth, int overrideHeight) { return (GlideOptions) super.override (overrideWidth, overrideHeight); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions set (@NonNull Option option, @NonNull Object value) { return (GlideOptions) super.set (option, value); }

  @NonNull
  @Override
  @CheckResult
  public GlideOptions downsample (@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) { return (GlideOptions) super.downsample (downsampleStrategy); }

  // Merges the other options into this one; GlideRequests.setRequestOptions relies on this to turn
  // plain options into a GlideOptions.
  @NonNull
  @Override
  @CheckResult
  public GlideOptions apply (@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) { return (GlideOptions) super.apply (other); }

  // Like lock, it has no @CheckResult, so its return value may be dropped without a lint warning.
  @NonNull
  @Override
  public GlideOptions autoClone() { return (GlideOptions) super.autoClone(); }
}
