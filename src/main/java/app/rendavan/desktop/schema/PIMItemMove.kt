/*
 * Holds one PIMItemMove row; only _id and tryCount are non-null, matching how PIMItemMoveQueries
 * reads them.
 */
package app.rendavan.desktop.schema

data class PIMItemMove(
    val _id: Long,
    val mailboxKind: Long?,
    val itemKey: Long?,
    val serverId: String?,
    val accountKey: Long?,
    val status: Long?,
    val tryCount: Long,
    val srcFolderKey: Long?,
    val dstFolderKey: Long?,
    val srcFolderServerId: String?,
    val dstFolderServerId: String?,
)
