/*
 * Robolectric shadow of CastContext: getSharedInstance builds the one instance from the manifest's
 * OptionsProvider and stores it in CastStandIn, whose state then answers the session, cast state
 * and selector queries.
 */
package stubs.cast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.AppVisibilityListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): the shared CastContext is made as the real
 * one is (the OptionsProvider named in the manifest meta-data gives the CastOptions), but without
 * loading the Google Play services module; its session manager, cast state and route selector
 * come from the stand-in.
 */
@Implements(CastContext.class)
public class ShadowCastContext {

	private CastOptions options;

	@Resetter
	public static void reset() {
		CastStandIn.reset();
	}

	@Implementation
	protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
		this.options = options;
	}

	@Implementation
	public static CastContext getSharedInstance(Context context) {
		CastStandIn.checkApplication();
		if (CastStandIn.castContext == null) {
			final Context appContext = context.getApplicationContext();
			final OptionsProvider provider = optionsProvider(appContext);
			final CastOptions options = provider.getCastOptions(appContext);
			final List<SessionProvider> providers = provider.getAdditionalSessionProviders(appContext);
			CastStandIn.context = appContext;
			CastStandIn.castOptions = options;
			CastStandIn.castContext = ReflectionHelpers.callConstructor(CastContext.class,
					ClassParameter.from(Context.class, appContext),
					ClassParameter.from(CastOptions.class, options),
					ClassParameter.from(List.class, providers == null ? new ArrayList<SessionProvider>() : providers));
			CastStandIn.publishRoute();
		}
		return CastStandIn.castContext;
	}

	@Implementation
	public static CastContext getSharedInstance() {
		CastStandIn.checkApplication();
		return CastStandIn.castContext;
	}

	@Implementation
	public static CastContext zza(Context context) {
		try {
			return getSharedInstance(context);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static OptionsProvider optionsProvider(Context context) {
		try {
			final ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			final Bundle metaData = info.metaData;
			final String className = metaData == null ? null : metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
			if (className == null) {
				throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key "
						+ CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
			}
			return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (PackageManager.NameNotFoundException | ReflectiveOperationException | NullPointerException e) {
			throw new IllegalStateException("Failed to initialize CastContext.", e);
		}
	}

	@Implementation
	public CastOptions getCastOptions() {
		return options;
	}

	@Implementation
	public SessionManager getSessionManager() {
		return CastStandIn.sessionManager();
	}

	@Implementation
	public MediaRouteSelector getMergedSelector() {
		return CastStandIn.getSelector();
	}

	@Implementation
	public int getCastState() {
		return CastStandIn.getCastState();
	}

	@Implementation
	public void addCastStateListener(CastStateListener listener) {
		if (listener == null) {
			throw new NullPointerException("CastStateListener can't be null");
		}
		if (!CastStandIn.castStateListeners.contains(listener)) {
			CastStandIn.castStateListeners.add(listener);
		}
	}

	@Implementation
	public void removeCastStateListener(CastStateListener listener) {
		CastStandIn.castStateListeners.remove(listener);
	}

	@Implementation
	public boolean isAppVisible() {
		// Always true here, whereas the real CastContext reports whether the app is in the
		// foreground.
		return true;
	}

	@Implementation
	public void addAppVisibilityListener(AppVisibilityListener listener) {
	}

	@Implementation
	public void removeAppVisibilityListener(AppVisibilityListener listener) {
	}

	@Implementation
	public void setReceiverApplicationId(String applicationId) {
	}
}
