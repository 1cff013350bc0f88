/*
 * Lists the vendors an analytics module can be built for, each paired with a lowercase name.
 */
package app.analytics.plugins

enum class AnalyticsVendor(vendorName: String) {
    NIELSEN("nielsen"),
    SNOWPLOW("snowplow"),
    OZTAM("oztam"),
    LOGGER("logger"),
    FLURRY("flurry"),
    FACEBOOK("facebook"),
    GTM("gtm"),
    CRASHLYTICS("crashlytics"),
    CHARTBEAT("chartbeat"),
    DEBUG_VIEW("debugview")
}
