/*
 * Value kinds a ParamKey declares; putParam accepts only String keys.
 */
package app.analytics.schema

enum class ValueType {
    Boolean,
    Int,
    String,
}
