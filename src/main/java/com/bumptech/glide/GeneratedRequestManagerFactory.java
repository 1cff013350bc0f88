package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.glide.request.CachedRequestManager;

/**
 * Builds the app's CachedRequestManager for every Glide.with(...) call.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @NonNull
  @Override
  public RequestManager build (@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    return new CachedRequestManager (glide, lifecycle, treeNode, context);
  }
}
