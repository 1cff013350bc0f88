/*
 * Two media types, each with a lowercase string value.
 */
package app.media.model

enum class MediaType(val value: String) {
    VIDEO("video"),
    AUDIO("audio")
}
