/*
 * Shape shared by the parameter key enums: bundle key string and value type.
 */
package app.analytics.schema

interface ParamKey {

    val valueType: ValueType

    fun getValue(): String;
}
