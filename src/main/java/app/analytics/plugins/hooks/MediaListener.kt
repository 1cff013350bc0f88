/*
 * PluginHub.trackMedia sends each media event to every enabled plugin that implements this
 * interface, on the caller's thread.
 */
package app.analytics.plugins.hooks

import app.tracking.tag.TagContainer
import app.analytics.schema.event.MediaEvent
import app.channel.enummap.MediaGtmArgs

interface MediaListener {

    interface MediaResultListener : TagContainer<MediaGtmArgs?>
    
    interface MediaMarker
    
    fun trackMedia(args: MediaEvent)
    

}
