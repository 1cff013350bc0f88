/*
 * Names event-specific parameters, each under a key prefixed with e_, many mirroring a d_ key in
 * ContentKey. The key field is @JvmField, so Java callers read it as a plain field rather than
 * through a getter. Each entry carries a ValueType, String unless one is given. BaseEvent.putParam
 * writes only keys its event has allowed that are also String-typed, so Int and Boolean entries
 * such as VALUE or CAPTIONS_DISPLAYED fail its check with a Throwable.
 */
package app.analytics.schema

enum class EventKey(@JvmField val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    SCREEN_TYPE("e_" + "screenType"),

    ACTION("e_" + "eventAction"),

    CATEGORY("e_" + "eventCategory"),

    LABEL("e_" + "eventLabel"),

    /**
     * Int-typed, as are ELAPSED_SECONDS, ELAPSED_PERCENTAGE and MEDIA_DURATION.
     */
    VALUE("e_" + "eventValue", ValueType.Int),

    SOCIAL_NETWORK("e_" + "socialNetwork"),

    SOCIAL_PROFILE("e_" + "socialProfile"),

    ELAPSED_SECONDS("e_" + "elapsedSeconds", ValueType.Int),

    ELAPSED_PERCENTAGE("e_" + "elapsedPercentage", ValueType.Int),

    TRIGGER("e_" + "trigger"),

    SOURCE("e_" + "source"),

    PREROLL_TYPE("e_" + "prerollType"),

    PREROLL_TITLE("e_" + "prerollTitle"),

    ID("e_" + "id"),

    URI("e_" + "uri"),

    CONTENT_TYPE("e_" + "contentType"),

    CANONICAL_URL("e_" + "canonicalUrl"),

    TITLE("e_" + "title_title"),

    TITLE_TEASER("e_" + "title_teaser"),

    TITLE_SHORT("e_" + "title_short"),

    INFO_SOURCE("e_" + "infoSource"),

    CLASSIFICATION("e_" + "classification"),

    TRANSCRIPT_AVAILABLE("e_" + "transcriptAvailable", ValueType.Boolean),

    CAPTIONS_AVAILABLE("e_" + "captionsAvailable", ValueType.Boolean),

    CAPTIONS_DISPLAYED("e_" + "captionsDisplayed", ValueType.Boolean),

    PROGRAM_ID("e_" + "program_id"),

    PROGRAM_NAME("e_" + "program_name"),

    SEGMENT_NAME("e_" + "segment_name"),

    SEGMENT_ID("e_" + "segment_id"),

    VIDEO_TYPE("e_" + "videoType"),

    SERIES_ID("e_" + "series_id"),

    SERIES_NAME("e_" + "series_name"),

    EPISODE_NAME("e_" + "episode_name"),

    EPISODE_ID("e_" + "episode_id"),

    HOUSE_NUMBER("e_" + "house_number"),

    MEDIA_DURATION("e_" + "mediaDuration", ValueType.Int),

    STREAM_TYPE("e_" + "streamType"),

    SERVICE_NAME("e_" + "service_name"),

    TARGET("e_" + "target");

    override fun getValue(): String {
        return key
    }
}
