package app.analytics.schema

/**
 * System keys, all prefixed "a_"; every entry keeps the default String value type.
 */
enum class SystemKey(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    // Platform, see Platform
    PLATFORM("a_" + "platform"),

    PRODUCT("a_" + "product"),

    BRAND("a_" + "brand"),

    // Environment, see Environment
    ENVIRONMENT("a_" + "environment"),

    // Information generator name
    GENERATOR_NAME("a_" + "generatorName"),

    // Information generator version
    GENERATOR_VERSION("a_" + "generatorVersion");

    override fun getValue(): String {
        return key
    }
}
