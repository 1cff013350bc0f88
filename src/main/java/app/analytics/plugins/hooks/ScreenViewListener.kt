/*
 * PluginHub.trackScreenView sends page events on a pool thread to every enabled plugin
 * implementing this.
 */
package app.analytics.plugins.hooks

import app.analytics.schema.event.PageEvent

interface ScreenViewListener {
    fun trackScreenView(args: PageEvent)
}
