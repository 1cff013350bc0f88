/*
 * Turns playback progress into analytics events. The base tracker calls onProgress on each timer
 * tick and on play, pause and complete, and this class decides which milestone events each call
 * also produces. Two cursors move forward on their own: one through elapsed-time marks (15 s, 30
 * s, then every 60 s) and one through percentage marks. onMediaEvent lets the base class update
 * timing first, then resets the cursors on Play and clears all state on Ended. sendEvent builds
 * the parameters from the presenter captured on Play.
 */
package app.playback.enummap

import android.os.Bundle
import app.analytics.FirebaseTracker
import app.analytics.plugins.hooks.MediaListener
import app.analytics.schema.EventName
import app.analytics.schema.UserKey
import app.analytics.schema.event.MediaEvent
import app.channel.enummap.MediaGtmArgs
import app.home.presenter.VideoPlayerPresenter
import app.media.model.ContentKind
import app.playback.enummap.PlaybackAnalytics.Interval as IntervalMilestone
import app.playback.enummap.PlaybackAnalytics.Milestone as PercentageMilestone
import app.player.progress.ProgressTracker
import app.storage.ClosedCaptionsStore
import app.tracking.tag.TagListener
import au.net.rentatia.iviewinternational.models.ClosedCaptions

class MilestoneTracker(private val listener: TagListener) : ProgressTracker<EventName>() {

    /**
     * Captured on Play and read as the presenter in sendEvent; while it is null, sendEvent sends
     * nothing, as before the first Play and after Ended.
     */
    private var playbackSource: MediaListener.MediaResultListener? = null

    private var intervalStage = IntervalMilestone.FIFTEEN
    private var percentageStage = PercentageMilestone.TWENTY_FIVE
    /**
     * The next due mark for the RECURSIVE stage; it starts at 60 and only grows, in steps of 60.
     */
    private var recursiveIntervalSec: Long = 60

    /**
     * Milestones for this position are sent before the explicit event, so a PLAY or COMPLETE
     * dispatch can be preceded by milestone events; live streams never get percentage milestones.
     */
    override fun onProgress(event: EventName?, seconds: Int, percent: Int) {
        if (shouldEmitInterval(seconds)) {
            sendEvent(seconds, percent, EventName.PROGRESS)
        }
        if (!isLive && shouldEmitPercentage(percent)) {
            sendEvent(seconds, percent, EventName.PROGRESS_PERCENTAGE)
        }
        if (event != null) {
            sendEvent(seconds, percent, event)
        }
    }

    /**
     * Advances at most one stage per call, so a seek from 0 to 100 s emits on this call and on the
     * next two ticks rather than all at once.
     */
    private fun shouldEmitInterval(seconds: Int): Boolean {
        when (intervalStage) {
            IntervalMilestone.FIFTEEN, IntervalMilestone.THIRTY -> {
                if (seconds >= intervalStage.seconds) {
                    intervalStage = IntervalMilestone.values()[intervalStage.ordinal + 1]
                    return true
                }
            }
            IntervalMilestone.RECURSIVE -> {
                val stageSeconds = intervalStage.seconds
                // The stage threshold of 60 opens the recurring phase, and recursiveIntervalSec
                // holds the next due mark.
                if (seconds >= stageSeconds && seconds >= recursiveIntervalSec) {
                    // Skip the marks that playback has already passed, then schedule the next one.
                    if (seconds - stageSeconds > recursiveIntervalSec) {
                        // Example: at 400 s with the next mark at 120, the loop raises the mark to
                        // 360, the first value not below 400 - 60, and the line below makes it
                        // 420; one event covers the jump.
                        while (seconds - intervalStage.seconds > recursiveIntervalSec) {
                            recursiveIntervalSec += intervalStage.seconds.toLong()
                        }
                    }
                    recursiveIntervalSec += intervalStage.seconds.toLong()
                    return true
                }
            }
            else -> {}
        }

        return false
    }

    /**
     * Fires as percent reaches 25, 50, 75, 95 and 98, one stage per call; after 98 the stage is
     * FINISHED, which falls into the else branch, so nothing more is sent until the next Play.
     * ordinal + 1 stays in range because FINISHED never reaches the increment.
     */
    private fun shouldEmitPercentage(percent: Int): Boolean {
        when (percentageStage) {
            PercentageMilestone.TWENTY_FIVE, PercentageMilestone.FIFTY, PercentageMilestone.SEVENTY_FIVE,
            PercentageMilestone.NINETY_FIVE, PercentageMilestone.NINETY_EIGHT -> {
                if (percent >= percentageStage.percent) {
                    percentageStage = PercentageMilestone.values()[percentageStage.ordinal + 1]
                    return true
                }
            }
            else -> {}
        }
        return false
    }

    override fun onMediaEvent(mediaArgs: MediaEvent) {
        // Runs first so that on Play the duration, marker and isLive are already set for the PLAY
        // dispatch. On Ended the timer has stopped and live time is folded in before the final
        // dispatch.
        super.onMediaEvent(mediaArgs)

        // Resets the cursors before PLAY is dispatched, so that call's onProgress measures from
        // the first stages again; playbackSource must be set before the dispatch or sendEvent
        // drops it.
        if (mediaArgs is MediaEvent.Play) {
            intervalStage = IntervalMilestone.FIFTEEN
            recursiveIntervalSec = 60
            percentageStage = PercentageMilestone.TWENTY_FIVE
            playbackSource = null
            playbackSource = mediaArgs.gtmCallback
            dispatchProgress(EventName.PLAY)
        } else if (mediaArgs is MediaEvent.Paused) {
            // The base class has already stopped the timer, so a live stream's elapsed time
            // includes the segment that just ended.
            dispatchProgress(EventName.PAUSE)
        } else if (mediaArgs is MediaEvent.Ended) {
            // Dispatched before the reset so COMPLETE still sees the finished item's duration,
            // marker and live time; the lines after it restore this class and the base class to
            // their starting values.
            dispatchProgress(EventName.COMPLETE)
            intervalStage = IntervalMilestone.FIFTEEN
            recursiveIntervalSec = 60
            percentageStage = PercentageMilestone.TWENTY_FIVE
            playbackSource = null
            totalDuration = 0
            marker = null
            mediaInfo = null
            accumulatedMillis = 0
            resumeTimestamp = 0
            isLive = false
        }
    }

    private fun sendEvent(seconds: Int, percentage: Int, event: EventName) {
        val callback = playbackSource
        if (callback != null) {
            val presenter = callback as VideoPlayerPresenter
            var contentKind = ContentKind.EPISODE
            var elapsedS = 0
            var elapsedPer = 0
            val asset = presenter.currentAsset

            if (asset != null) {
                elapsedS = asset.progress / 1000

                if (asset.duration > 0) {
                    elapsedPer = asset.progress * 100 / asset.duration
                }

                val videoType = presenter.videoData?.getAnalytics()?.getDataLayer()?.getVideoType()

                if (ContentKind.EPISODE.value.equals(videoType, ignoreCase = true)) {
                    contentKind = ContentKind.EPISODE
                } else if (ContentKind.FEATURE.value.equals(videoType, ignoreCase = true)) {
                    contentKind = ContentKind.FEATURE
                } else if (ContentKind.SERIES.value.equals(videoType, ignoreCase = true)) {
                    contentKind = ContentKind.SERIES
                } else if (ContentKind.EXTRA.value.equals(videoType, ignoreCase = true)) {
                    contentKind = ContentKind.EXTRA
                } else if (ContentKind.LIVESTREAM.value.equals(videoType, ignoreCase = true)) {
                    contentKind = ContentKind.LIVESTREAM
                }
            }

            val params = Bundle()
            // populate runs only when both the analytics object and its data layer exist;
            // otherwise the Bundle starts empty.
            if (presenter.videoData?.getAnalytics() != null && presenter.videoData?.getAnalytics()?.getDataLayer() != null) {
                presenter.videoData?.getAnalytics()?.getDataLayer()?.populate(params)
            }
            val enabled =
                presenter.view?.castManager?.isCastConnected() == true
            // Stored as "true" or "false"; a missing view or cast manager counts as not connected.
            params.putString(UserKey.CAST_ENABLED.key, enabled.toString())
            val captions: ClosedCaptions? = ClosedCaptionsStore.instance?.getClosedCaptions()
            // The captions flag and the screen type are added only when the store returns
            // captions; otherwise neither key is present.
            if (captions != null) {
                val captionsEnabled = captions.isEnabled()
                params.putString("u_p_captionsEnabled", captionsEnabled.toString())
                params.putString("e_screenType", "show")
            }
            // A playMode equal to 2 is reported as "autoplay", and any other value as "user
            // initiated".
            params.putString(
                "e_trigger",
                if ((presenter.playMode == 2)) "autoplay" else "user initiated"
            )


            val args = MediaGtmArgs(params)
            args.elapsedPercentage = elapsedPer
            args.elapsedSeconds = elapsedS

            // When ignoreInterrupt is set, PAUSE and COMPLETE are dropped, but all other events
            // still go out.
            if (args.ignoreInterrupt) {
                if (event === EventName.PAUSE || event === EventName.COMPLETE) return
            }

            // The tracker's own seconds and percentage replace the values set above, so the sent
            // event carries the numbers passed into sendEvent.
            args.elapsedSeconds = seconds
            args.elapsedPercentage = percentage
            (listener as FirebaseTracker).trackEvent(event, args)
        }
    }
}

/**
 * The milestone stages of MilestoneTracker, which imports them as IntervalMilestone and
 * PercentageMilestone.
 */
object PlaybackAnalytics {

    /**
     * The declaration order is the stage order, because shouldEmitInterval advances by ordinal;
     * RECURSIVE's 60 is both its threshold and the step between recurring marks.
     */
    enum class Interval(val seconds: Int) {
        FIFTEEN(15),
        THIRTY(30),
        RECURSIVE(60)
    }

    /**
     * These are also advanced by ordinal, so they must stay in ascending order; FINISHED is the
     * end state and is never emitted.
     */
    enum class Milestone(val percent: Int) {
        TWENTY_FIVE(25),
        FIFTY(50),
        SEVENTY_FIVE(75),
        NINETY_FIVE(95),
        NINETY_EIGHT(98),
        FINISHED(100);
    }
}
