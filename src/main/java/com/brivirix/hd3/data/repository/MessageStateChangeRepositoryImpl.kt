/*
 * Collects pending message state changes for upload: read and favorite flags, category, flag
 * subject and type, flag times, and draft edits. Each getPeekChange variant, and getChange, only
 * selects rows and sets the three ignore switches. getChangeInternal then folds each message's
 * rows into one MessageStateChangeProxy, returns the proxies that still carry a change, and
 * deletes the rows of messages it drops. The upsync methods close the loop: rows for sent messages
 * are deleted, and rows to be sent again get their status reset through updateStatusFormMessages.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import android.text.TextUtils

import androidx.collection.LongSparseArray

import app.rendavan.desktop.schema.MessageStateChange
import app.rendavan.desktop.schema.MessageStateChangeQueries

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.MessageStateChangeProxy
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageStateChangeEntity
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.MessageMoveRepository
import com.brivirix.hd3.domain.repository.MessageStateChangeRepository

/**
 * Every read goes through getChangeInternal, so rows from any entry point are merged and pruned
 * the same way.
 */
class MessageStateChangeRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val messageMoveRepository: MessageMoveRepository
) : MessageStateChangeRepository {
    /**
     * This is a getter rather than a stored field, so database.messageStateChangeQueries is read
     * again on every access.
     */
    private val messageStateChangeQueries: MessageStateChangeQueries
        get() = database.messageStateChangeQueries

    /**
     * Derives the ignore switches from protocolVersion. At 11.0 all three are true. At 12.1 only
     * ignoreCategory is true, because 12.1 < 14.0. At 14.0 all three are false.
     */
    fun getPeekChange(
        accountId: Long,
        mailboxId: Long,
        protocolVersion: Double,
        messageIds: Set<Long>
    ): List<MessageStateChangeEntity>? {
        // Rows are chosen by account and by the given message ids, with 1L as the third query
        // argument, as in the other message-id variant.
        val cursor = messageStateChangeQueries.getRowToProcessByMessageIds(
            accountId,
            1L,
            messageIds
        ).executeAsList()
        return getChangeInternal(
            context,
            cursor,
            protocolVersion < 12.0,
            protocolVersion < 14.0,
            protocolVersion < 12.0
        )
    }

    /**
     * Unlike the message-id variants, this one selects rows by account and mailbox.
     */
    fun getPeekChange(
        accountId: Long,
        mailboxId: Long,
        ignoreFavorites: Boolean,
        ignoreCategory: Boolean,
        ignoreFlagSubjectType: Boolean
    ): List<MessageStateChangeEntity>? {
        val cursor = messageStateChangeQueries.getRowToProcess(accountId, mailboxId, 1).executeAsList()
        return getChangeInternal(
            context,
            cursor,
            ignoreFavorites,
            ignoreCategory,
            ignoreFlagSubjectType
        )
    }

    /**
     * Answers -1 when the query returns no row for the account, so callers can compare it against
     * real ids.
     */
    fun getLastId(account: AccountEntity): Long {
        return messageStateChangeQueries.getLastId(account.id).executeAsOneOrNull() ?: -1L
    }

    /**
     * Same selection as the protocol-version overload, but the caller supplies the three ignore
     * switches directly.
     */
    fun getPeekChange(
        accountId: Long,
        messageIds: Set<Long>,
        ignoreFavorites: Boolean,
        ignoreCategory: Boolean,
        ignoreFlagSubjectType: Boolean
    ): List<MessageStateChangeEntity>? {
        val cursor = messageStateChangeQueries.getRowToProcessByMessageIds(
            accountId,
            1L,
            messageIds
        ).executeAsList()
        return getChangeInternal(
            context,
            cursor,
            ignoreFavorites,
            ignoreCategory,
            ignoreFlagSubjectType
        )
    }

    /**
     * Only Gmail-protocol accounts may call this; any other account throws. It reads the virtual
     * mailbox built from the account id and 27, passes 0L where the other variants pass 1, and
     * ignores nothing.
     */
    fun getPeekChange(account: AccountEntity): List<MessageStateChangeEntity>? {
        if (!account.isGmailProtocolType) {
            throw NPDebug.shouldNotBeHere()
        }
        val mailboxId = VirtualMailbox.getVirtualMailboxId(account.id, 27)
        val cursor = messageStateChangeQueries.getRowToProcess(
            account.id,
            mailboxId,
            0L
        ).executeAsList()
        return getChangeInternal(context, cursor, false, false, false)
    }

    /**
     * Rows are expected in ascending _id order per message, because a later row overwrites the
     * merged new values. The result is null, never empty, when nothing is left to send.
     */
    private fun getChangeInternal(
        context: Context,
        cursor: List<MessageStateChange>,
        ignoreFavorites: Boolean,
        ignoreCategory: Boolean,
        ignoreFlagSubjectType: Boolean
    ): List<MessageStateChangeEntity>? {
        val map = LongSparseArray<MessageStateChangeProxy>()
        for (row in cursor) {
            val id = row._id
            // A row without a messageKey is skipped outright; it is neither merged nor deleted
            // here.
            val messageKey = row.messageKey ?: continue
            val serverId = row.messageServerId
            val oldFlagRead = row.oldFlagRead?.toInt() ?: 0
            val newFlagReadTable = row.newFlagRead?.toInt() ?: 0
            // A stored -1 means the new value was not set, so the old value is carried over. For
            // example, old 1 and stored -1 give newFlagRead 1.
            val newFlagRead = if (newFlagReadTable == -1) oldFlagRead else newFlagReadTable

            val oldFlagFavorite = row.oldFlagFavorite?.toInt() ?: 0
            val newFlagFavoriteTable = row.newFlagFavorite?.toInt() ?: 0
            // When ignoreFavorites is true, the new favorite flag is forced to the old one, so it
            // never counts as a change.
            val newFlagFavorite = if (ignoreFavorites || newFlagFavoriteTable == -1) oldFlagFavorite else newFlagFavoriteTable

            val tryCount = row.tryCount.toInt()
            val oldCategory = row.oldCategory
            var newCategory: String? = row.newCategory
            if (ignoreCategory) {
                newCategory = oldCategory
            }
            // A cleared category (old "A", new null) becomes "". The TextUtils.equals check
            // further down then sees a change, whereas old and new both null stays unchanged.
            if (!ignoreCategory && newCategory == null && oldCategory != null) {
                newCategory = ""
            }

            val oldFlagSubject = row.oldFlagSubject
            var newFlagSubject: String? = row.newFlagSubject
            if (ignoreFlagSubjectType) {
                newFlagSubject = oldFlagSubject
            }
            // Same clearing rule as for category. Old "X" with new null becomes "" so the removal
            // is still sent.
            if (!ignoreFlagSubjectType && newFlagSubject == null && oldFlagSubject != null) {
                newFlagSubject = ""
            }

            val oldFlagType = row.oldFlagType
            var newFlagType: String? = row.newFlagType
            if (ignoreFlagSubjectType) {
                newFlagType = oldFlagType
            }
            // The flag type follows ignoreFlagSubjectType too, so subject and type are always
            // ignored or kept together.
            if (!ignoreFlagSubjectType && newFlagType == null && oldFlagType != null) {
                newFlagType = ""
            }

            // Missing flag times fall back to a fixed "no date" value
            val flagStartTime = row.flagStartTime ?: -62135769600000L
            val flagDueTime = row.flagDueTime ?: -62135769600000L
            val flagCompleteTime = row.flagCompleteTime ?: -62135769600000L
            val flagReminder = row.flagReminder ?: -62135769600000L
            val draftModified = row.draftModifiedFlags.toInt()
            val draftDeletedAttFileReference = row.draftDeletedAttFileReference

            // For a message already seen, only the new values and lastId move forward. The old
            // values, serverId, tryCount and mailbox from the first row are kept.
            val existingChange = map.get(messageKey)
            if (existingChange != null) {
                if (existingChange.lastId >= id) {
                    LogTimber.v("DChanges were not in ascending id order")
                }
                // A mismatch is only logged; the newer row is still merged in.
                if (existingChange.newFlagRead != oldFlagRead || existingChange.newFlagFavorite != oldFlagFavorite) {
                    LogTimber.v("existing change inconsistent with new change")
                }
                existingChange.newFlagRead = newFlagRead
                existingChange.newFlagFavorite = newFlagFavorite
                existingChange.newCategory = newCategory
                existingChange.flagStartTime = flagStartTime
                existingChange.flagDueTime = flagDueTime
                existingChange.flagCompleteTime = flagCompleteTime
                existingChange.flagReminder = flagReminder
                existingChange.lastId = id
                existingChange.newFlagSubject = newFlagSubject
                existingChange.newFlagType = newFlagType
                // Draft flags accumulate with a bitwise OR. Flags 0b01 and then 0b10 yield 0b11.
                existingChange.setDraftModifiedFlags(existingChange.getDraftModifiedFlags() or draftModified)
                existingChange.setDraftDeletedAttFileReference(draftDeletedAttFileReference)
                // Besides the single latest reference, every non-empty attachment reference is
                // also appended to the proxy's list.
                if (!draftDeletedAttFileReference.isNullOrEmpty()) {
                    existingChange.getDraftDeletedAttFileReferences().add(draftDeletedAttFileReference)
                }
            } else {
                // The proxy's mailbox comes from the last synced mailbox of the message. If that
                // lookup answers -1, no proxy is created, and later rows for the same message
                // repeat the lookup.
                val mailboxId = messageMoveRepository.getLastSyncedMailboxForMessage(messageKey)
                if (mailboxId == -1L) {
                    LogTimber.v("No mailbox id for message %d", messageKey)
                } else {
                    map.put(
                        messageKey,
                        MessageStateChangeProxy(
                            messageKey,
                            serverId,
                            id,
                            tryCount,
                            oldFlagRead,
                            newFlagRead,
                            oldFlagFavorite,
                            newFlagFavorite,
                            oldCategory,
                            newCategory,
                            flagStartTime,
                            flagDueTime,
                            flagCompleteTime,
                            flagReminder,
                            mailboxId,
                            oldFlagSubject,
                            newFlagSubject,
                            oldFlagType,
                            newFlagType,
                            draftModified,
                            draftDeletedAttFileReference
                        )
                    )
                }
            }
        }

        // Sized to the number of merged messages, the most that can be dropped. The counter tracks
        // how many slots are filled.
        val unchangedMessageIds = LongArray(map.size())
        var unchangedMessageIdsCount = 0

        val updatedChanges = ArrayList<MessageStateChangeProxy>()
        for (index in 0 until map.size()) {
            // Under the check below, tryCount 100 is still sent but 101 is dropped.
            val change = map.valueAt(index)
            val serverId = change.getServerId()
            // Rows without a server id, retried too often or without any real change are dropped;
            // the new read and favorite getters answer -1 when the value is unchanged.
            if (!serverId.isNullOrEmpty() && change.getTryCount() <= 100 &&
                (change.getNewFlagRead() != -1 ||
                    change.getNewFlagFavorite() != -1 ||
                    MessageStateChangeProxy.isFlagTimeChanged(change) ||
                    !TextUtils.equals(change.getOldCategory(), change.getNewCategory()) ||
                    !TextUtils.equals(change.getOldFlagSubject(), change.getNewFlagSubject()) ||
                    !TextUtils.equals(change.getOldFlagType(), change.getNewFlagType()) ||
                    MessageStateChangeProxy.isDraftChanged(change))
            ) {
                // Kept changes go back to the caller and their rows stay in the table until
                // upsyncSuccessful or upsyncRetry is called.
                updatedChanges.add(change)
            } else {
                // Dropped messages lose all their pending rows in the deletion step below.
                unchangedMessageIds[unchangedMessageIdsCount++] = change.getMessageId()
            }
        }

        // Deletion runs only when at least one message was dropped.
        if (unchangedMessageIdsCount != 0) {
            deleteRowsForMessages(unchangedMessageIds)
        }

        return if (updatedChanges.isNotEmpty()) updatedChanges else null
    }

    private fun deleteRowsForMessages(messages: LongArray) {
        messageStateChangeQueries.deleteByMessageKeys(messages.toList())
    }

    /**
     * A limitedId of zero or less deletes every row of the given messages. A positive one hands
     * the id to a query that narrows the deletion by id.
     */
    fun upsyncSuccessful(items: LongArray, size: Int, limitedId: Long) {
        if (limitedId <= 0) {
            messageStateChangeQueries.deleteByMessageKeys(items.toList())
        } else {
            messageStateChangeQueries.deleteByMessageKeysLimitedById(items.toList(), limitedId)
        }
    }

    /**
     * Status 0 is written for the messages; upsyncRequestForMessages writes 1 instead.
     */
    fun upsyncRetry(items: LongArray, size: Int) {
        updateStatusFormMessages(items, 0)
    }

    private fun updateStatusFormMessages(messages: LongArray, status: Int) {
        messageStateChangeQueries.updateStatusFormMessages(status.toLong(), messages.toList())
    }

    fun upsyncRequestForMessages(items: LongArray) {
        updateStatusFormMessages(items, 1)
    }

    /**
     * Two status updates, with the arguments (0, accountId, 1) and (1, accountId, 0), run in that
     * order. Only then are the account's rows with status 1 read and merged.
     */
    override fun getChange(
        context: Context,
        accountId: Long,
        ignoreFavorites: Boolean,
        ignoreCategory: Boolean,
        ignoreFlagSubjectType: Boolean
    ): List<MessageStateChangeEntity>? {
        messageStateChangeQueries.updateStatus(0, accountId, 1)
        messageStateChangeQueries.updateStatus(1, accountId, 0)
        val cursor = messageStateChangeQueries.getRowToProcessByAccountId(accountId, 1).executeAsList()
        return getChangeInternal(context, cursor, ignoreFavorites, ignoreCategory, ignoreFlagSubjectType)
    }

    /**
     * Rows whose messageKey is null are left out of the returned ids.
     */
    override fun getRemoteMessageIds(accountId: Long): List<Long> {
        return messageStateChangeQueries.findRemoteMessageIds(accountId).executeAsList()
            .mapNotNull { it.messageKey }
    }

    /**
     * The query takes the message id in four parameter slots, so the same value is passed four
     * times. The flags are widened to Long.
     */
    override fun addToMessageStateChange(
        messageId: Long,
        flags: Int,
        fileReference: String?
    ) {
        messageStateChangeQueries.addToDraftMessageStateChange(
            messageId,
            messageId,
            messageId,
            messageId,
            flags.toLong(),
            fileReference
        )
    }

    fun deleteUnreadState(accountKey: Long, mailboxKey: Long) {
        messageStateChangeQueries.deleteUnreadState(accountKey, mailboxKey)
    }

    /**
     * All values go straight to the query; merging and the -1 handling happen later in
     * getChangeInternal.
     */
    override fun addToMessageStateChange(
        mailboxType: Int,
        messageId: Long,
        flagReadValue: Int,
        flagFavoriteValue: Int,
        flagStartTime: Long,
        flagEndTime: Long,
        flagCompleteTime: Long,
        flagReminder: Long,
        category: String?,
        flagSubject: String?,
        flagType: String?
    ) {
        // Mailbox types 8 and 49 use the search variant with a trailing 1L. Every other type uses
        // the plain insert with 0L, and the other arguments are the same.
        if (mailboxType == 8 || mailboxType == 49) {
            messageStateChangeQueries.addToSearchMessageStateChange(
                messageId,
                messageId,
                messageId,
                messageId,
                messageId,
                flagReadValue.toLong(),
                messageId,
                flagFavoriteValue.toLong(),
                messageId,
                category,
                flagStartTime,
                flagEndTime,
                flagCompleteTime,
                flagReminder,
                messageId,
                flagSubject,
                messageId,
                flagType,
                1L
            )
        } else {
            messageStateChangeQueries.addToMessageStateChange(
                messageId,
                messageId,
                messageId,
                messageId,
                messageId,
                flagReadValue.toLong(),
                messageId,
                flagFavoriteValue.toLong(),
                messageId,
                category,
                flagStartTime,
                flagEndTime,
                flagCompleteTime,
                flagReminder,
                messageId,
                flagSubject,
                messageId,
                flagType,
                0L
            )
        }
    }

    /**
     * Removes every pending change row for the account, whatever its status.
     */
    override fun deleteByAccountId(accountId: Long) {
        messageStateChangeQueries.deleteByAccountId(accountId)
    }
}
