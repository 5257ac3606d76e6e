/*
 * Carries a single nullable String, value_, compared by value through data-class generated
 * equality.
 */
package app.rendavan.desktop.schema.extendedPropertiesSearch

data class GetExtendedPropertiesValueByEventIdAndName(
    val value_: String?,
)
