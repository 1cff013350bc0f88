package app.glide.request;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b.a.e_2;
import d.b.a.l_2;
import d.b.a.m_2;
import d.b.a.r.h_2;
import d.b.a.u.f_2;

@SuppressWarnings ({"unused", "RedundantSuppression"})
public class CachedRequestManager extends m_2 {
  public CachedRequestManager (@NonNull final e_2 glide,
                               @NonNull final h_2 lifecycle,
                               @NonNull final d.b.a.r.m_2 treeNode,
                               @NonNull final Context context)
  {
    super (glide, lifecycle, treeNode, context);
  }

  // Builders from here are CachedRequestBuilder instances. The casts below throw if super returns
  // any other builder type.
  @NonNull
  @Override
  @SuppressWarnings ("unchecked")
  @CheckResult
  public l_2 a (@NonNull Class resourceClass) { return new CachedRequestBuilder<>(a, this, resourceClass, b); }

  @NonNull
  @Override
  @CheckResult
  public l_2 b() { return (CachedRequestBuilder) super.b(); }

  @NonNull
  @Override
  @CheckResult
  public l_2 c() { return (CachedRequestBuilder) super.c(); }

  @NonNull
  @Override
  @CheckResult
  public l_2 a (@Nullable String string) { return (CachedRequestBuilder) super.a (string); }

  // Keeps the stored options a CachedRequestOptions. Other option types are first wrapped in a new
  // instance through a(options).
  @Override
  public void a (@NonNull final f_2 options) {
    if (options instanceof CachedRequestOptions) {
      super.a (options);
      return;
    }

    super.a (new CachedRequestOptions().a (options));
  }
}
