package app.media.model

/**
 * INSTANT_APP's label is upper case, unlike the other labels; MediaMetadata.toString prints it
 * verbatim.
 */
enum class ClientPlatform(val label: String) {
    APP("App"),
    WIDGET("Widget"),
    INSTANT_APP("INSTANT_APP"),
}
