/*
 * Request manager whose builders are always GlideRequest and whose stored default options are
 * always GlideOptions, so callers get this package's typed classes back. as creates the builder
 * directly. asBitmap, asDrawable and load get a builder from the superclass and cast it.
 * setRequestOptions converts every options object before storing it.
 */
package app.glide.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings ({"unused", "RedundantSuppression"})
public class GlideRequests extends RequestManager {
  public GlideRequests (@NonNull final Glide glide,
                        @NonNull final Lifecycle lifecycle,
                        @NonNull final com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                        @NonNull final Context context)
  {
    super (glide, lifecycle, treeNode, context);
  }

  // Builders from here are GlideRequest instances. The casts below throw if super returns
  // any other builder type.
  @NonNull
  @Override
  @SuppressWarnings ("unchecked")
  @CheckResult
  public RequestBuilder as (@NonNull Class resourceClass) { return new GlideRequest<>(glide, this, resourceClass, context); }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder asBitmap() { return (GlideRequest) super.asBitmap(); }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder asDrawable() { return (GlideRequest) super.asDrawable(); }

  @NonNull
  @Override
  @CheckResult
  public RequestBuilder load (@Nullable String string) { return (GlideRequest) super.load (string); }

  // Keeps the stored options a GlideOptions. Other option types are first wrapped in a new
  // instance through apply(options).
  @Override
  public void setRequestOptions (@NonNull final RequestOptions options) {
    if (options instanceof GlideOptions) {
      super.setRequestOptions (options);
      return;
    }

    // A plain RequestOptions is copied into a fresh GlideOptions, so in this case the stored
    // object is never the caller's instance.
    super.setRequestOptions (new GlideOptions().apply (options));
  }
}
