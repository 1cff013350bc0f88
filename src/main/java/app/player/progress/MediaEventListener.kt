/*
 * A single-method callback through which media events reach trackers and reporters.
 */
package app.player.progress

import app.analytics.schema.event.MediaEvent

interface MediaEventListener {
    fun onMediaEvent(mediaArgs: MediaEvent)
}
