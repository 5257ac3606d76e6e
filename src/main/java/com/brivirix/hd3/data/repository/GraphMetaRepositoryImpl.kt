/*
 * Stores and looks up per-mailbox metadata rows that tie an internet message id to a graph id and
 * a focused flag. applyBatch writes a whole sync batch in one transaction: inserts, updates and
 * deletes change metadata rows, inserts and updates also carry the focused flag onto message rows,
 * and the mailbox sync key and next page token are saved last, so they commit only together with
 * those rows. The lookup methods return null or an empty list on missing input without querying.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import app.rendavan.desktop.schema.GraphMetaData
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.BatchType
import com.brivirix.hd3.domain.model.GraphMeta
import com.brivirix.hd3.domain.repository.GraphMetaRepository
import com.brivirix.hd3.domain.repository.MailboxRepository

class GraphMetaRepositoryImpl(
    val context: Context,
    val database: RendaVanDatabase,
    val mailboxRepository: MailboxRepository,
) : GraphMetaRepository {
    /**
     * Fetched from the database on each access rather than held in a field.
     */
    private val graphMetaDataQueries
        get() = database.graphMetaDataQueries

    override fun applyBatch(
        account: AccountEntity,
        mailbox: MailboxEntity,
        syncKey: String?,
        nextPageToken: String?,
        graphMetas: List<Pair<BatchType, GraphMeta>>
    ) {
        var skip = 0
        graphMetaDataQueries.transaction {
            graphMetas.forEach { (type, item) ->
                when (type) {
                    BatchType.Insert -> {
                        graphMetaDataQueries.insert(
                            GraphMetaData(
                                -1L,
                                item.accountKey,
                                item.mailboxKey,
                                item.graphId,
                                0L,
                                item.internetMessageId,
                                item.focused.toLong()
                            )
                        )

                        // The row id is read inside the same transaction, right after the insert,
                        // so it refers to the row just written.
                        val lastInsertedId =
                            graphMetaDataQueries.selectLastInsertedRowId().executeAsOne()

                        val focused = if (item.focused) 1L else 0L

                        // Passes the focused flag, the new row id, the mailbox id and the internet
                        // message id, so messages in this mailbox can be linked to the new
                        // metadata row.
                        database.messageQueries.updateMetaKey(
                            focused,
                            lastInsertedId,
                            mailbox.id,
                            item.internetMessageId
                        )

                        skip++
                    }

                    BatchType.Update -> {
                        graphMetaDataQueries.update(
                            item.accountKey,
                            item.mailboxKey,
                            item.graphId,
                            0L,
                            item.internetMessageId,
                            item.focused.toLong(),
                            item.id
                        )

                        val focused = if (item.focused) 1L else 0L

                        // Message rows are matched here by meta key item.id rather than by
                        // internet message id.
                        database.messageQueries.updateFocusedInboxByMetaKey(
                            focused,
                            item.id
                        )
                        skip++
                    }

                    BatchType.PartialUpdate -> {
                        // A PartialUpdate entry throws inside the transaction, so none of the
                        // batch, nor the sync key and page token, is committed.
                        throw NPDebug.shouldNotBeHere()
                    }

                    BatchType.Delete -> {
                        // Only the metadata row is deleted; this branch makes no message query.
                        graphMetaDataQueries.deleteById(item.id)
                    }
                }
                skip++
            }

            // Runs inside the transaction, so the new sync position is saved only if every batch
            // entry succeeded.
            mailboxRepository.updateEtagAndNextPageToken(mailbox, syncKey, nextPageToken)
        }
    }

    override fun findGraphIdItem(graphId: Long): String? {
        // Zero and negative ids return null without a query.
        if (graphId <= 0L) {
            return null
        }

        return graphMetaDataQueries.findGraphIdItem(graphId)
            .executeAsOneFirstOrNull()
            ?.graphId
    }

    override fun findItemsByInternetMessageIds(
        mailbox: MailboxEntity,
        messages: List<MessageEntity>
    ): List<GraphMeta> {
        // Messages with a null message id are dropped; if none remain, the method returns without
        // querying.
        val sourceItems = messages.mapNotNull { it.messageId }
        if (sourceItems.isEmpty()) {
            return emptyList()
        }

        return graphMetaDataQueries.findItemsByInternetMessageIds(mailbox.id, sourceItems)
            .executeAsList()
            .map {
                // The stored numeric focused value is turned back into a Boolean.
                GraphMeta(
                    id = it._id,
                    accountKey = it.accountKey,
                    mailboxKey = it.mailboxKey,
                    graphId = it.graphId,
                    focused = it.focused.toBoolean(),
                    internetMessageId = it.internetMessageId
                )
            }
    }

    override fun findItem(mailbox: MailboxEntity, graphId: String?): Long? {
        // A null graph id returns null without a query.
        if (graphId == null) {
            return null
        }

        return graphMetaDataQueries.findItem(
            mailbox.id,
            graphId
        ).executeAsOneFirstOrNull()
    }

    override fun clear(mailbox: MailboxEntity) {
        // Deletes all metadata rows for the mailbox.
        graphMetaDataQueries.deleteByMailboxKey(mailbox.id)
    }
}
