/*
 * Builds ExoPlayer media sources from a URL and a content type, using the settings held in its
 * public fields. createMediaSource picks the DASH, HLS, smooth-streaming or progressive factory.
 * It then applies the shared DRM session manager and optional stream-key filtering, and passes the
 * source through attachSubtitles and attachEventListener. All configuration fields are read at
 * build time, so they must be set before createMediaSource is called, and changing them affects
 * only sources built afterwards.
 */
package app.player.ads;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import media.source.DataSourceHelper;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import java.util.ArrayList;
import java.util.List;

public final class MediaSourceBuilder {
    @NonNull
    public final ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * When non-null, manifests or playlists are filtered to these keys, so only the selected
     * tracks are offered.
     */
    public List<StreamKey> streamKeys;
    /**
     * Passed to both data source factories; false by default.
     */
    public boolean useCache = false;
    public ExoPlayerView playerView;
    public ViewGroup adsContainer;
    public AdsLoader adsLoader;
    public MediaSourceEventListener eventListener;
    public String subtitleUrl;
    public String userAgent;
    public LoadControl loadControl;
    /**
     * Set by the player view before it builds its sources; null plays clear content only.
     */
    public DrmSessionManager drmSessionManager;

    public MediaSourceBuilder(@Nullable ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Static accessor for loadControl; it returns null until a caller sets the field.
     */
    public static LoadControl getLoadControl(MediaSourceBuilder builder) {
        return builder.loadControl;
    }

    public final MediaSource createMediaSource(@NonNull Context context, @NonNull MediaItem mediaItem) {
        Uri uri = Uri.parse(mediaItem.url);

        // -1 means the content type is inferred from the URI
        int type = mediaItem.type;
        if (type == -1) {
            // The whole path is used, so a smooth-streaming ".../video.ism/Manifest" gives TYPE_SS;
            // "index.m3u8" gives TYPE_HLS and "movie.mp4" gives TYPE_OTHER.
            type = Util.inferContentType(uri);
        }

        // Manifests and media use separate factories, and the boolean flag is the only argument
        // that differs between them.
        DataSource.Factory manifestDataSourceFactory = DataSourceHelper.createDataSourceFactory(context, userAgent, false, useCache);
        DataSource.Factory mediaDataSourceFactory = DataSourceHelper.createDataSourceFactory(context, userAgent, true, useCache);
        switch (type) {
            case C.TYPE_DASH: {
                DefaultDashChunkSource.Factory factory = new DefaultDashChunkSource.Factory(mediaDataSourceFactory);
                DashMediaSource.Factory sourceFactory = new DashMediaSource.Factory(factory, manifestDataSourceFactory);
                // The same DRM manager is applied in every branch, so DASH, HLS, SS and
                // progressive sources all share it.
                sourceFactory.setDrmSessionManager(drmSessionManager);

                if (streamKeys != null) {
                    sourceFactory.setManifestParser(new FilteringManifestParser<>(new DashManifestParser(), streamKeys));
                }

                MediaSource mediaSource = sourceFactory.createMediaSource(uri);
                // Subtitles are merged before the listener is attached, so the listener is
                // registered on the merged source rather than on the video part alone.
                mediaSource = attachSubtitles(mediaSource, manifestDataSourceFactory);
                mediaSource = attachEventListener(mediaSource);

                return mediaSource;
            }
            case C.TYPE_HLS: {
                HlsMediaSource.Factory sourceFactory = new HlsMediaSource.Factory(mediaDataSourceFactory);
                sourceFactory.setDrmSessionManager(drmSessionManager);

                if (streamKeys != null) {
                    sourceFactory.setPlaylistParserFactory(new FilteringHlsPlaylistParserFactory(new DefaultHlsPlaylistParserFactory(), streamKeys));
                }

                MediaSource mediaSource = sourceFactory.createMediaSource(uri);
                // The HLS branch builds no separate manifest factory, so its subtitles load
                // through the media factory.
                mediaSource = attachSubtitles(mediaSource, mediaDataSourceFactory);
                mediaSource = attachEventListener(mediaSource);

                return mediaSource;
            }
            case C.TYPE_SS: {
                DefaultSsChunkSource.Factory factory = new DefaultSsChunkSource.Factory(mediaDataSourceFactory);
                SsMediaSource.Factory sourceFactory = new SsMediaSource.Factory(factory, manifestDataSourceFactory);
                sourceFactory.setDrmSessionManager(drmSessionManager);

                if (streamKeys != null) {
                    sourceFactory.setManifestParser(new FilteringManifestParser<>(new SsManifestParser(), streamKeys));
                }

                MediaSource mediaSource = sourceFactory.createMediaSource(uri);
                mediaSource = attachSubtitles(mediaSource, manifestDataSourceFactory);
                mediaSource = attachEventListener(mediaSource);

                return mediaSource;
            }
            case C.TYPE_OTHER: {
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                mediaSource = attachSubtitles(mediaSource, mediaDataSourceFactory);
                mediaSource = attachEventListener(mediaSource);

                return mediaSource;
            }
            // An explicit type outside the four handled constants yields null, with no subtitles
            // or listener attached, so callers must check the result.
            default:
                return null;
        }
    }

    /**
     * With no subtitleUrl the source is returned unchanged. Otherwise a single WebVTT sample
     * source is merged alongside it, marked auto-select, with language "en" and unknown duration.
     */
    public final MediaSource attachSubtitles(@NonNull MediaSource mediaSource, @NonNull DataSource.Factory dataSourceFactory) {
        if (subtitleUrl != null) {
            Uri vttUri = Uri.parse(subtitleUrl);
            Format vttFormat = Format.createTextSampleFormat(null, MimeTypes.TEXT_VTT, C.SELECTION_FLAG_AUTOSELECT, "en");
            MediaSource vttMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(vttUri, vttFormat, C.TIME_UNSET);
            // MergingMediaSource plays both as one, so the text track is offered beside the video
            // tracks.
            mediaSource = new MergingMediaSource(mediaSource, vttMediaSource);
        }

        return mediaSource;
    }

    /**
     * Returns the same instance, and registers the listener on DataSourceHelper.mainHandler when
     * one is set.
     */
    public final MediaSource attachEventListener(@NonNull MediaSource mediaSource) {
        if (eventListener != null) {
            mediaSource.addEventListener(DataSourceHelper.mainHandler, eventListener);
        }

        return mediaSource;
    }

    /**
     * Value pair of a URL and a content type, where type -1 asks createMediaSource to infer the
     * type from the URL.
     */
    public static class MediaItem {
        @NonNull
        public final String url;
        public final int type;

        public MediaItem(@NonNull String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MediaItem)) {
                return false;
            }
            MediaItem mediaItem = (MediaItem) other;
            // Type is compared before the string, as the cheaper check.
            if (type != mediaItem.type) {
                return false;
            }
            return url.equals(mediaItem.url);
        }

        @Override
        public final int hashCode() {
            // The hash combines the same two fields that equals compares. For example, equal URLs
            // with types 0 and 2 differ by 2 in hash and are unequal.
            int result = url.hashCode();
            result = 31 * result + type;
            return result;
        }
    }
}
