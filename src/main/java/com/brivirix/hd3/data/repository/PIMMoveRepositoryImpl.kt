package com.brivirix.hd3.data.repository

import android.content.Context

import androidx.collection.LongSparseArray

import app.rendavan.desktop.schema.PIMItemMove
import app.rendavan.desktop.schema.PIMItemMoveQueries

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.PIMMoveProxy
import com.brivirix.hd3.domain.entity.PIMItemMoveEntity
import com.brivirix.hd3.domain.repository.PIMMoveRepository

internal class PIMMoveRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase
) : PIMMoveRepository {

    private val pimItemMoveQueries: PIMItemMoveQueries get() = database.pIMItemMoveQueries

    override fun getMoves(accountId: Long, mailboxKind: Int): List<PIMItemMoveEntity>? {
        // Put rows left in status 1 back to status 0.
        pimItemMoveQueries.updateStatus(0L, accountId, 1L)

        // Claim every row in status 0 by moving it to status 1.
        pimItemMoveQueries.updateStatus(1L, accountId, 0L)

        // Load the claimed rows; only the last move per message is kept.
        val items = pimItemMoveQueries.getRowToProcess(
            accountId,
            1L
        ).executeAsList()

        // Keyed by itemKey, so each message appears at most once however many move rows it has.
        val moves = getMovesInternal(items, mailboxKind)
        val count = moves.size()
        // Sized for the worst case where every collected move is set aside; only the first
        // unmovedMessagesCount slots are filled.
        val unmovedMessages = LongArray(count)
        var unmovedMessagesCount = 0

        val movesToProcess = mutableListOf<PIMItemMoveEntity>()

        for (i in 0 until moves.size()) {
            val move = moves.valueAt(i)
            if (move.serverId.isNullOrEmpty() || move.srcFolderKey == move.dstFolderKey) {
                // The messages have no server id yet, or their dst folder and src folder are
                // the same. Set this message aside.
                unmovedMessages[unmovedMessagesCount] = move.itemKey
                unmovedMessagesCount += 1
            } else {
                movesToProcess.add(move)
            }
        }

        if (unmovedMessagesCount != 0) {
            // Messages have no server id, or the dst folder is the same as the src folder. Get rid
            // of them.
            deleteRowsForPIMItems(unmovedMessages)
        }

        // Callers get null rather than an empty list when nothing is left to send.
        return if (movesToProcess.isEmpty()) null else movesToProcess
    }

    private fun deleteRowsForPIMItems(messageKeys: LongArray) {
        pimItemMoveQueries.deleteRowsForPIMItems(messageKeys.toList())
    }

    /**
     * A null array is ignored; size is not used, every key in the array is acted on.
     */
    override fun upsyncSuccessful(itemIds: LongArray?, size: Int) {
        if (itemIds == null) {
            return
        }

        deleteRowsForPIMItems(itemIds)
    }

    /**
     * Status 2 takes the rows out of the 0/1 cycle, so getMoves never claims them again.
     */
    override fun upsyncFail(messageKeys: LongArray?, size: Int) {
        if (messageKeys == null) {
            return
        }

        updateStatusFormMessages(messageKeys, 2)
    }

    /**
     * Status 0 puts the rows back into the queue so the next getMoves claims them again.
     */
    override fun upsyncRetry(messageKeys: LongArray?, size: Int) {
        if (messageKeys == null) {
            return
        }

        updateStatusFormMessages(messageKeys, 0)
    }

    private fun updateStatusFormMessages(messageKeys: LongArray, status: Int) {
        pimItemMoveQueries.updateStatusFromItemIds(
            status.toLong(),
            messageKeys.toList()
        )
    }

    /**
     * Rows for another mailbox kind, or with no itemKey, are skipped. Later rows for the same
     * message are folded into the first: it keeps its source and takes the latest destination and
     * id, e.g. A->B then B->C gives one move A->C.
     */
    private fun getMovesInternal(items: List<PIMItemMove>, mailboxKind: Int): LongSparseArray<PIMItemMoveEntity> {
        val moves = LongSparseArray<PIMItemMoveEntity>()
        for (item in items) {
            val id = item._id
            val itemKey = item.itemKey ?: continue
            val serverId = item.serverId
            val srcFolderKey = item.srcFolderKey
            val dstFolderKey = item.dstFolderKey
            val srcFolderServerId = item.srcFolderServerId
            val dstFolderServerId = item.dstFolderServerId
            val tryCount = item.tryCount
            val kind = item.mailboxKind?.toInt()
            if (kind == null || kind != mailboxKind) {
                continue
            }

            val existingMove = moves.get(itemKey)
            if (existingMove != null) {
                val lastId = existingMove.lastId
                if (lastId >= id) {
                    // Sanity check that the rows are returned in ascending id order.
                    LogTimber.v("Moves were not in ascending id order")
                }

                // We already have a move for this message. This later move should start
                // where the existing move ends; if not, it is only logged. The existing
                // row takes over this move's destination either way.
                if (existingMove.dstFolderServerId != srcFolderServerId) {
                    LogTimber.v("existing move's dst not same as this move's src")
                } else if (srcFolderKey == null || existingMove.dstFolderKey != srcFolderKey) {
                    LogTimber.v("existing move's dst not same as this move's src")
                }

                // A missing destination key becomes -1 and a missing server id an empty string,
                // matching the defaults used for new entries.
                existingMove.dstFolderKey = dstFolderKey ?: -1L
                existingMove.dstFolderServerId = dstFolderServerId ?: ""
                existingMove.lastId = id
            } else {
                moves.put(
                    itemKey, PIMMoveProxy(
                        itemKey,
                        serverId, id, tryCount.toInt(),
                        srcFolderKey ?: -1L,
                        dstFolderKey ?: -1L,
                        srcFolderServerId, dstFolderServerId, mailboxKind
                    )
                )
            }
        }

        return moves
    }
}
