/*
 * Defines the media analytics events as one sealed hierarchy, so a `when` over a MediaEvent can be
 * exhaustive. AudioPing and VideoPing carry a content id, its source, media and stream type, an
 * optional value and optional metadata. Play carries full content metadata plus optional
 * callbacks. MediaEvents wraps an event name together with GTM arguments.
 */
package app.analytics.schema.event

import app.analytics.plugins.hooks.MediaListener.MediaMarker
import app.analytics.plugins.hooks.MediaListener.MediaResultListener
import app.analytics.schema.EventName
import app.channel.enummap.MediaGtmArgs
import app.media.model.MediaContext
import app.media.model.MediaMetadata
import app.media.model.MediaType
import app.media.model.SourceSystem
import app.media.model.StreamType

sealed class MediaEvent {
    /**
     * AudioPing and VideoPing have identical fields, so only the subtype tells the two apart; both
     * are internal, so only this module can create them.
     */
    internal data class AudioPing(
            val contentId: String,
            val contentSource: SourceSystem,
            val mediaType: MediaType,
            val streamType: StreamType,
            val value: Double?,
            val linkData: MediaMetadata? = null,
            val renderContextData: ContentMetadata? = null,
            val mediaContextData: MediaContext? = null
    ) : MediaEvent()

    internal data class VideoPing(
            val contentId: String,
            val contentSource: SourceSystem,
            val mediaType: MediaType,
            val streamType: StreamType,
            val value: Double?,
            val linkData: MediaMetadata? = null,
            val renderContextData: ContentMetadata? = null,
            val mediaContextData: MediaContext? = null
    ) : MediaEvent()

    /**
     * These are plain classes, not objects or data classes, so equality is by identity and two
     * separate Started instances are never equal.
     */
    class Started : MediaEvent()

    class Ended : MediaEvent()


    class Paused : MediaEvent()

    class Resumed : MediaEvent()

    /**
     * gtmCallback has no default, so every caller must pass it, even as null; linkData here is
     * NavigationMetadata, not the MediaMetadata used by the ping events.
     */
    data class Play(
            val content: MediaMetadata,
            val contentSource: SourceSystem,
            val mediaType: MediaType,
            val streamType: StreamType,
            val value: Double? = null,
            val linkData: NavigationMetadata? = null,
            val callback: MediaMarker? = null,
            val renderContextData: ContentMetadata? = null,
            val mediaContextData: MediaContext? = null,
            val autoPlay: Boolean? = null,
            val gtmCallback: MediaResultListener?
    ) : MediaEvent()

    /**
     * Both fields are nullable, so a consumer must handle an event with no name or no arguments.
     */
    internal data class MediaEvents(
            val event: EventName?,
            val gtmArgs: MediaGtmArgs?
    ) : MediaEvent()

}
