/*
 * Pairs a required _id with a serverId string that may be null.
 */
package app.rendavan.desktop.schema

data class ForIdAndServerId(
    val _id: Long,
    val serverId: String?
)
