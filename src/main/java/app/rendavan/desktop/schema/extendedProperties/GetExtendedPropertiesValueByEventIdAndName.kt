/*
 * Wraps one nullable String, value_, as an immutable value with generated equals and copy.
 */
package app.rendavan.desktop.schema.extendedProperties

data class GetExtendedPropertiesValueByEventIdAndName(
    val value_: String?,
)
