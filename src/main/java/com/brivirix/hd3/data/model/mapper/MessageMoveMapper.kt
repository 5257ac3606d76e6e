/*
 * Builds a MessageMoveEntity from the columns of a message-move row and returns it as a
 * MessageMoveProxy.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.MessageMoveProxy
import com.brivirix.hd3.domain.entity.MessageMoveEntity

fun messageMoveMapper(
    _id: Long,
    messageKey: Long?,
    messageServerId: String?,
    accountKey: Long?,
    status: Long?,
    tryCount: Long,
    remoteMessage: Long,
    srcFolderKey: Long?,
    dstFolderKey: Long?,
    srcFolderServerId: String?,
    dstFolderServerId: String?,
): MessageMoveEntity {

    // Null message and folder keys become -1L, and remoteMessage is true only when it is stored as
    // exactly 1.
    return MessageMoveProxy(
        messageKey ?: -1L,
        messageServerId,
        _id,
        tryCount.toInt(),
        srcFolderKey ?: -1L,
        dstFolderKey ?: -1L,
        srcFolderServerId,
        dstFolderServerId,
        remoteMessage == 1L
    )
}
