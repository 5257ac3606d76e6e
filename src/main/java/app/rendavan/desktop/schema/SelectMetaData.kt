/*
 * Pairs a nullable serverId string with a nullable Long expanded value.
 */
package app.rendavan.desktop.schema

data class SelectMetaData(
    val serverId: String?,
    val expanded: Long?,
)
