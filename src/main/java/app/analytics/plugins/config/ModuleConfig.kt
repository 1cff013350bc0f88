/*
 * Base class for per-vendor module settings. Each subclass turns itself into a tracker through
 * createPlugin.
 */
package app.analytics.plugins.config

import android.app.Application
import app.analytics.plugins.AnalyticsVendor
import app.analytics.schema.event.CommonArgs
import app.analytics.BaseTracker

abstract class ModuleConfig(
    analyticsModule: AnalyticsVendor,
    val commonArgs: CommonArgs,
    val debugEnabled: Boolean,
    val autoTrack: Boolean
) {
    /**
     * setupPlugins calls this once for each config and adds the result to the plugin set.
     */
    abstract fun createPlugin(application: Application): BaseTracker
}
