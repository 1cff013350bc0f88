package app.analytics.plugins.hooks

/**
 * Marker interface. AppLaunchTask checks for it before dispatching to a plugin.
 */
interface AppLaunchListener
