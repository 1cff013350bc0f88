package app.media.model

/**
 * value is the launch source sent with the launch event.
 */
enum class EntryPoint(val value: String) {
    DIRECT("user"),
    NOTIFICATION("notification"),
    DEEP_LINK("redirect"),
    WIDGET("widget")
}
