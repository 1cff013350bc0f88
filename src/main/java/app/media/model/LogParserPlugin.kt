package app.media.model

import app.analytics.FirebaseTracker
import app.analytics.plugins.AnalyticsVendor
import java.util.regex.Pattern

class LogParserPlugin(pluginModule: AnalyticsVendor) : PluginBase(pluginModule) {

    val pattern: Pattern

    /**
     * The tag comes from FirebaseTracker.getTagName(), so renaming that tag changes which lines
     * this pattern matches.
     */
    init {
        // Pattern for log lines tagged with the Firebase tracker's tag
        pattern = Pattern.compile(StringBuilder()
            .append(".*")
            .append(FirebaseTracker.getTagName())
            .append(": (\\S+) (.*)\\s*$")
            .toString())
    }
}
