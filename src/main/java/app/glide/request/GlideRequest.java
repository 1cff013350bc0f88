/*
 * Request builder that GlideRequests.as creates for every resource class. Each setter delegates to
 * RequestBuilder and hands back a builder, so a caller can keep chaining. All loading state, such
 * as the model, listener and transition, lives in RequestBuilder, since this class adds no fields.
 * Setters declared to return plain RequestBuilder end the typed chain: later calls see only
 * RequestBuilder's methods unless the caller casts back.
 */
package app.glide.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Builder that GlideRequests creates. Overrides cast to this class, so each super call must
 * return a GlideRequest or it throws ClassCastException.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  // Arguments pass through unchanged; the manager creates one builder per as(Class) call.
  public GlideRequest (@NonNull final Glide glide,
                       @NonNull final RequestManager requestManager,
                       @NonNull final Class<TranscodeType> transcodeClass,
                       @NonNull final Context context)
  {
    super (glide, requestManager, transcodeClass, context);
  }

  // The raw GlideRequest cast skips any check of the type argument; the setters below repeat the
  // same pattern.
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy (@NonNull DiskCacheStrategy strategy) { return (GlideRequest) super.diskCacheStrategy (strategy); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache (boolean isModelCacheable) { return (GlideRequest) super.onlyRetrieveFromCache (isModelCacheable); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() { return (GlideRequest)super.centerCrop(); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() { return (GlideRequest)super.fitCenter(); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> centerInside() { return (GlideRequest)super.centerInside(); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> priority (@NonNull Priority priority) { return (GlideRequest) super.priority (priority); }

  // The flag passes through unchanged; in Glide, true means the memory cache is skipped for this
  // load.
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache (boolean isMemoryCacheable) { return (GlideRequest) super.skipMemoryCache (isMemoryCacheable); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> set (@NonNull Option option, @NonNull Object value) { return (GlideRequest) super.set (option, value); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> downsample (@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) { return (GlideRequest) super.downsample (downsampleStrategy); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> decode (@NonNull Class resourceClass) { return (GlideRequest) super.decode (resourceClass); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> signature (@NonNull Key signature) { return (GlideRequest) super.signature (signature); }

  // The 0 to 1 range is only a lint hint; values outside it go straight to the superclass.
  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier (@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) { return (GlideRequest) super.sizeMultiplier (sizeMultiplier); }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> override (int overrideWidth, int overrideHeight) { return (GlideRequest) super.override (overrideWidth, overrideHeight); }

  // Unchecked cast: the type argument is not verified at runtime.
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() { return (GlideRequest<TranscodeType>) super.clone(); }

  // Ignores the value super returns and returns this, so the chain continues on this builder.
  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load (@Nullable Object model) {
    super.load (model);
    return this;
  }

  // Not marked @Override; the result keeps TranscodeType so callers keep the generic type.
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> apply (@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) { return (GlideRequest<TranscodeType>) super.apply (options); }

  // Like load, it returns this instead of super's result, and its declared type is RequestBuilder,
  // so a call chained after transition no longer sees this class's typed setters without a cast.
  @NonNull
  @Override
  @CheckResult
  public RequestBuilder transition (@NonNull TransitionOptions transitionOptions) {
    super.transition (transitionOptions);
    return this;
  }

  // Same pattern as transition: the listener is handed to super and this builder is returned,
  // typed as plain RequestBuilder.
  @NonNull
  @Override
  @CheckResult
  public RequestBuilder listener (@Nullable com.bumptech.glide.request.RequestListener targetListener) {
    super.listener (targetListener);
    return this;
  }

  // Returns this for the same reason as load(Object); a String argument picks this overload over
  // the Object one.
  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load (@Nullable String string) {
    super.load (string);
    return this;
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> transform (@NonNull com.bumptech.glide.load.Transformation transformation) { return (GlideRequest) super.transform (transformation); }
}
