package app.analytics.plugins.hooks

import app.analytics.schema.event.ArticleEvent

/**
 * AppLaunchTask checks for it before passing the launch event to a plugin.
 */
interface AppLaunchListener {
    fun trackAppLaunch(args: ArticleEvent)
}
