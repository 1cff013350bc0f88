/*
 * Adapts a MediaSourceBuilder to a URI-only interface bound to one Context.
 */
package app.player.ads;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;

public class AdsSourceFactory {
    public final MediaSourceBuilder owner;
    public final Context context;

    public AdsSourceFactory(MediaSourceBuilder owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public final MediaSource createMediaSource(@NonNull Uri uri) {
        // Type -1 makes the builder infer the content type from the URI.
        return owner.createMediaSource(context, new MediaSourceBuilder.MediaItem(uri.toString(), -1));
    }

    /**
     * Returns a new array on each call, so callers may modify it.
     */
    public final int[] getSupportedTypes() {
        return new int[]{
            C.TYPE_DASH,
            C.TYPE_HLS,
            C.TYPE_OTHER,
        };
    }
}
