package app.network.request;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b.a.u.j.c_2;
import d.b.a.u.k.d_2;

/**
 * Both callbacks are empty, so loaded resources and placeholders are dropped.
 */
public final class DrawableTarget extends c_2 {

    @Override
    public void a(@NonNull Object resource, @Nullable d_2 transition) {
    }

    @Override
    public void c(@Nullable Drawable placeholder) {
    }
}
