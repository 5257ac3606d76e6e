/*
 * Holds a required id with an optional event id, name and value.
 */
package app.rendavan.desktop.schema

data class ExtendedProperties(
    val _id: Long,
    val eventId: Long?,
    val name: String?,
    val value_: String?,
)
