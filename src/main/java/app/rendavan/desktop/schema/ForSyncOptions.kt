/*
 * Bundles eleven fields into one value compared field by field; only serverId, syncInterval,
 * syncLookback, displayName and parentServerId may be null, and the other six are non-null Longs.
 */
package app.rendavan.desktop.schema

data class ForSyncOptions(
    val _id: Long,
    val serverId: String?,
    val syncInterval: Long?,
    val syncLookback: Long?,
    val favoriteFlags: Long,
    val isExpended: Long,
    val favoriteOrder: Long,
    val displayName: String?,
    val parentServerId: String?,
    val viewOption: Long,
    val type: Long,
)
