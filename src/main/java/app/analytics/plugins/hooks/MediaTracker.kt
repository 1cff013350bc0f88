package app.analytics.plugins.hooks

/**
 * Marker interface with no members. PluginHub and FirebaseTracker implement it.
 */
interface MediaTracker
