/*
 * Declares pending message moves per account. Entries are built with createEmptyMessageMove,
 * listed with getMoves or getPeakMoves, and closed through upsyncSuccessful, upsyncFail or
 * upsyncRetry with the message keys involved.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.MessageMoveEntity

interface MessageMoveRepository {
    /**
     * Several Long and String parameters sit side by side, so named arguments help avoid swapping
     * source and destination values.
     */
    fun createEmptyMessageMove(messageKey: Long, serverId: String?, id: Long, tryCount: Int, srcFolderKey: Long, dstFolderKey: Long, srcFolderServerId: String, dstFolderServerId: String, remoteMessage: Boolean): MessageMoveEntity
    /**
     * getMoves may return null, while getPeakMoves always returns a list.
     */
    fun getMoves(accountId: Long): List<MessageMoveEntity>?
    fun getPeakMoves(accountId: Long): List<MessageMoveEntity>
    /**
     * messageKeys may be null, and size is passed apart from the array in all three upsync calls.
     */
    fun upsyncSuccessful(messageKeys: LongArray?, size: Int)
    fun upsyncFail(messageKeys: LongArray?, size: Int)
    fun upsyncRetry(messageKeys: LongArray?, size: Int)
    fun getMessageIds(accountId: Long): List<Long>
    fun getLastSyncedMailboxForMessage(messageKey: Long): Long
    fun addToMessageMove(mailboxType: Int, messageId: Long, dstFolderId: Long)
    fun findSourceFolderKeyAndAccountKey(messageId: Long): List<Pair<Long, Long>>
    fun deleteByAccountId(accountId: Long)
}
