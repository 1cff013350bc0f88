/*
 * Names user parameters under u_ keys, with u_l_ for location parts; CommonArgs sets only
 * TIMEZONE, from the device's UTC offset.
 */
package app.analytics.schema

enum class UserKey(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    USER_ID("u_userId"),

    POST_CODE("u_l_postcode"),

    SUBURB("u_l_suburb"),

    STATE("u_l_state"),

    REGION("u_l_region"),

    COUNTRY("u_l_country"),

    NOTIFICATIONS_LOCATION("u_p_l"),

    WEATHER_LOCATION("u_w"),

    LOCATION("u_l"),

    /**
     * Boolean-typed, as is CAST_ENABLED, so putParam rejects both.
     */
    CAPTIONS_ENABLED("u_p_captionsEnabled", ValueType.Boolean),

    CAST_ENABLED("u_p_castEnabled", ValueType.Boolean),

    // Local UTC offset, e.g. +10:00
    TIMEZONE("u_timezone");

    override fun getValue(): String {
        return key
    }
}
