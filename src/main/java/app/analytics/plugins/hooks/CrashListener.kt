/*
 * Single-method hook through which a failure Result reaches a plugin.
 */
package app.analytics.plugins.hooks

import app.analytics.schema.result.Result

/**
 * PluginHub passes a failure to trackCrash only on plugins implementing this that report enabled.
 */
interface CrashListener {
    fun trackCrash(args: Result)
}
