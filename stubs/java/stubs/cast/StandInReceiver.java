/*
 * Simulates the receiver end of the media channel on the main looper. sendMessage parses the JSON
 * request and posts it, so handle runs only after the sender's call returns, and it is dropped
 * once release has run. handle updates the media, position and player state, then sendStatus
 * answers with one MEDIA_STATUS carrying the request's id, through the registered callback or else
 * straight into the client. Position is kept as positionMs taken at positionAtRealtime. While
 * playing, it grows with elapsedRealtime up to the duration, when the posted finish task makes the
 * player idle with reason FINISHED.
 */
package stubs.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzah;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Cast stand-in ({@link CastStandIn}): the receiver application running on the
 * stand-in device, at the other end of the media channel of the session's (real)
 * {@link RemoteMediaClient}.
 *
 * <p>It does what the app's receiver does with what the app sends, no more: it loads the media of
 * a LOAD message, plays it (the position advances with the clock; PLAY, PAUSE, SEEK and STOP are
 * honoured; at the end it goes idle, reason FINISHED) and answers each request with a MEDIA_STATUS
 * message, as a receiver does, after the sender's call returns. The media it publishes is the
 * MediaInfo the app sent, its metadata carrying the receiver's custom keys: {@code houseNumber}
 * (from the content id {@code iview://video/{houseNumber}?resumeTime=...}), {@code type}
 * ({@code "program"} for a video of known duration, otherwise {@code "live"}) and {@code duration}
 * (whole seconds, from the MediaInfo's stream duration). A load at position 0 starts from the
 * content id's {@code resumeTime} (seconds).
 */
public class StandInReceiver implements zzo {

	public static final String PLAYER_STATE_IDLE = "IDLE";
	public static final String PLAYER_STATE_PLAYING = "PLAYING";
	public static final String PLAYER_STATE_PAUSED = "PAUSED";

	private static final long SUPPORTED_COMMANDS = 1 | 2 | 4 | 8 | 16 | 32; // pause, seek, volume, mute, skip

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final RemoteMediaClient client;
	private Cast.MessageReceivedCallback mediaCallback;
	private String mediaNamespace;

	private JSONObject media;
	private String playerState = PLAYER_STATE_IDLE;
	private String idleReason;
	private long mediaSessionId;
	private long positionMs;
	private long positionAtRealtime;
	private double volume = 1d;
	private boolean mute;
	private boolean released;
	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			positionMs = durationMs();
			positionAtRealtime = SystemClock.elapsedRealtime();
			playerState = PLAYER_STATE_IDLE;
			idleReason = "FINISHED";
			sendStatus(0);
		}
	};

	StandInReceiver(Context context) {
		client = new RemoteMediaClient(new zzah(null));
		client.zza(this);
		client.zzcw();
	}

	/** The session's RemoteMediaClient, connected to this receiver. */
	public RemoteMediaClient getClient() {
		return client;
	}

	/** The media loaded last, as the receiver publishes it (JSON, with the custom metadata keys), or null. */
	public JSONObject getLoadedMedia() {
		try {
			return media == null ? null : new JSONObject(media.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The content id of the loaded media, or null. */
	public String getContentId() {
		return media == null ? null : media.optString("contentId", null);
	}

	/** The receiver's play position in milliseconds. */
	public long getPositionMs() {
		if (PLAYER_STATE_PLAYING.equals(playerState)) {
			return Math.min(positionMs + SystemClock.elapsedRealtime() - positionAtRealtime,
					durationMs() > 0 ? durationMs() : Long.MAX_VALUE);
		}
		return positionMs;
	}

	/** IDLE, PLAYING or PAUSED. */
	public String getPlayerState() {
		return playerState;
	}

	public boolean isPlaying() {
		return PLAYER_STATE_PLAYING.equals(playerState);
	}

	/** The last idle reason (FINISHED, CANCELLED...), or null. */
	public String getIdleReason() {
		return idleReason;
	}

	void release() {
		released = true;
		handler.removeCallbacksAndMessages(null);
	}

	private long durationMs() {
		return media == null ? -1 : Math.round(media.optDouble("duration", -1) * 1000);
	}

	// the media channel, as the Cast API client carries it to and from the device

	@Override
	public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
		mediaNamespace = namespace;
		mediaCallback = callback;
	}

	@Override
	public void removeMessageReceivedCallbacks(String namespace) {
		if (namespace != null && namespace.equals(mediaNamespace)) {
			mediaCallback = null;
		}
	}

	@Override
	public PendingResult<Status> sendMessage(String namespace, String message) {
		if (released) {
			return PendingResults.immediatePendingResult(new Status(2005)); // NOT_ALLOWED: no session
		}
		try {
			final JSONObject request = new JSONObject(message);
			final long requestId = request.optLong("requestId", 0);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!released) {
						handle(request, requestId);
					}
				}
			});
			return PendingResults.immediatePendingResult(new Status(0));
		} catch (JSONException e) {
			return PendingResults.immediatePendingResult(new Status(2001)); // INVALID_REQUEST
		}
	}

	private void handle(JSONObject request, long requestId) {
		final String type = request.optString("type");
		if ("LOAD".equals(type)) {
			load(request.optJSONObject("media"), request.optBoolean("autoplay", true),
					Math.round(request.optDouble("currentTime", 0) * 1000));
		} else if (media != null && "PLAY".equals(type)) {
			setPlaying(true);
		} else if (media != null && "PAUSE".equals(type)) {
			setPlaying(false);
		} else if (media != null && "SEEK".equals(type)) {
			final boolean playing = "PLAYBACK_START".equals(request.optString("resumeState"))
					|| (!"PLAYBACK_PAUSE".equals(request.optString("resumeState")) && isPlaying());
			positionMs = Math.max(0, Math.round(request.optDouble("currentTime", 0) * 1000));
			if (durationMs() > 0) {
				positionMs = Math.min(positionMs, durationMs());
			}
			positionAtRealtime = SystemClock.elapsedRealtime();
			playerState = PLAYER_STATE_PAUSED;
			setPlaying(playing);
		} else if (media != null && "STOP".equals(type)) {
			handler.removeCallbacks(finish);
			positionMs = getPositionMs();
			playerState = PLAYER_STATE_IDLE;
			idleReason = "CANCELLED";
		} else if ("SET_VOLUME".equals(type)) {
			final JSONObject v = request.optJSONObject("volume");
			if (v != null) {
				volume = v.optDouble("level", volume);
				mute = v.optBoolean("muted", mute);
			}
		}
		sendStatus(requestId);
	}

	private void load(JSONObject sentMedia, boolean autoplay, long startMs) {
		if (sentMedia == null) {
			return;
		}
		handler.removeCallbacks(finish);
		try {
			media = new JSONObject(sentMedia.toString());
			JSONObject metadata = media.optJSONObject("metadata");
			if (metadata == null) {
				metadata = new JSONObject().put("metadataType", MediaMetadata.MEDIA_TYPE_GENERIC);
				media.put("metadata", metadata);
			}
			final Uri contentId = Uri.parse(media.optString("contentId", ""));
			final String houseNumber = contentId.getLastPathSegment();
			final long durationSeconds = Math.round(media.optDouble("duration", -1));
			final boolean live = "LIVE".equals(media.optString("streamType")) || durationSeconds <= 0;
			if (houseNumber != null) {
				metadata.put("houseNumber", houseNumber);
			}
			metadata.put("type", "video".equals(contentId.getHost()) && !live ? "program" : "live");
			metadata.put("duration", (int) Math.max(durationSeconds, 0));
			if (startMs <= 0 && contentId.isHierarchical() && contentId.getQueryParameter("resumeTime") != null) {
				try {
					startMs = Long.parseLong(contentId.getQueryParameter("resumeTime")) * 1000;
				} catch (NumberFormatException e) {
					startMs = 0;
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mediaSessionId++;
		idleReason = null;
		positionMs = Math.max(0, startMs);
		positionAtRealtime = SystemClock.elapsedRealtime();
		playerState = PLAYER_STATE_PAUSED;
		setPlaying(autoplay);
	}

	private void setPlaying(boolean playing) {
		positionMs = getPositionMs();
		positionAtRealtime = SystemClock.elapsedRealtime();
		handler.removeCallbacks(finish);
		playerState = playing ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED;
		if (playing && durationMs() > 0) {
			handler.postDelayed(finish, Math.max(0, durationMs() - positionMs));
		}
	}

	private void sendStatus(long requestId) {
		try {
			final JSONArray statuses = new JSONArray();
			if (media != null) {
				final JSONObject status = new JSONObject()
						.put("mediaSessionId", mediaSessionId)
						.put("playbackRate", 1)
						.put("playerState", playerState)
						.put("currentTime", getPositionMs() / 1000d)
						.put("supportedMediaCommands", SUPPORTED_COMMANDS)
						.put("volume", new JSONObject().put("level", volume).put("muted", mute))
						.put("media", media);
				if (idleReason != null) {
					status.put("idleReason", idleReason);
				}
				statuses.put(status);
			}
			final String message = new JSONObject()
					.put("type", "MEDIA_STATUS")
					.put("requestId", requestId)
					.put("status", statuses)
					.toString();
			if (mediaCallback != null) {
				mediaCallback.onMessageReceived(CastStandIn.session != null ? CastStandIn.session.getCastDevice() : null,
						mediaNamespace, message);
			} else {
				client.onMessageReceived(null, RemoteMediaClient.NAMESPACE, message);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// the rest of the Cast API client

	@Override
	public void connect() {
	}

	@Override
	public void disconnect() {
		release();
	}

	@Override
	public void requestStatus() {
	}

	@Override
	public int getActiveInputState() {
		return -1;
	}

	@Override
	public int getStandbyState() {
		return -1;
	}

	@Override
	public ApplicationMetadata getApplicationMetadata() {
		return null;
	}

	@Override
	public String getApplicationStatus() {
		return "Ready To Cast";
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}

	@Override
	public double getVolume() {
		return volume;
	}

	@Override
	public void setMute(boolean mute) {
		this.mute = mute;
	}

	@Override
	public boolean isMute() {
		return mute;
	}

	@Override
	public PendingResult<Cast.ApplicationConnectionResult> zzf(String applicationId, String sessionId) {
		return null;
	}

	@Override
	public PendingResult<Cast.ApplicationConnectionResult> zzc(String applicationId, LaunchOptions options) {
		return null;
	}

	@Override
	public void zzn(String applicationId) {
	}
}
