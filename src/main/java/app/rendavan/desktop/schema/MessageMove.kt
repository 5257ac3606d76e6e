/*
 * Immutable row value holding message and account keys, source and destination folder keys and
 * server ids, a status and a try count.
 */
package app.rendavan.desktop.schema

data class MessageMove(
    val _id:Long,

    val messageKey:Long?,
    val messageServerId: String?,
    val accountKey: Long?,
    val status: Long?,
    val tryCount: Long,
    val remoteMessage: Long,
    val srcFolderKey: Long?,
    val dstFolderKey: Long?,

    val srcFolderServerId: String?,
    val dstFolderServerId: String?,
)
