/*
 * A session reads its state from CastStandIn.sessionState only while it is CastStandIn.session;
 * any other session reports disconnected, and none is ever resuming or suspended or has remaining
 * time.
 */
package stubs.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): a session's state comes from the stand-in
 * instead of Google Play services.
 */
@Implements(Session.class)
public class ShadowSession {

	static final int DISCONNECTED = 0;
	static final int CONNECTING = 1;
	static final int CONNECTED = 2;
	static final int DISCONNECTING = 3;

	@RealObject
	protected Session realSession;
	private String category;
	private String sessionId;

	static ShadowSession of(Session session) {
		return Shadow.extract(session);
	}

	@Implementation
	protected void __constructor__(Context context, String category, String sessionId) {
		this.category = category;
		this.sessionId = sessionId;
	}

	private int state() {
		return realSession == CastStandIn.session ? CastStandIn.sessionState : DISCONNECTED;
	}

	@Implementation
	public final String getCategory() {
		return category;
	}

	@Implementation
	public final String getSessionId() {
		return sessionId;
	}

	@Implementation
	public boolean isConnected() {
		return state() == CONNECTED;
	}

	@Implementation
	public boolean isConnecting() {
		return state() == CONNECTING;
	}

	@Implementation
	public boolean isDisconnecting() {
		return state() == DISCONNECTING;
	}

	@Implementation
	public boolean isDisconnected() {
		return state() == DISCONNECTED;
	}

	@Implementation
	public boolean isResuming() {
		return false;
	}

	@Implementation
	public boolean isSuspended() {
		return false;
	}

	@Implementation
	public long getSessionRemainingTimeMs() {
		return 0L;
	}
}
