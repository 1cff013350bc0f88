/*
 * Turns app events into analytics schema events and hands each one to the shared
 * AnalyticsManager.pluginHub. Screen views for control pages, collections and shows are built with
 * PageAnalyticsData's builder and then go through sendPageEvent, which adds program fields for
 * non-page content and the canonical URL for all. Video calls map one to one onto media events:
 * trackVideoLoad sends Started, trackVideo sends Play with metadata and context, and pause, start,
 * end and reset send Paused, Resumed, Ended and Ended. The class has no fields, so each call works
 * only from its arguments.
 */
package app.analytics2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.plugins.AnalyticsManager;
import app.analytics.plugins.hooks.MediaListener;
import app.analytics.schema.ContentKey;
import app.analytics.schema.Environment;
import app.analytics.schema.Platform;
import app.analytics.schema.event.ArticleEvent;
import app.analytics.schema.event.CommonArgs;
import app.analytics.schema.event.MediaEvent;
import app.analytics.schema.event.PageEvent;
import app.media.model.ContentType;
import app.media.model.EntryPoint;
import app.media.model.MediaContext;
import app.media.model.MediaMetadata;
import app.media.model.MediaType;
import app.media.model.PlayType;
import app.media.model.QualityProfile;
import app.media.model.SourceSystem;
import app.media.model.StreamType;

import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;

import java.util.concurrent.TimeUnit;

public class AnalyticsTracker {

    public AnalyticsTracker() {
        CommonArgs commonArgs = new CommonArgs(Platform.ANDROID, "1.0.3",
                Integer.toString(61), Environment.PRODUCTION);
    }

    public void trackArticle(@NonNull EntryPoint entryPoint) {
        final String articleId = "article_id";
        // Whole seconds since the epoch, with the milliseconds truncated rather than rounded; for
        // example, 5,999 ms becomes 5 s.
        final long startedAtEpochSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        // The article event is sent through the hub's trackAppLaunch entry point with the fixed id
        // "article_id", not through a screen or media call.
        AnalyticsManager.pluginHub.trackAppLaunch(new ArticleEvent(articleId, entryPoint, startedAtEpochSeconds));
    }

    public void trackVideoStart() {
        // Emits Resumed; the Started event comes from trackVideoLoad and the Play event from
        // trackVideo.
        AnalyticsManager.pluginHub.trackMedia(new MediaEvent.Resumed());
    }

    public void trackVideoEnd() {
        AnalyticsManager.pluginHub.trackMedia(new MediaEvent.Ended());
    }

    public void trackVideoPause() {
        AnalyticsManager.pluginHub.trackMedia(new MediaEvent.Paused());
    }

    /**
     * The analytics title serves as both the title and the page name; the slug only affects values
     * that hold the <_links.self.href> placeholder.
     */
    public void trackPage(@NonNull ControlPageData pageData, @Nullable String slug) {
        PageAnalyticsData.PageAnalyticsDataBuilder builder = new PageAnalyticsData.PageAnalyticsDataBuilder()
                .setTitle(pageData.getAnalyticsTitle())
                .setPageName(pageData.getAnalyticsTitle())
                .setScreenType(pageData.getAnalyticsScreenType())
                .setCanonicalUrl(pageData.getCanonicalUrl())
                .setUri(pageData.getAnalyticsUri())
                .setSlug(slug);
        // Section is always empty here, because orEmpty("") simply returns "".
        builder.section = PageAnalyticsData.PageAnalyticsDataBuilder.orEmpty("");
        // The content type is looked up from the page's analytics label, with SCREEN passed to
        // findByLabel as the fallback argument.
        builder.contentType = ContentType.Companion.findByLabel(pageData.getAnalyticsContentType(), ContentType.SCREEN);
        // isPage true means the event carries the canonical URL but no program name or ids.
        sendPageEvent(builder.build(), true);
    }

    /**
     * The URL and URI are templates whose <_links.self.href> placeholder build() replaces with the
     * slug; with a null or empty slug the placeholder is sent unchanged.
     */
    public void trackCollection(@NonNull AbcCollection collection, @Nullable String slug) {
        PageAnalyticsData.PageAnalyticsDataBuilder builder = new PageAnalyticsData.PageAnalyticsDataBuilder()
                .setTitle(collection.getTitle())
                .setPageName(collection.getTitle())
                .setScreenType("Collection")
                .setCanonicalUrl("https://video.example/<_links.self.href>")
                .setUri("video://<_links.self.href>")
                .setSlug(slug);
        builder.section = PageAnalyticsData.PageAnalyticsDataBuilder.orEmpty("");
        builder.contentType = ContentType.COLLECTION;
        // Only collections and shows set an id; control pages keep the builder's default "".
        builder.id = collection.getId();
        sendPageEvent(builder.build(), false);
    }

    /**
     * Same flow as trackCollection, but with screen type "Show" and content type SHOW.
     */
    public void trackShow(@NonNull AbcDetailsInfo info, @Nullable String slug) {
        PageAnalyticsData.PageAnalyticsDataBuilder builder = new PageAnalyticsData.PageAnalyticsDataBuilder()
                .setTitle(info.getTitle())
                .setPageName(info.getTitle())
                .setScreenType("Show")
                .setCanonicalUrl("https://video.example/<_links.self.href>")
                .setUri("video://<_links.self.href>")
                .setSlug(slug);
        builder.section = PageAnalyticsData.PageAnalyticsDataBuilder.orEmpty("");
        builder.contentType = ContentType.SHOW;
        builder.id = info.getId();
        sendPageEvent(builder.build(), false);
    }

    public void sendPageEvent(@NonNull PageAnalyticsData pageAnalyticsData, boolean isPage) {
        // The 0.0 and null positional arguments are the same for every screen; the field order
        // must match PageEvent's constructor.
        PageEvent pageEvent = new PageEvent(pageAnalyticsData.title, pageAnalyticsData.pageName,
                pageAnalyticsData.section, pageAnalyticsData.uri, 0.0, null,
                pageAnalyticsData.screenType, pageAnalyticsData.contentType);

        // Non-page content reuses its data: the program name is the title, and the program id and
        // id are both the same id value.
        if (!isPage) {
            pageEvent.putParam(ContentKey.PROGRAM_NAME, pageAnalyticsData.title);
            pageEvent.putParam(ContentKey.PROGRAM_ID, pageAnalyticsData.id);
            pageEvent.putParam(ContentKey.ID, pageAnalyticsData.id);
        }

        pageEvent.putParam(ContentKey.CANONICAL_URL, pageAnalyticsData.canonicalUrl);

        AnalyticsManager.pluginHub.trackScreenView(pageEvent);
    }

    public void trackVideo(VideoAnalytics videoData, MediaListener.MediaResultListener mediaResultListener, MediaListener.MediaMarker mediaMarker) {
        // A missing progress is derived as a fraction string, e.g. 30 s into 120 s gives "0.25";
        // when either number is not positive it becomes "0". A progress the caller already set is
        // kept, and the result is written back into videoData.
        if (videoData.progress == null && videoData.durationSeconds > 0 && videoData.progressSeconds > 0) {
            videoData.progress = Float.toString((float) videoData.progressSeconds / (float) videoData.durationSeconds);
        } else if (videoData.progress == null) {
            videoData.progress = "0";
        }

        // Duration and progress seconds are passed as decimal strings, and the fields must follow
        // MediaMetadata's positional order.
        MediaMetadata mediaMetadata = new MediaMetadata(
                "title",
                videoData.houseNumber,
                videoData.url,
                Integer.toString(videoData.durationSeconds),
                videoData.seriesId,
                videoData.seriesTitle,
                "",
                "",
                videoData.live,
                videoData.progress,
                Integer.toString(videoData.progressSeconds),
                SourceSystem.CORE_MEDIA,
                ContentType.VIDEO,
                ""
        );
        // The live flag picks the play type and the stream type; the context takes the stream
        // type's value field, while the Play event below takes the enum itself.
        MediaContext mediaContext = new MediaContext(MediaType.VIDEO, videoData.live ? PlayType.LIVE : PlayType.ON_DEMAND,
                "", false, false, false, false, videoData.casting, false,
                (videoData.live ? StreamType.LIVE : StreamType.ONDEMAND).value, QualityProfile.HIGH, 0, 0);
        // The caller's marker and result listener travel inside the Play event, and autoplay is
        // copied from videoData.
        MediaEvent.Play mediaEvent = new MediaEvent.Play(mediaMetadata, SourceSystem.CORE_MEDIA, MediaType.VIDEO,
                videoData.live ? StreamType.LIVE : StreamType.ONDEMAND, 0.0, null, mediaMarker,
                null, mediaContext, videoData.autoplay, mediaResultListener
        );
        AnalyticsManager.pluginHub.trackMedia(mediaEvent);
    }

    public void trackVideoLoad() {
        AnalyticsManager.pluginHub.trackMedia(new MediaEvent.Started());
    }

    /**
     * At the end of a playlist or when the player closes: stops the progress timer and clears the
     * trackers' media state, which they do on Ended.
     */
    public void reset() {
        trackVideoEnd();
    }
}
