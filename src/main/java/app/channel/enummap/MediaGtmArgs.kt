/*
 * Playback analytics payload for GTM, sent as a BaseEvent. There are three ways to build one: the
 * primary constructor with named fields, a reporter-style constructor that renames arguments, or a
 * prebuilt Bundle. buildArgs reuses the cached bundle if there is one; otherwise it fills every
 * field, writing empty strings for nulls. In both cases it writes the elapsed seconds and
 * percentage last. Those two values are mutable, so one instance can be rebuilt as playback
 * progresses.
 */
package app.channel.enummap

import android.os.Bundle
import app.analytics.schema.EventKey
import app.analytics.schema.event.BaseEvent
import app.analytics.schema.event.CommonArgs
import app.media.model.ContentKind
import app.media.model.ContentType
import app.media.model.ListType
import app.media.model.StreamType

/**
 * As a data class, equals and copy cover only these primary-constructor properties, not
 * cachedBundle.
 */
data class MediaGtmArgs(val id: String?,
                        val contentType: ContentType,
                        val uri: String?,
                        val canonicalUrl: String?,
                        val videoType: ContentKind?,
                        val title: String?,
                        val seriesTitle: String?,
                        val episodeName: String?,
                        val episodeId: String?,
                        val mediaDuration: Int,
                        val streamType: StreamType,
                        var elapsedSeconds: Int = 0,
                        var elapsedPercentage: Int = 0,
                        val source: ListType,
                        val serviceName: String? = null,
                        val includeScreenViewArgs: Boolean = true,
                        val ignoreInterrupt: Boolean = false) :
        BaseEvent() {

    /**
     * Every field gets a placeholder, so two instances built from different bundles still compare
     * equal; this path also turns off includeScreenViewArgs and turns on ignoreInterrupt.
     */
    constructor(bundle: Bundle) : this(
            null, ContentType.VIDEO, null, null, null, null,
            null, null, null, 0, StreamType.ONDEMAND, 0, 0, ListType.DIRECT, null, false, true
    ) {
        // The assignment runs after delegation, which already set cachedBundle to null through its
        // initializer, so the bundle is kept.
        this.cachedBundle = bundle
    }

    /**
     * The names PlaybackEventReporter passes: contentId is the id, type the content type, url the
     * uri, contentKind the video type, episodeUid the episode id, duration the media duration and
     * listType the source. channel and config both carry the channel name, sent as the service
     * name.
     */
    constructor(contentId: String?, type: ContentType, url: String?, canonicalUrl: String?,
                contentKind: ContentKind?, channel: String?, seriesTitle: String?, title: String?,
                episodeUid: String?, duration: Int, streamType: StreamType, elapsedSeconds: Int,
                elapsedPercentage: Int, listType: ListType, config: String?) : this(
            contentId, type, url, canonicalUrl, contentKind, title, seriesTitle, null, episodeUid,
            duration, streamType, elapsedSeconds, elapsedPercentage, listType, channel ?: config,
            true, false
    )

    /**
     * Null unless the Bundle constructor was used, and that decides which branch buildArgs takes.
     */
    private var cachedBundle: Bundle? = null
    /**
     * Runs for all three constructors, including the Bundle one.
     */
    init {
        addKeys(EventKey.INFO_SOURCE,
                EventKey.CLASSIFICATION,
                EventKey.TITLE_TEASER,
                EventKey.TITLE_SHORT,
                EventKey.TRANSCRIPT_AVAILABLE,
                EventKey.CAPTIONS_AVAILABLE,
                EventKey.CAPTIONS_DISPLAYED,
                EventKey.PROGRAM_NAME,
                EventKey.PROGRAM_ID,
                EventKey.SERIES_NAME,
                EventKey.SERIES_ID,
                EventKey.SEGMENT_NAME,
                EventKey.SEGMENT_ID,
                EventKey.TRIGGER
                )
    }

    // A cached bundle is used as-is; the elapsed values are always written on top.
    override fun buildArgs(commonArgs: CommonArgs): Bundle = (cachedBundle ?: super.buildArgs(commonArgs).apply {
        // Nulls become empty strings, so each key is always present in a freshly built bundle.
        putString(EventKey.ID.key, id ?: "")
        putString(EventKey.CONTENT_TYPE.key, contentType.label)
        putString(EventKey.URI.key, uri ?: "")
        putString(EventKey.CANONICAL_URL.key, canonicalUrl ?: "")
        // A null videoType gives "" rather than leaving the key out.
        putString(EventKey.VIDEO_TYPE.key, videoType?.value ?: "")
        putString(EventKey.TITLE.key, title ?: "")
        // The reporter-style constructor always passes null here, so its events carry an empty
        // episode name.
        putString(EventKey.EPISODE_NAME.key, episodeName ?: "")
        putString(EventKey.EPISODE_ID.key, episodeId ?: "")
        // mediaDuration is an Int, unlike the Double durations elsewhere; the Bundle constructor
        // leaves it at 0.
        putInt(EventKey.MEDIA_DURATION.key, mediaDuration)
        putString(EventKey.STREAM_TYPE.key, streamType.value)
        putString(EventKey.SOURCE.key, source.value)
        // From the reporter-style constructor this is channel if it is non-null, otherwise config,
        // and "" if both are null.
        putString(EventKey.SERVICE_NAME.key, serviceName ?: "")
    }).apply {
        // This also writes into a cached bundle, so the Bundle passed to the constructor is itself
        // changed; for example, elapsedSeconds 30 and elapsedPercentage 25 replace any earlier
        // elapsed values in it.
        putInt(EventKey.ELAPSED_SECONDS.key, elapsedSeconds)
        putInt(EventKey.ELAPSED_PERCENTAGE.key, elapsedPercentage)
    }

}
