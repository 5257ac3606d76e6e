/*
 * Has the same four fields as ExtendedProperties but is a separate type.
 */
package app.rendavan.desktop.schema

data class ExtendedPropertiesSearch(
    val _id: Long,
    val eventId: Long?,
    val name: String?,
    val value_: String?,
)
