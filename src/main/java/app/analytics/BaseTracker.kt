/*
 * Base for trackers: at construction it reads a per-tracker enabled flag from default shared
 * preferences, keyed by the subclass's tag, and falls back to config.autoTrack.
 */
package app.analytics

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.analytics.plugins.config.ModuleConfig

abstract class BaseTracker(val config: ModuleConfig, val application: Application) {

    var enabled: Boolean

    init {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
        // getTag() runs during this init, before any subclass field is set, so overrides must not
        // read subclass fields.
        enabled = if (prefs.contains("${getTag()}_enabled")) {
            prefs.getBoolean("${getTag()}_enabled", config.autoTrack)
        } else config.autoTrack
    }

    abstract fun getTag(): String
}
