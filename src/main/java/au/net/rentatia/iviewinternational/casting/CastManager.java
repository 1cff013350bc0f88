package au.net.rentatia.iviewinternational.casting;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcResumablePlayableAssetInfo;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;

import app.cast.progress.MetadataCallback;
import app.cast.progress.ProgressSaver;
import app.storage.Datastore;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A Processor that receives Cast api callbacks
 */

public class CastManager implements SessionManagerListener, LifecycleObserver, MetadataCallback.MetadataListener {


	// holds the house number of the current media being cast, if any
	@Nullable
	public String houseNumber;
	// holds information about the current video, if it is a program
	@Nullable
	public LocalVideoInfo currentVideo;
	// holds the registered cast listeners
	public List<CastListener> listeners;

	public MetadataCallback castListenerHelper = new MetadataCallback(this);
	// holds a reference to the shared cast context
	public CastContext castContext;
	/**
	 * Set to 0 in the constructor; the progress saver's end threshold falls back to it on each
	 * registerSessionCallbacks while no profile gives the recent-completion padding.
	 */
	public int defaultEndThreshold;

	public CastManager(Context context) {
		castContext = CastContext.getSharedInstance(context);
		defaultEndThreshold = 0;
		listeners = new ArrayList<>();
	}

	/**
	 * The first listener subscribes this manager to session events, syncs from any media already
	 * playing and attaches to a session that is already connected. Later listeners are only added
	 * to the list, and duplicates are ignored.
	 */
	@SuppressWarnings("SameParameterValue")
	public void addListener(CastListener listener) {
		if (listeners.size() == 0) {
			castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);
			refresh();
			// if we're already connected, register callbacks on the current session
			final SessionManager sessionManager = castContext.getSessionManager();
			if (sessionManager != null) {
				final CastSession session = sessionManager.getCurrentCastSession();
				if (session != null) {
					registerSessionCallbacks(session);
				}
			}
		}

		if (!listeners.contains(listener)) {
			listeners.add(listener);
			castContext.addCastStateListener(listener);
		}
	}

	/**
	 * Session events stay subscribed until the last listener is removed.
	 */
	public void removeListener(CastListener listener) {
		listeners.remove(listener);
		castContext.removeCastStateListener(listener);
		if (listeners.size() == 0) {
			castContext.getSessionManager().removeSessionManagerListener(this, CastSession.class);
		}
	}

	public void handleSessionResumed(CastSession session) {
		notifyListenersConnected(session);
	}

	/**
	 * Only detaches the progress saver; the listeners and the session are left as they are.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void closeCastManager() {
		final SessionManager sessionManager = castContext.getSessionManager();
		if (sessionManager != null) {
			final CastSession session = sessionManager.getCurrentCastSession();
			if (session != null) {
				stopProgressTracking(session);
			}
		}
	}

	public void handleSessionResuming() {
		// noop
	}

	public void handleSessionStarting() {
		// noop
	}

	public void handleSessionStarted(CastSession castSession) {
		notifyListenersConnected(castSession);
	}

	public void stopProgressTracking(CastSession session) {
		final RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
		if (remoteMediaClient != null) {
			remoteMediaClient.removeProgressListener(ProgressSaver.getInstance(VideoInfoLocalStorage.getInstance()));
		}
	}

	@Override
	public void onSessionEnded(Session session, int error) {
		// Listeners are told the end reason: 0 when the session ended normally.
		handleSessionEnded(error);
	}

	@Override
	public void onSessionEnding(Session session) {
		// Clearing here makes isCastingHouseNumber return false while the session is ending.
		clearHouseNumber();
	}

	@Override
	public void onSessionResumeFailed(Session session, int error) {
		handleResumeFailure(error);
	}

	@Override
	public void onSessionResumed(Session session, boolean wasSuspended) {
		handleSessionResumed((CastSession) session);
	}

	@Override
	public void onSessionResuming(Session session, String sessionId) {
		handleSessionResuming();
	}

	@Override
	public void onSessionStartFailed(Session session, int error) {
		handleStartFailure(error);
	}

	@Override
	public void onSessionStarted(Session session, String sessionId) {
		handleSessionStarted((CastSession) session);
	}

	@Override
	public void onSessionStarting(Session session) {
		handleSessionStarting();
	}

	@Override
		public void onSessionSuspended(Session session, int reason) {
			handleSessionSuspended();
		}

	/**
	 * Re-syncs houseNumber and currentVideo from what the receiver reports. Does nothing when
	 * there is no session, media info or metadata.
	 */
	@Override
	public void refresh() {
		CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
		if (castSession != null) {
			// if we see something that tells us what is being played, make sure the house number is set
			RemoteMediaClient rmc = castSession.getRemoteMediaClient();
			if (rmc != null && rmc.getMediaInfo() != null && rmc.getMediaInfo().getMetadata() != null) {
				MediaMetadata metadata = rmc.getMediaInfo().getMetadata();
				int duration = metadata.getInt("duration");
				String type = metadata.getString("type");
				houseNumber = metadata.getString("houseNumber");
				if ("program".equals(type)) {
					// A new LocalVideoInfo is made only when the house number changes, so repeated
					// refreshes keep the tracked progress.
					if (currentVideo == null ||
							!currentVideo.getId().equals(houseNumber)) {
						currentVideo = new LocalVideoInfo();
						currentVideo.setProgress(0);
						// For example, 1800 s becomes 1,800,000 ms. The int overflows past
						// 2,147,483 s.
						currentVideo.setDuration(duration * 1000); // duration is in seconds and we work in millis
						currentVideo.setId(houseNumber);
						// The progress saver holds its own reference, so the new currentVideo
						// reaches it only through this call.
						registerSessionCallbacks(castSession);
					}
				} else {
					// Media that is not a program gets no progress tracking.
					stopProgressTracking(castSession);
					currentVideo = null;
				}
			}
		}
	}

	@CallSuper
	public void handleSessionSuspended() {
		// noop
	}

	public void handleStartFailure(int statusCode) {
		notifyListenersStopped(statusCode);
	}

	public void clearHouseNumber() {
		houseNumber = null;
	}

	public void handleResumeFailure(int statusCode) {
		notifyListenersStopped(statusCode);
	}

	@CallSuper
	public void handleSessionEnded(int statusCode) {
		notifyListenersStopped(statusCode); // zero = success
	}

	/**
	 * Does nothing for a null session. Otherwise progress tracking is attached before any listener
	 * hears of the connection.
	 */
	public final void notifyListenersConnected(CastSession castSession) {
		if (castSession != null) {
			registerSessionCallbacks(castSession);
			for (CastListener l : listeners) {
				l.onConnected(this);
			}
		}
	}

	/**
	 * Is a Chromecast session connected
	 *
	 * @return boolean
	 */
	public boolean isCastConnected() {
		final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
		return castSession != null && castSession.isConnected();
	}

	/**
	 * Is a Chromecast connected and casting the given house number
	 *
	 * @param houseNumber The house number to check to see if it is currently being casting.
	 *
	 * @return boolean
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean isCastingHouseNumber(String houseNumber) {
		// compare against the cached current house number
		return isCastConnected() && houseNumber.equals(this.houseNumber);
	}

	/**
	 * Starts the casting session and plays the selected media
	 *
	 * @param media      {@link AbcResumablePlayableAssetInfo} - data about the video
	 * @param resumeTime time to resume from, in milliseconds
	 * @param index      index of the item in the queue
	 *
	 * @return boolean
	 */
	public boolean castAsset(AbcResumablePlayableAssetInfo media,
	                         int resumeTime,
	                         int index) {
		// Cached before the session check, so it changes even when this method returns false.
		houseNumber = media.getAbcPlayableAssetInfo().getHouseNumber();


		CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

		if (castSession == null) {
			return false;
		}

		final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

		if (remoteMediaClient != null) {
			// One-shot callback: listeners get the first status update after the load, then the
			// callback unregisters itself.
			remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
				@Override
				public void onStatusUpdated() {
					for (CastListener l : listeners) {
						l.onMediaStatusUpdated();
					}
					remoteMediaClient.unregisterCallback(this);
				}
			});

			// Milliseconds to whole seconds, truncating: 90500 becomes 90.
			resumeTime /= 1000;

			// houseNumber must be non-null here because String.replace throws on a null
			// replacement.
			final String dataString = "iview://video/{houseNumber}?resumeTime={position}&item={index}&platform=intl&autoplay=false"
					.replace("{houseNumber}", houseNumber)
					.replace("{position}", String.valueOf(resumeTime))
					.replace("{index}", String.valueOf(index));

			final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			mediaMetadata.putString(MediaMetadata.KEY_TITLE, media.getAbcPlayableAssetInfo().getShowTitle());
			mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, media.getAbcPlayableAssetInfo().getEpisodeTitle());
			mediaMetadata.addImage(new WebImage(Uri.parse(media.getAbcPlayableAssetInfo().getThumbnail())));


			final MediaInfo mediaInfo = new MediaInfo.Builder(dataString)
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("videos/mp4")
					.setMetadata(mediaMetadata)
					.setStreamDuration(media.getDuration())
					.build();


			final MediaLoadOptions mediaLoadOptions =
					new MediaLoadOptions.Builder()
							.setAutoplay(true)
							.build();
			remoteMediaClient.load(mediaInfo, mediaLoadOptions);
			remoteMediaClient.play();
			return true;
		}
		return false;
	}

	public void registerSessionCallbacks(CastSession castSession) {
		final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
		if (remoteMediaClient != null) {
			remoteMediaClient.registerCallback(castListenerHelper);
			// add a progress listener, updated every 5 seconds
			final ProgressSaver progressListener = ProgressSaver.getInstance(VideoInfoLocalStorage.getInstance());
			// The saver keeps its own copies of these fields. After currentVideo is reassigned,
			// this must run again for the saver to see the new value.
			final ControlProfileData profile = new Datastore(null).getProfile();
			progressListener.endThreshold = profile != null ? profile.getRecentCompletionPadding() * 1000 : defaultEndThreshold;
			progressListener.currentVideo = currentVideo;
			remoteMediaClient.addProgressListener(progressListener, 5000);
		}
	}


	// notifies CastListeners that the cast has finished or failed
	public final void notifyListenersStopped(int statusCode) {
		// Cleared first so that isCastingHouseNumber is already false inside the listener
		// callbacks.
		houseNumber = null;

		final CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
		if (castSession != null) {
			final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
			if (remoteMediaClient != null) {
				remoteMediaClient.removeProgressListener(ProgressSaver.getInstance(VideoInfoLocalStorage.getInstance()));
			}
		}

		for (CastListener l : listeners) {
			// error is true for any code other than SUCCESS. The message is that code's name
			// string.
			l.onStatusChanged(
					statusCode != CastStatusCodes.SUCCESS,
					CastStatusCodes.getStatusCodeString(statusCode)
			);
		}
	}

	/**
	 * Extends CastStateListener so a listener can be passed straight to addCastStateListener.
	 */
	public interface CastListener extends CastStateListener {
		void onConnected(CastManager castManager);

		@SuppressWarnings("SameParameterValue")
		void onStatusChanged(boolean error, String statusMessage);

		void onMediaStatusUpdated();
	}
}
