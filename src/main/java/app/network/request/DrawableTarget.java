/*
 * Glide target for Drawable loads whose ready and cleared callbacks both do nothing, so a load
 * into it keeps no reference to the result.
 */
package app.network.request;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableTarget extends CustomTarget<Drawable> {

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
