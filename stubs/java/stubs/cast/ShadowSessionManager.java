/*
 * Current-session queries, start and end go straight to CastStandIn, and endCurrentSession ignores
 * stopCasting. Only listeners that CastStandIn.isCastSessionListener accepts are kept, each once,
 * in the shared sessionListeners list.
 */
package stubs.cast;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.zzt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): the session manager reports the stand-in's
 * session and tells the stand-in's session events to its listeners.
 */
@Implements(SessionManager.class)
public class ShadowSessionManager {

	@Implementation
	protected void __constructor__(zzt sessionManagerImpl, Context context) {
	}

	@Implementation
	public Session getCurrentSession() {
		return CastStandIn.session;
	}

	@Implementation
	public CastSession getCurrentCastSession() {
		return CastStandIn.session;
	}

	@Implementation
	public void endCurrentSession(boolean stopCasting) {
		CastStandIn.endSession(0);
	}

	@Implementation
	public void startSession(Intent intent) {
		CastStandIn.connect();
	}

	@Implementation
	public void addSessionManagerListener(SessionManagerListener<Session> listener) {
		addSessionManagerListener(listener, Session.class);
	}

	@Implementation
	public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
		if (listener == null) {
			throw new NullPointerException("SessionManagerListener can't be null");
		}
		if (CastStandIn.isCastSessionListener(listener, sessionClass)
				&& !CastStandIn.sessionListeners.contains(listener)) {
			CastStandIn.sessionListeners.add(listener);
		}
	}

	@Implementation
	public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
		CastStandIn.sessionListeners.remove(listener);
	}

	@Implementation
	public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class sessionClass) {
		CastStandIn.sessionListeners.remove(listener);
	}
}
