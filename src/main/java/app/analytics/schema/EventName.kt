/*
 * Names the event types by the strings they are sent as; unlike the key enums it does not
 * implement ParamKey, so its entries carry no ValueType and cannot be passed to putParam.
 */
package app.analytics.schema

enum class EventName(val key: String) {

    SHAMEFUL_EVENT("shamefulEvent"),

    SCREEN_VIEW("screenView"),

    ARTICLE_VIEW("articleView"),

    ARTICLE_READ("articleRead"),

    READ("read"),

    PLAY("play"),

    PAUSE("pause"),

    PROGRESS("progress"),

    PROGRESS_PERCENTAGE("progressPercentage"),

    STOP("stop"),

    COMPLETE("complete"),

    PREROLL("preroll"),

    SHARE("share"),

    FOLLOW("follow"),

    INTERACT("interact"),

    LOCATION_SET("locationSet"),

    CATEGORY_VIEW("categoryView"),

    NOTIFICATION_ENABLED("notificationEnabled");
}
