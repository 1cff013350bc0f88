package app.media.model

/**
 * value is a plain constructor parameter, not a property, so it cannot be read.
 */
enum class EntryPoint(value: String) {
    DIRECT("user"),
    NOTIFICATION("notification"),
    DEEP_LINK("redirect"),
    WIDGET("widget")
}
