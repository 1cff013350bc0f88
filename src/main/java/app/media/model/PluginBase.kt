/*
 * Empty base for plugins; its constructor takes the vendor but stores nothing.
 */
package app.media.model

import app.analytics.plugins.AnalyticsVendor

abstract class PluginBase(pluginModule: AnalyticsVendor)
