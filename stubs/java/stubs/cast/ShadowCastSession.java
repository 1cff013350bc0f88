/*
 * Routes the session's media client, volume and mute to the shared CastStandIn.receiver, and only
 * the session that is CastStandIn.session gets a client. With no receiver, volume reads 0 and
 * changes are dropped; otherwise each change notifies the added Cast listeners at once.
 */
package stubs.cast;

import android.content.Context;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.internal.zzk;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): a Cast session connected to the stand-in
 * device, whose RemoteMediaClient (the real class) talks to {@link StandInReceiver}.
 */
@Implements(CastSession.class)
public class ShadowCastSession extends ShadowSession {

	private CastDevice device;
	private final Set<Cast.Listener> castListeners = new LinkedHashSet<>();

	@Implementation
	protected void __constructor__(Context context, String category, String sessionId,
			CastOptions options, zzq castApiFactory, zzk mediaNotificationManager) {
		device = CastStandIn.device();
	}

	@Implementation
	public RemoteMediaClient getRemoteMediaClient() {
		final StandInReceiver receiver = CastStandIn.receiver;
		return realSession == CastStandIn.session && receiver != null ? receiver.getClient() : null;
	}

	@Implementation
	public CastDevice getCastDevice() {
		return device;
	}

	@Implementation
	public double getVolume() {
		final StandInReceiver receiver = CastStandIn.receiver;
		return receiver != null ? receiver.getVolume() : 0d;
	}

	@Implementation
	public void setVolume(double volume) {
		final StandInReceiver receiver = CastStandIn.receiver;
		if (receiver != null) {
			receiver.setVolume(volume);
			notifyVolumeChanged();
		}
	}

	@Implementation
	public boolean isMute() {
		final StandInReceiver receiver = CastStandIn.receiver;
		return receiver != null && receiver.isMute();
	}

	@Implementation
	public void setMute(boolean mute) {
		final StandInReceiver receiver = CastStandIn.receiver;
		if (receiver != null) {
			receiver.setMute(mute);
			notifyVolumeChanged();
		}
	}

	@Implementation
	public void addCastListener(Cast.Listener listener) {
		if (listener != null) {
			castListeners.add(listener);
		}
	}

	@Implementation
	public void removeCastListener(Cast.Listener listener) {
		castListeners.remove(listener);
	}

	void notifyVolumeChanged() {
		for (Cast.Listener l : new ArrayList<>(castListeners)) {
			l.onVolumeChanged();
		}
	}

	@Implementation
	public ApplicationMetadata getApplicationMetadata() {
		return null;
	}

	@Implementation
	public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
	}

	@Implementation
	public void removeMessageReceivedCallbacks(String namespace) {
	}

	@Implementation
	public PendingResult<Status> sendMessage(String namespace, String message) {
		// Sends nothing and always reports success, unlike CastSession, which sends the message to
		// the receiver.
		return PendingResults.immediatePendingResult(new Status(CastStatusCodes.SUCCESS));
	}

	@Implementation
	public int getActiveInputState() {
		return -1;
	}

	@Implementation
	public int getStandbyState() {
		return -1;
	}

	@Implementation
	public String getApplicationStatus() {
		return CastStandIn.receiver != null ? "Ready To Cast" : null;
	}

	@Implementation
	public void requestStatus() {
	}
}
