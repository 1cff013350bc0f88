/*
 * Names the client platform; CommonArgs sends its key under a_platform, e.g. "androidtv" for
 * ANDROID_TV.
 */
package app.analytics.schema

enum class Platform(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    WEB("web"),

    IOS("ios"),

    ANDROID("android"),

    TV_OS("tvos"),

    ANDROID_TV("androidtv");

    override fun getValue(): String {
        return key
    }

}
