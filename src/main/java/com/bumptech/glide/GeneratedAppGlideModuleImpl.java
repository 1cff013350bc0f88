/*
 * Lets Glide find the app's module and sends the three module hooks to one MyGlideApp made in the
 * constructor. It excludes no other modules and supplies the factory that makes every request
 * manager a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import au.net.rentatia.iviewinternational.MyGlideApp;

import java.util.Collections;
import java.util.Set;

/**
 * The registration class Glide looks up by name for the app's module: applies MyGlideApp and has
 * the request managers built as GlideRequests.
 */
@SuppressWarnings ({"unused", "RedundantSuppression"})
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyGlideApp appGlideModule;

  public GeneratedAppGlideModuleImpl (Context context) {
    // The context is not used; the app module is built once and kept for the life of this object.
    appGlideModule = new MyGlideApp();
  }

  @Override
  public void applyOptions (@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions (context, builder);
  }

  @Override
  public void registerComponents (@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents (context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Manifest scanning is on or off exactly as MyGlideApp decides.
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // With an empty set, no module found elsewhere is skipped.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory is returned on each call, and it keeps no state.
    return new GeneratedRequestManagerFactory();
  }
}
