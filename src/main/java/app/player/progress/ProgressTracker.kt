/*
 * Times playback for subclasses and calls their onProgress about once a second while media plays,
 * and also when a subclass calls dispatchProgress. onMediaEvent resets and fills the shared fields
 * on Play, restarts the timer on Resumed and stops it on Paused and Ended. For live streams, play
 * segments are summed across pauses.
 */
package app.player.progress

import android.os.Handler
import android.os.Looper
import app.analytics.plugins.hooks.MediaListener
import app.analytics.schema.event.MediaEvent
import app.home.presenter.VideoPlayerPresenter
import app.media.model.MediaMetadata
import app.network.request.DeviceUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

abstract class ProgressTracker<EVENT> : MediaEventListener {

    private val intervalMillis: Long = 1000
    private var timer: Timer? = null

    protected var marker: MediaListener.MediaMarker? = null
    protected var mediaInfo: MediaMetadata? = null
    protected var totalDuration = 0
    /**
     * Used only for live streams: accumulatedMillis holds finished segments and resumeTimestamp
     * the start of the running one, which is 0 while none runs.
     */
    protected var accumulatedMillis: Long = 0
    protected var resumeTimestamp: Long = 0
    protected var isLive = false

    override fun onMediaEvent(mediaArgs: MediaEvent) {
        if (mediaArgs is MediaEvent.Play) {
            totalDuration = 0
            marker = null
            mediaInfo = null
            accumulatedMillis = 0
            resumeTimestamp = 0
            isLive = false
            mediaInfo = mediaArgs.content
            // An unknown duration leaves 0, which makes every percentage 0.
            totalDuration = if (mediaArgs.content.duration != null) DeviceUtils.roundToInt(mediaArgs.content.duration!!) else 0
            marker = mediaArgs.callback
            isLive = mediaArgs.content.isLiveStream
            // Called after isLive is set, so a live stream's first segment is timed from here.
            startTimer()
        } else if (mediaArgs is MediaEvent.Resumed) {
            startTimer()
        } else if (mediaArgs is MediaEvent.Paused) {
            stopTimer()
        } else if (mediaArgs is MediaEvent.Ended) {
            stopTimer()
        }
    }

    private fun startTimer() {
        if (isLive) {
            resumeTimestamp = System.currentTimeMillis()
        }

        // Cancelling first keeps at most one timer running if Play or Resumed arrives during
        // playback.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        timer = Timer()

        if (timer != null) {

            val timerTask = object : TimerTask() {
                override fun run() {

                    // The Timer runs on a background thread; posting to the main looper makes the
                    // timed onProgress calls run on the main thread.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            dispatchProgress(null)
                        }
                    })
                }
            }

            // The first tick comes after one second, then one every second.
            timer!!.scheduleAtFixedRate(timerTask, intervalMillis, intervalMillis)
        }
    }

    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        // Zeroing resumeTimestamp stops a second stop from adding the same segment twice.
        if (isLive && resumeTimestamp != 0L) {
            accumulatedMillis += System.currentTimeMillis() - resumeTimestamp
            resumeTimestamp = 0L
        }
    }

    // Live streams are timed by the wall clock, on-demand media by the player position.
    protected fun dispatchProgress(event: EVENT?) {
        val elapsedSeconds: Int
        val percentage: Int
        if (isLive) {
            elapsedSeconds = elapsedSeconds()
            percentage = percentOf(elapsedSeconds)
            onProgress(event, elapsedSeconds, percentage)
        } else if (marker != null) {
            elapsedSeconds = (marker as VideoPlayerPresenter).progress.toInt()
            percentage = percentOf(elapsedSeconds)
            onProgress(event, elapsedSeconds, percentage)
        }
    }

    private fun elapsedSeconds(): Int {
        val current =
            if (resumeTimestamp != 0L) System.currentTimeMillis() - resumeTimestamp else 0
        // Example: 90500 ms accumulated plus 4700 ms in the current segment gives 95200 ms,
        // truncated to 95 seconds.
        return TimeUnit.MILLISECONDS.toSeconds(current + accumulatedMillis).toInt()
    }

    private fun percentOf(seconds: Int): Int {
        // Truncated, not clamped: 30 of 120 gives 25, and elapsed time past the duration gives
        // more than 100.
        return if (totalDuration == 0) 0 else (seconds.toFloat() / totalDuration * 100).toInt()
    }

    protected abstract fun onProgress(event: EVENT?, seconds: Int, percent: Int)
}
