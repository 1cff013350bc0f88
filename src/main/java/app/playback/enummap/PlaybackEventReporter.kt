/*
 * Sends one analytics event for each incoming media event, built from the event itself rather than
 * from a timer. buildEvent turns Play and ping events into MediaGtmArgs. Play also stores the
 * content metadata that later pings rely on for title, series, channel and duration, and Ended
 * clears it. Ping events are named by whether they carry a usable on-demand percentage.
 */
package app.playback.enummap

import app.analytics.FirebaseTracker
import app.analytics.schema.EventName
import app.analytics.schema.event.MediaEvent
import app.channel.enummap.MediaGtmArgs
import app.media.model.ContentKind
import app.media.model.ContentType
import app.media.model.ListType
import app.media.model.MediaMetadata
import app.media.model.StreamType
import app.network.request.DeviceUtils
import app.player.progress.MediaEventListener
import app.tracking.tag.TagListener

/**
 * Forwards events as they arrive. With a null listener nothing is tracked, but currentMedia is
 * still updated on Play and cleared on Ended.
 */
class PlaybackEventReporter(private val listener: TagListener?) : MediaEventListener {

    /**
     * Set only inside buildEvent on Play and cleared on Ended; pings read it for all metadata
     * except their own content id, so a ping with no stored Play carries null metadata and a
     * duration of 0.
     */
    private var currentMedia: MediaMetadata? = null

    override fun onMediaEvent(mediaArgs: MediaEvent) {
        // buildEvent runs only when a listener exists, so with a null listener a Play leaves
        // currentMedia unchanged.
        if (mediaArgs is MediaEvent.Play) {
            if (listener != null) {
                val args = buildEvent(mediaArgs)
                (listener as FirebaseTracker).trackEvent(EventName.PLAY, args)
            }
        } else if (mediaArgs is MediaEvent.Paused) {
            // buildEvent has no Paused branch, so PAUSE is tracked with null args.
            val args = buildEvent(mediaArgs)
            if (listener != null) {
                (listener as FirebaseTracker).trackEvent(EventName.PAUSE, args)
            }
        } else if (mediaArgs is MediaEvent.Ended) {
            // Cleared before the args are built, and buildEvent has no Ended branch, so COMPLETE
            // is tracked with null args and later pings report null metadata until the next Play.
            currentMedia = null
            if (listener != null) {
                val args = buildEvent(mediaArgs)
                (listener as FirebaseTracker).trackEvent(EventName.COMPLETE, args)
            }
        } else if (mediaArgs is MediaEvent.AudioPing || mediaArgs is MediaEvent.VideoPing) {
            var args = buildEvent(mediaArgs)
            if (args != null) {
                // Example: position 30 of a 120-second on-demand item gives 25%, so
                // PROGRESS_PERCENTAGE; a live item, an unknown duration or a percentage that
                // rounds to 0 falls back to PROGRESS.
                val eventName: EventName = if (args.streamType == StreamType.ONDEMAND
                    && args.elapsedPercentage > 0
                ) {
                    EventName.PROGRESS_PERCENTAGE
                } else {
                    EventName.PROGRESS
                }
                if (listener != null) {
                    (listener as FirebaseTracker).trackEvent(eventName, args)
                }
            }
        }
    }

    /**
     * Returns null for every event type except Play, AudioPing and VideoPing. In each branch the
     * position is the event value truncated to an Int and the duration is rounded. The percentage
     * is their rounded ratio times 100, and it stays 0 when the duration rounds to 0.
     */
    private fun buildEvent(mediaArgs: MediaEvent): MediaGtmArgs? {
        var args: MediaGtmArgs? = null

        if (mediaArgs is MediaEvent.Play) {
            // Stored before the args are built so that later pings can reuse this content's
            // metadata.
            currentMedia = mediaArgs.content

            var durationSeconds = 0
            var percentage = 0
            var pos = 0
            if (mediaArgs.value != null) {
                pos = mediaArgs.value!!.toInt()
            }

            if (mediaArgs.content.duration != null) {
                durationSeconds = DeviceUtils.roundToInt(mediaArgs.content.duration!!)
            }

            if (durationSeconds != 0) {
                // Example: pos 45 with durationSeconds 180 gives 45 / 180 * 100 = 25.
                percentage = DeviceUtils.roundToInt(pos.toFloat() / durationSeconds * 100)
            }

            // Channel and config both take the content's channel first and fall back to the
            // context data's channel; findByLabel is given AUDIO as its fallback argument.
            args = MediaGtmArgs(
                contentId = mediaArgs.content.id,
                type = ContentType.findByLabel(
                    mediaArgs.mediaContextData?.mediaType?.value,
                    ContentType.AUDIO
                ),
                url = mediaArgs.content.href,
                null,
                contentKind = null,
                channel = mediaArgs.content.channel
                    ?: mediaArgs.mediaContextData?.channel,
                seriesTitle = mediaArgs.content.seriesTitle,
                title = mediaArgs.content.title,
                episodeUid = mediaArgs.content.id,
                duration = if (mediaArgs.content.duration != null) DeviceUtils.roundToInt(
                    mediaArgs.content.duration!!
                ) else 0,
                streamType = mediaArgs.streamType,
                elapsedSeconds = pos,
                elapsedPercentage = percentage,
                listType = ListType.DIRECT,
                config = mediaArgs.content.channel
                    ?: mediaArgs.mediaContextData?.channel
            )
        } else if (mediaArgs is MediaEvent.AudioPing) {
            var durationSeconds = 0
            var percentage = 0
            var pos = 0
            if (mediaArgs.value != null) {
                pos = mediaArgs.value!!.toInt()
            }

            if ((currentMedia?.duration != null)) {
                durationSeconds = DeviceUtils.roundToInt(currentMedia!!.duration!!)
            }

            if (durationSeconds != 0) {
                percentage = DeviceUtils.roundToInt(pos.toFloat() / durationSeconds * 100)
            }

            // Unlike Play, contentId comes from the ping while episodeUid, title and the rest come
            // from currentMedia, so the two ids can differ; config here is only the context
            // channel.
            args = MediaGtmArgs(
                contentId = mediaArgs.contentId,
                type = ContentType.findByLabel(
                    mediaArgs.mediaContextData?.mediaType?.value,
                    ContentType.AUDIO
                ),
                url = currentMedia?.href,
                null,
                contentKind = null,
                channel = currentMedia?.channel
                    ?: mediaArgs.mediaContextData?.channel,
                seriesTitle = currentMedia?.seriesTitle,
                title = currentMedia?.title,
                episodeUid = currentMedia?.id,
                duration = durationSeconds,
                streamType = mediaArgs.streamType,
                elapsedSeconds = pos,
                elapsedPercentage = percentage,
                listType = ListType.DIRECT,
                config = mediaArgs.mediaContextData?.channel
            )
        } else if (mediaArgs is MediaEvent.VideoPing) {
            var durationSeconds = 0
            var percentage = 0
            var pos = 0
            if (mediaArgs.value != null) {
                pos = mediaArgs.value!!.toInt()
            }

            if ((currentMedia?.duration != null)) {
                durationSeconds = DeviceUtils.roundToInt(currentMedia!!.duration!!)
            }

            if (durationSeconds != 0) {
                percentage = DeviceUtils.roundToInt(pos.toFloat() / durationSeconds * 100)
            }

            // Differs from AudioPing only in the VIDEO fallback type and in contentKind: a null
            // currentMedia makes isLiveStream == false fail, so the kind is LIVESTREAM unless
            // stored metadata marks the item as not live.
            args = MediaGtmArgs(
                contentId = mediaArgs.contentId,
                type = ContentType.findByLabel(
                    mediaArgs.mediaContextData?.mediaType?.value,
                    ContentType.VIDEO
                ),
                url = currentMedia?.href,
                null,
                contentKind = if (currentMedia?.isLiveStream == false) ContentKind.EPISODE else ContentKind.LIVESTREAM,
                channel = currentMedia?.channel
                    ?: mediaArgs.mediaContextData?.channel,
                seriesTitle = currentMedia?.seriesTitle,
                title = currentMedia?.title,
                episodeUid = currentMedia?.id,
                duration = durationSeconds,
                streamType = mediaArgs.streamType,
                elapsedSeconds = pos,
                elapsedPercentage = percentage,
                listType = ListType.DIRECT,
                config = mediaArgs.mediaContextData?.channel
            )
        }


        return args
    }
}
