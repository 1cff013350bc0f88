/*
 * List types, each with its lowercase string value.
 */
package app.media.model

enum class ListType(val value: String) {
    WATCHLIST("watchlist"),
    PLAYLIST("playlist"),
    DIRECT("direct")
}
