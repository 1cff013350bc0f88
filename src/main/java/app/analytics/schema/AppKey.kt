package app.analytics.schema

/**
 * Unprefixed app keys; CommonArgs fills APP_NAME from the product label and APP_VERSION from
 * appVersion.
 */
enum class AppKey(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    /**
     * The name of the app for which the user activity is being tracked
     */
    APP_NAME("appName"),

    /**
     * The version of the app
     */
    APP_VERSION("appVersion");


    override fun getValue(): String {
        return key
    }
}
