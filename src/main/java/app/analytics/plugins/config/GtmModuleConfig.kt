/*
 * Configures the GTM module. Its plugin is a FirebaseTracker holding this config and the
 * Application.
 */
package app.analytics.plugins.config

import android.app.Application
import app.analytics.plugins.AnalyticsVendor
import app.analytics.schema.event.CommonArgs
import app.analytics.BaseTracker
import app.analytics.FirebaseTracker

class GtmModuleConfig(
    commonArgs: CommonArgs,
    val debugOnly: Boolean,
    debugEnabled: Boolean,
    autoTrack: Boolean
) : ModuleConfig(
    AnalyticsVendor.GTM,
    commonArgs,
    debugEnabled,
    autoTrack
) {

    /**
     * Builds a new tracker on each call, and setupPlugins calls it once per config.
     */
    override fun createPlugin(application: Application): BaseTracker {
        return FirebaseTracker(this, application)

    }
}
