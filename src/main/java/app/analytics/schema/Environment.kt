/*
 * Names the deployment environment; CommonArgs sends the chosen entry's key under a_environment,
 * e.g. "staging" for STAGING.
 */
package app.analytics.schema

enum class Environment(val key: String, override val valueType: ValueType = ValueType.String) :
    ParamKey {

    PRE_RELEASE("prerelease"),
    PRODUCTION("production"),
    PREVIEW("preview"),
    STAGING("staging"),
    MOCK("mock"),
    UAT("uat"),
    ;

    override fun getValue(): String {
        return key
    }
}
