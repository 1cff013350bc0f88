/*
 * Holds, in static fields, the whole state of a simulated Cast device and session for Robolectric
 * tests. The shadows read that state and register their listeners here, and the public methods
 * change it and then notify the listeners in the framework's order. checkApplication wipes
 * everything when Robolectric makes a new Application, and reset also clears the MediaRouter's
 * global instance so routes do not carry over between tests. Routes are published only once a
 * context exists, so calling setDevicesAvailable before the app asks for its CastContext takes
 * effect on that first getSharedInstance.
 */
package stubs.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.internal.zzk;
import com.google.android.gms.cast.framework.zzt;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.zzq;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the Cast device and Google Play services under Robolectric.
 *
 * <p>Under Robolectric there is no Google Play services module, so the real
 * {@code play-services-cast-framework} classes cannot reach a Cast device. The shadows in this
 * package ({@link ShadowCastContext}, {@link ShadowSessionManager}, {@link ShadowSession},
 * {@link ShadowCastSession}, {@link ShadowIntroPulse}, {@link ShadowCastModule}, registered in
 * {@code src/test/resources/robolectric.properties}) answer the framework's entry points from the
 * state kept here, {@link StandInRouteProvider} shows the device to the MediaRouter, and
 * {@link StandInReceiver} plays the receiver on the other end of the media channel of the real
 * {@code RemoteMediaClient}.
 *
 * <p>At start nothing is found: no devices, no session. A test or a run can then make a device
 * available ({@link #setDevicesAvailable}), connect a session ({@link #connect}), end it with or
 * without an error ({@link #endSession}) or have it fail to start ({@link #failToStartSession}).
 */
public final class CastStandIn {

	/** Friendly name of the one device the stand-in offers. */
	public static final String DEVICE_NAME = "Living Room TV";
	/** Route id of that device in the MediaRouter. */
	public static final String ROUTE_ID = "stand-in-cast-device";

	static CastContext castContext;
	static Context context;
	static CastOptions castOptions;
	static SessionManager sessionManager;
	static final List<CastStateListener> castStateListeners = new ArrayList<>();
	static final List<SessionManagerListener> sessionListeners = new ArrayList<>();

	static boolean devicesAvailable;
	static CastSession session;
	static int sessionState = ShadowSession.DISCONNECTED;
	static StandInReceiver receiver;
	static StandInRouteProvider routeProvider;
	static int sessionCount;

	private CastStandIn() {
	}

	/** Forgets every device, session and listener (called between tests by the shadows' resetter). */
	public static void reset() {
		castContext = null;
		context = null;
		castOptions = null;
		sessionManager = null;
		castStateListeners.clear();
		sessionListeners.clear();
		devicesAvailable = false;
		if (receiver != null) {
			receiver.release();
		}
		session = null;
		sessionState = ShadowSession.DISCONNECTED;
		receiver = null;
		routeProvider = null;
		// the MediaRouter's routes belong to the Application too
		ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
	}

	/**
	 * The stand-in's state belongs to one Application: when Robolectric has made a new one (a new
	 * test), everything from the previous one is forgotten first.
	 */
	static void checkApplication() {
		if (context != null && context != RuntimeEnvironment.getApplication()) {
			reset();
		}
	}

	/** The shared CastContext the app got, or null when nothing asked for it yet. */
	public static CastContext getCastContext() {
		checkApplication();
		return castContext;
	}

	/** The current session, or null when none is connected. */
	public static CastSession getSession() {
		checkApplication();
		return session;
	}

	/** The receiver of the current session, or null when none is connected. */
	public static StandInReceiver getReceiver() {
		checkApplication();
		return receiver;
	}

	/** The receiver application id the app asked for in its CastOptions. */
	public static String getReceiverApplicationId() {
		return castOptions == null ? null : castOptions.getReceiverApplicationId();
	}

	/** The state CastContext.getCastState reports. */
	public static int getCastState() {
		if (session != null && sessionState == ShadowSession.CONNECTED) {
			return CastState.CONNECTED;
		} else if (session != null && sessionState == ShadowSession.CONNECTING) {
			return CastState.CONNECTING;
		}
		return devicesAvailable ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE;
	}

	/**
	 * Makes the one stand-in device appear or go away: the cast state changes and a route for the
	 * app's receiver appears in the MediaRouter (so the media route button shows).
	 */
	public static void setDevicesAvailable(boolean available) {
		checkMainThread();
		if (devicesAvailable == available) {
			return;
		}
		devicesAvailable = available;
		publishRoute();
		// as Play services does, the cast state changes once the MediaRouter has taken the route
		new Handler(Looper.getMainLooper()).post(CastStandIn::notifyCastState);
	}

	static void publishRoute() {
		if (context != null && (devicesAvailable || routeProvider != null)) {
			if (routeProvider == null) {
				routeProvider = new StandInRouteProvider(context, getSelector());
				MediaRouter.getInstance(context).addProvider(routeProvider);
			}
			routeProvider.publish(devicesAvailable);
		}
	}

	/** Whether the stand-in device is available. */
	public static boolean isDevicesAvailable() {
		return devicesAvailable;
	}

	/**
	 * Connects a session to the stand-in device, as when the user picks it in the cast dialog: the
	 * session listeners hear onSessionStarting then onSessionStarted, and the session's
	 * RemoteMediaClient talks to a fresh {@link StandInReceiver}.
	 */
	public static CastSession connect() {
		checkMainThread();
		if (session != null && sessionState == ShadowSession.CONNECTED) {
			return session;
		}
		if (!devicesAvailable) {
			devicesAvailable = true;
			publishRoute();
		}
		// Starting and started are both delivered within this one call, on the calling thread,
		// whereas in the real framework a session starts asynchronously after Play services
		// reaches the device.
		final CastSession starting = newSession();
		session = starting;
		sessionState = ShadowSession.CONNECTING;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionStarting(starting);
		}
		notifyCastState();
		receiver = new StandInReceiver(context);
		sessionState = ShadowSession.CONNECTED;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionStarted(starting, ShadowSession.of(starting).getSessionId());
		}
		notifyCastState();
		return starting;
	}

	/**
	 * A session that fails to start: onSessionStarting then onSessionStartFailed(error), and no
	 * session remains.
	 */
	public static void failToStartSession(int error) {
		checkMainThread();
		final CastSession starting = newSession();
		session = starting;
		sessionState = ShadowSession.CONNECTING;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionStarting(starting);
		}
		session = null;
		sessionState = ShadowSession.DISCONNECTED;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionStartFailed(starting, error);
		}
		notifyCastState();
	}

	/**
	 * Ends the current session with the given code (0 when the user stopped casting, a
	 * CastStatusCodes error otherwise): onSessionEnding, then onSessionEnded(error).
	 */
	public static void endSession(int error) {
		checkMainThread();
		final CastSession ending = session;
		if (ending == null) {
			return;
		}
		sessionState = ShadowSession.DISCONNECTING;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionEnding(ending);
		}
		if (receiver != null) {
			receiver.release();
		}
		receiver = null;
		session = null;
		sessionState = ShadowSession.DISCONNECTED;
		for (SessionManagerListener l : new ArrayList<>(sessionListeners)) {
			l.onSessionEnded(ending, error);
		}
		notifyCastState();
	}

	static void notifyCastState() {
		final int state = getCastState();
		for (CastStateListener l : new ArrayList<>(castStateListeners)) {
			l.onCastStateChanged(state);
		}
	}

	static MediaRouteSelector getSelector() {
		final String appId = getReceiverApplicationId();
		String category;
		try {
			category = CastMediaControlIntent.categoryForCast(appId);
		} catch (IllegalArgumentException e) {
			category = "com.google.android.gms.cast.CATEGORY_CAST/" + appId;
		}
		return new MediaRouteSelector.Builder().addControlCategory(category).build();
	}

	static SessionManager sessionManager() {
		if (sessionManager == null) {
			sessionManager = ReflectionHelpers.callConstructor(SessionManager.class,
					ClassParameter.from(zzt.class, null),
					ClassParameter.from(Context.class, context));
		}
		return sessionManager;
	}

	static CastDevice device() {
		// The device is built from fixed values (loopback address, port 8009, the name and route
		// id above) instead of being discovered on the network as Play services does.
		return ReflectionHelpers.callConstructor(CastDevice.class,
				ClassParameter.from(String.class, ROUTE_ID),
				ClassParameter.from(String.class, "127.0.0.1"),
				ClassParameter.from(String.class, DEVICE_NAME),
				ClassParameter.from(String.class, "Chromecast"),
				ClassParameter.from(String.class, "1.0"),
				ClassParameter.from(int.class, 8009),
				ClassParameter.from(List.class, new ArrayList<WebImage>()),
				ClassParameter.from(int.class, CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT),
				ClassParameter.from(int.class, -1),
				ClassParameter.from(String.class, ROUTE_ID),
				ClassParameter.from(String.class, null),
				ClassParameter.from(int.class, -1),
				ClassParameter.from(String.class, null),
				ClassParameter.from(byte[].class, null),
				ClassParameter.from(String.class, null));
	}

	private static CastSession newSession() {
		sessionCount++;
		return ReflectionHelpers.callConstructor(CastSession.class,
				ClassParameter.from(Context.class, context),
				ClassParameter.from(String.class, getSelector().getControlCategories().get(0)),
				ClassParameter.from(String.class, "stand-in-session-" + sessionCount),
				ClassParameter.from(CastOptions.class, castOptions),
				ClassParameter.from(zzq.class, null),
				ClassParameter.from(zzk.class, null));
	}

	static boolean isCastSessionListener(SessionManagerListener listener, Class<?> sessionClass) {
		return sessionClass == null || sessionClass.isAssignableFrom(CastSession.class)
				|| Session.class == sessionClass;
	}

	private static void checkMainThread() {
		checkApplication();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Must be called from the main thread.");
		}
	}
}
