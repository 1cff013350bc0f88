/*
 * Five content kinds, each with a lowercase string value.
 */
package app.media.model

enum class ContentKind(val value: String) {
    FEATURE("feature"),
    SERIES("series"),
    EPISODE("episode"),
    EXTRA("extra"),
    LIVESTREAM("livestream")
}
