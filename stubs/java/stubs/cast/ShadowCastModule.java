/*
 * The shadowed static method returns an object whose bitmap fetch and binder both give null, so no
 * artwork is ever fetched.
 */
package stubs.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.cast.framework.media.internal.zzh;
import com.google.android.gms.cast.framework.media.internal.zzi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): the loader of the Google Play services Cast
 * module ({@code com.google.android.gms.internal.cast.zzae} in cast-framework 18.1.0). With the
 * CastContext and sessions stood in, the only part of the module still reached is the artwork
 * fetcher of the Cast UI (expanded controller, mini controller); the stand-in fetches nothing
 * (there is no network beyond this machine), so the artwork stays empty.
 */
@Implements(className = "com.google.android.gms.internal.cast.zzae", isInAndroidSdk = false)
public class ShadowCastModule {

	@Implementation
	protected static zzh zza(Context context, AsyncTask<Uri, Long, Bitmap> task, zzi progress,
			int width, int height, boolean upscale, long maxBytes, int a, int b, int c) {
		return new zzh() {
			@Override
			public Bitmap zzb(Uri uri) {
				return null;
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		};
	}
}
