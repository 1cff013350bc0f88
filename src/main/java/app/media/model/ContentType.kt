/*
 * Content types, each with a lowercase label used for lookup.
 */
package app.media.model

enum class ContentType(val label: String) {

    ARTICLE("article"),
    PROGRAM("program"),
    COLLECTION("collection"),
    AUDIO("audio"),
    AUDIO_EPISODE("audioepisode"),
    AUDIO_SEGMENT("audiosegment"),
    VIDEO("video"),
    VIDEO_EPISODE("videoepisode"),
    VIDEO_SEGMENT("videosegment"),
    PICTURE("picture"),
    SERIES("series"),
    SCREEN("screen"),
    COMMENT("comment"),
    POLL("poll"),
    MODULE("module"),
    CATEGORY("category"),
    CHANNEL("channel"),
    SHOW("show");

    companion object {

        /**
         * Linear scan on an exact, case-sensitive label match; null or unmatched input, such as
         * "Video", returns default.
         */
        fun findByLabel(label: String?, default: ContentType): ContentType {
            return values().firstOrNull { it.label == label } ?: default
        }
    }
}
