/*
 * Stream types; @JvmField exposes value to Java as a plain field.
 */
package app.media.model

enum class StreamType(@JvmField val value: String) {
    LIVE("live"),
    ONDEMAND("ondemand")
}
