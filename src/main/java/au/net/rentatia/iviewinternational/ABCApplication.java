/*
 * Sets up process-wide services once when the application starts. It first configures analytics
 * with a single GTM container config and finishes its startup. It then registers a
 * process-lifecycle observer that reports a video pause whenever the app goes to the background.
 * Next it enables logging and creates the control, CMS, video-info and closed-caption stores.
 * Last, it builds the cast manager and settings datastore that the getters expose.
 */
package au.net.rentatia.iviewinternational;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import au.net.rentatia.analytics.abcanalyticslibrary.utils.AppVisibilityObserver;

import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;

import app.analytics.plugins.AnalyticsManager;
import app.analytics.plugins.config.GtmModuleConfig;
import app.analytics.schema.Environment;
import app.analytics.schema.Platform;
import app.analytics.schema.event.CommonArgs;
import app.analytics2.AnalyticsTracker;
import app.cms.AbcCmsService;
import app.cms.AccedoControlService;
import app.storage.ClosedCaptionsStore;
import app.storage.Datastore;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;

public class ABCApplication extends Application {


	public CastManager castManager;

	public Datastore settings;

	/**
	 * Marked NonNull, but both fields stay null until the end of onCreate, so calls made before
	 * then get null.
	 */
	@NonNull
	public CastManager getCastManager() {
		return castManager;
	}

	@NonNull
	public Datastore getSettings() {
		return settings;
	}


	@Override
	public final void onCreate() {
		super.onCreate();

		Collection<GtmModuleConfig> providerInitParams = new ArrayList<>();


		// initialize our analytics
		final CommonArgs dims = new CommonArgs(Platform.ANDROID, "1.0.3", Integer.toString(61),
				Environment.PRODUCTION);
		// contain config for GTM container which has all the tags
		GtmModuleConfig config = new GtmModuleConfig(dims, true, false, true);
		providerInitParams.add(config);
		AnalyticsManager.initialize(this, providerInitParams);
		// Runs after initialize, so the providers added above are already registered.
		AnalyticsManager.INSTANCE.completeStartup();
		// In the background the player's controller has paused playback, so the progress timer
		// stops too; back in the foreground it waits for the user to resume playback.
		AppVisibilityObserver visibilityObserver = new AppVisibilityObserver();
		// The actions are Kotlin functions returning Unit, so each lambda must return
		// Unit.INSTANCE.
		visibilityObserver.backgroundAction = () -> {
			new AnalyticsTracker().trackVideoPause();
			return Unit.INSTANCE;
		};
		visibilityObserver.foregroundAction = () -> Unit.INSTANCE;
		ProcessLifecycleOwner.get().getLifecycle().addObserver(visibilityObserver);

		Logger.enabled = true;

		// initialize the control service
		AccedoControlService.instance = new AccedoControlService(this);

		final File cacheDir = getApplicationContext().getCacheDir();
		new AbcCmsService(cacheDir);

		// boot VideoInfoLocalStorage
		VideoInfoLocalStorage.initialize(this);
		// boot ClosedCaptionsStore
		if (ClosedCaptionsStore.instance == null) {
			// Guarded so an instance created earlier in the process is kept rather than replaced.
			ClosedCaptionsStore.instance = new ClosedCaptionsStore(this);
		}
		castManager = new CastManager(this);
		settings = new Datastore(this);
	}
}
