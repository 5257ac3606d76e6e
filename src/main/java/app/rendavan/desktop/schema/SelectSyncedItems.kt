/*
 * Row value pairing an _id with a non-null serverId string.
 */
package app.rendavan.desktop.schema

public data class SelectSyncedItems(
    public val _id: Long,
    public val serverId: String,
)
