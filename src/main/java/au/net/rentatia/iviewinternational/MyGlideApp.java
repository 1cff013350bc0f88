/*
 * Glide module discovered through its annotation; it only lowers Glide's own log output to errors.
 */
package au.net.rentatia.iviewinternational;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideApp extends AppGlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setLogLevel(Log.ERROR);
	}
}
