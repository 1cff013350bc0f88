/*
 * Play types; value is private, so outside code sees only constant names.
 */
package app.media.model

enum class PlayType(private val value: String) {
    LIVE("live"),
    ON_DEMAND("on-demand")
}
