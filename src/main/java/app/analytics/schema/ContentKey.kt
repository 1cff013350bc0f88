/*
 * Names the content-describing parameters of an analytics event, each sent under a key prefixed
 * with d_ and tagged with a ValueType that defaults to String. getValue returns that key, and
 * BaseEvent.putParam uses it as the bundle key after checking that the event allows the key and
 * that it is String-typed.
 */
package app.analytics.schema

enum class ContentKey(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    /**
     * CommonArgs writes this onto its common bundle with the channel's code whenever the channel
     * is non-null.
     */
    CONTENT_SOURCE("d_" + "contentSource"),

    URI("d_" + "uri"),

    CONTENT_TYPE("d_" + "contentType"),

    ID("d_" + "id"),

    TITLE("d_" + "title_title"),

    TITLE_TEASER("d_" + "title_teaser"),

    TITLE_SHORT("d_" + "title_short"),

    PROGRAM_NAME("d_" + "program_name"),

    PROGRAM_ID("d_" + "program_id"),

    SERIES_NAME("d_" + "series_name"),

    SERIES_ID("d_" + "series_id"),

    EPISODE_NAME("d_" + "episode_name"),

    EPISODE_ID("d_" + "episode_id"),

    IMPORTANCE("d_" + "importance"),

    SEGMENT_NAME("d_" + "segment_name"),

    SEGMENT_ID("d_" + "segment_id"),

    LANGUAGE("d_" + "language"),

    LAUNCH_SOURCE("d_" + "launch_source"),

    CANONICAL_URL("d_" + "canonicalUrl"),

    CLASSIFICATION("d_" + "classification"),

    MEDIA_DURATIO("d_" + "mediaDuration"),

    CATEGORIES("d_" + "categories"),

    PRODUCTION_UNIT("d_" + "productionUnit"),

    INFO_SOURCE("d_" + "infoSource"),

    STREAM_TYPE("d_" + "streamType"),

    LOCAL_REGION("d_" + "localRegion"),

    /**
     * Boolean-typed, as is AUTOPLAY, so putParam refuses it.
     */
    CAPTIONS_AVAILABLE("d_" + "captionsAvailable", ValueType.Boolean),

    AUTOPLAY("d_" + "autoPlay", ValueType.Boolean),

    REACTICON_TYPE("d_" + "reacticon_type"),

    TEST("d_" + "test"),

    TEST_INT("d_" + "test", ValueType.Int),

    INVALID("d_" + "invalid");

    override fun getValue(): String {
        return key;
    }

}
