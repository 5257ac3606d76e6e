package com.brivirix.hd3.data.repository

import android.content.Context

import androidx.collection.LongSparseArray

import app.rendavan.desktop.schema.MessageMove

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.MessageMoveProxy
import com.brivirix.hd3.domain.entity.MessageMoveEntity
import com.brivirix.hd3.domain.repository.MessageMoveRepository

class MessageMoveRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase
) : MessageMoveRepository {

    private val messageMoveQueries get() = database.messageMoveQueries

    override fun createEmptyMessageMove(
        messageKey: Long,
        serverId: String?,
        id: Long,
        tryCount: Int,
        srcFolderKey: Long,
        dstFolderKey: Long,
        srcFolderServerId: String,
        dstFolderServerId: String,
        remoteMessage: Boolean
    ): MessageMoveEntity {
        return MessageMoveProxy(
            messageKey,
            serverId,
            id,
            tryCount,
            srcFolderKey,
            dstFolderKey,
            srcFolderServerId,
            dstFolderServerId,
            remoteMessage
        )
    }

    /**
     * Retrieve the actionable moves. Moves without a server id, or whose src and dst are the same,
     * are deleted instead of being returned.
     */
    override fun getMoves(accountId: Long): List<MessageMoveEntity>? {
        // Mark messages stuck in the wrong state as fresh
        messageMoveQueries.updateStatus(0L, accountId, 1L)

        // Status 1 marks rows as claimed for this pass; only rows with status 1 are then read back
        // by getRowToProcess.
        messageMoveQueries.updateStatus(1L, accountId, 0L)

        val movesList = messageMoveQueries.getRowToProcess(accountId, 1L).executeAsList()
        val moves = getMovesInternal(movesList)
        val movesSize = moves.size()
        val toDelete = LongArray(movesSize)
        var deleteCount = 0

        val result = mutableListOf<MessageMoveEntity>()

        for (i in 0 until movesSize) {
            val move = moves.valueAt(i)
            val serverId = move.serverId
            // A collapsed move whose destination equals its source, e.g. A→B then B→A, needs no
            // server call and is removed along with moves that have no server id.
            if (serverId == null || serverId.isEmpty() || move.sourceFolderKey == move.destFolderKey) {
                // Only the first deleteCount slots are filled; the rest of toDelete stays zero.
                toDelete[deleteCount++] = move.messageId
            } else {
                result.add(move)
            }
        }

        if (deleteCount != 0) {
            // The full array is passed, unused zero slots included, so messageKey 0 is also
            // matched by the delete.
            deleteRowsForMessages(toDelete)
        }

        // Null rather than an empty list signals that nothing is actionable.
        return if (result.isEmpty()) null else result
    }

    /**
     * The current moves without prejudice.
     *
     * @param accountId relevant account
     * @return a non-null list of moves. Moves without a server id, or whose src and dst are the same,
     * are left out.
     */
    override fun getPeakMoves(accountId: Long): List<MessageMoveEntity> {
        // Reads the same status-1 rows as getMoves but changes no status and deletes nothing.
        val movesList = messageMoveQueries.getRowToProcess(accountId, 1L).executeAsList()
        val moves = getMovesInternal(movesList)

        val result = mutableListOf<MessageMoveEntity>()

        for (i in 0 until moves.size()) {
            val move = moves.valueAt(i)
            val serverId = move.serverId
            if (serverId != null && serverId.isNotEmpty() && move.sourceFolderKey != move.destFolderKey) {
                result.add(move)
            }
        }

        return result
    }

    /**
     * Delete all move rows that contain messages in the given list of IDs.
     *
     * @param messageKeyList list to be deleted
     */
    private fun deleteRowsForMessages(messageKeyList: LongArray) {
        messageMoveQueries.deleteByMessageKeys(messageKeyList.toList())
    }

    /**
     * Delete all move rows that contain messages in the given list of IDs.
     *
     * @param messageKeys list to be deleted
     * @param size not used
     */
    override fun upsyncSuccessful(messageKeys: LongArray?, size: Int) {
        if (messageKeys != null) {
            deleteRowsForMessages(messageKeys)
        }
    }

    /**
     * Update the move rows to reflect permanent failure of the upsync.
     *
     * @param messageKeys list to be marked
     * @param size not used
     */
    override fun upsyncFail(messageKeys: LongArray?, size: Int) {
        if (messageKeys != null) {
            // Status 2 marks permanent failure; such rows are not reset by the start of getMoves.
            updateStatusFormMessages(messageKeys, 2)
        }
    }

    /**
     * Update the move rows to reflect temporary failure of the upsync.
     *
     * @param messageKeys list to be marked
     * @param size not used
     */
    override fun upsyncRetry(messageKeys: LongArray?, size: Int) {
        if (messageKeys != null) {
            // Status 0 returns the rows to the pool that getMoves claims on its next pass.
            updateStatusFormMessages(messageKeys, 0)
        }
    }

    /**
     * Update status for specific messages
     *
     * @param messages array of messages to update
     * @param status the value to write to row status
     */
    private fun updateStatusFormMessages(messages: LongArray, status: Int) {
        messageMoveQueries.updateStatusFormMessages(
            status.toLong(),
            messages.toList()
        )
    }

    /**
     * Collapse the move rows into a single move per message.
     *
     * @param cursor the move rows, from which only valid data will be extracted
     * @return a sparse array of the moves, indexed by messageID
     */
    private fun getMovesInternal(cursor: List<MessageMove>): LongSparseArray<MessageMoveProxy> {
        // Keyed by message key, so each message yields at most one merged move.
        val moves = LongSparseArray<MessageMoveProxy>()

        cursor.forEach {
            val lastId = it._id
            // Rows without a message key cannot be grouped, so they are skipped rather than keyed.
            val messageKey = it.messageKey ?: return@forEach
            val serverId = it.messageServerId
            val srcFolderKey = it.srcFolderKey
            val dstFolderKey = it.dstFolderKey
            val srcFolderServerId = it.srcFolderServerId
            val dstFolderServerId = it.dstFolderServerId
            val tryCount = it.tryCount.toInt()
            val isRemoteMessage = it.remoteMessage == 1L
            // The first row seen for a message supplies its server id, try count, source folder
            // and remote flag; later rows change only destination and lastId.
            val existing = moves.get(messageKey)
            if (existing != null) {
                // Rows are expected in ascending _id order, so a later row for the same message
                // extends the chain; out-of-order rows are only logged, and the later row still
                // overwrites.
                if (existing.lastId >= lastId) {
                    LogTimber.v("Moves were not in ascending id order")
                }
                // A chain A→B then B→C collapses to A→C: the source stays from the first row and
                // the destination comes from the newest row. A break in the chain is logged but
                // still merged.
                if (existing.destFolderId != srcFolderServerId || existing.destFolderKey != srcFolderKey) {
                    LogTimber.v("existing move's dst not same as this move's src")
                }
                // copying down the new lastId and destId
                existing.destFolderKey = dstFolderKey ?: -1L
                existing.destFolderId = dstFolderServerId ?: ""
                existing.lastId = lastId
            } else {
                moves.put(
                    messageKey,
                    MessageMoveProxy(
                        messageKey,
                        serverId,
                        lastId,
                        tryCount,
                        srcFolderKey ?: -1L,
                        dstFolderKey ?: -1L,
                        srcFolderServerId,
                        dstFolderServerId,
                        isRemoteMessage
                    )
                )
            }
        }

        return moves
    }

    override fun getMessageIds(accountId: Long): List<Long> {
        val ids = messageMoveQueries.findRemoteMessageIds(accountId).executeAsList()
        // Rows with a null message key are left out.
        return ids.mapNotNull { it.messageKey }
    }

    override fun getLastSyncedMailboxForMessage(messageKey: Long): Long {
        val lastSyncedMailbox = messageMoveQueries.findLastSyncedMailbox(messageKey)
            .executeAsOneFirstOrNull()
        // A queued move's source folder is where the server still holds the message, so it takes
        // precedence over the message's current mailbox.
        if (lastSyncedMailbox?.srcFolderKey != null) {
            return lastSyncedMailbox.srcFolderKey ?: -1L
        }

        // With no queued move, the message's view mailbox is used; -1 means neither was found.
        return database.messageQueries.forMailboxKeyById(messageKey).executeAsOneFirstOrNull()?.viewMailboxKey ?: -1L
    }

    override fun addToMessageMove(mailboxType: Int, messageId: Long, dstFolderId: Long) {
        // Search result mailboxes use a separate query
        if (mailboxType == 8 || mailboxType == 49) {
            messageMoveQueries.addToSearchMessageMove(
                messageId,
                messageId,
                messageId,
                messageId,
                dstFolderId,
                messageId,
                dstFolderId,
                1L
            )
        } else {
            messageMoveQueries.addToMessageMove(
                messageId,
                messageId,
                messageId,
                messageId,
                dstFolderId,
                messageId,
                dstFolderId,
                0L
            )
        }
    }

    override fun findSourceFolderKeyAndAccountKey(messageId: Long): List<Pair<Long, Long>> {
        val folderKeyAndAccountKey = messageMoveQueries.findSourceFolderKeyAndAccountKey(messageId).executeAsList()
        return folderKeyAndAccountKey.mapNotNull {
            if (it.srcFolderKey != null && it.accountKey != null) {
                // Rows missing either key are dropped, so the list may be shorter than the rows
                // found.
                Pair(it.srcFolderKey!!, it.accountKey!!)
            } else {
                null
            }
        }
    }

    override fun deleteByAccountId(accountId: Long) {
        messageMoveQueries.deleteByAccountId(accountId)
    }
}
