package app.analytics.plugins.hooks

/**
 * Marker interface with no members. PluginHub implements it.
 */
interface UserListener
