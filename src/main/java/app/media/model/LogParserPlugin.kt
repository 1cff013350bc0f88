package app.media.model

import app.analytics.FirebaseTracker
import app.analytics.plugins.AnalyticsVendor

class LogParserPlugin(pluginModule: AnalyticsVendor) : PluginBase(pluginModule) {

    /**
     * The tag comes from FirebaseTracker.getTagName(), so renaming that tag changes which lines
     * this pattern matches.
     */
    init {
        // Pattern for log lines tagged with the Firebase tracker's tag
        StringBuilder()
            .append(".*")
            .append(FirebaseTracker.getTagName())
            .append(": (\\S+) (.*)\\s*$")
            .toString()
    }
}
