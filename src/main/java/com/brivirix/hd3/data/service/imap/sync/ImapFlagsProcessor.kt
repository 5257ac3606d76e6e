/*
 * Declares package constants and a flag reconciler. Its execute matches each remote message by UID
 * against localMessageMap and derives read, favorite and answered/forwarded bits. It writes only
 * the messages whose values differ, then logs the three change counts and returns them in a
 * FlagResult.
 */
package com.brivirix.hd3.data.service.imap.sync

import android.util.Range
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.LocalMessageInfo
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.engine.HighPriorityCommandException

const val TAG = "ImapMailboxSynchronous"
const val MAX_MESSAGES_TO_FETCH = 500

/**
 * Brings the read, flagged, answered and forwarded state of stored messages in line with the flags
 * the server holds for them: the [remoteMessages] given, else those of the folder's UID [range].
 * Messages changed locally and not yet uploaded keep their local state.
 */
class ImapFlagsProcessor(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val remoteFolder: Folder,
    private val remoteMessages: Array<Message>?,
    private val range: Range<Int>?,
    private val collector: ImapLogCollector,
    private val categoryReference: List<CategoryEntity>?,
    private val messageRepository: MessageRepository,
    private val stopSync: ImapMailboxSynchronous.StopSync,
    private val localMessageMap: Map<String, LocalMessageInfo>,
) {
    fun execute(): FlagResult {
        // Gmail accounts (those with a category reference) file messages under the mailbox's label.
        val result = FlagResult(currentMailboxLabel = if (categoryReference != null) mailbox.serverId else null)
        // Supplied messages win over the UID range. With neither, the result returns with zero
        // counts.
        val messages = remoteMessages
            ?: range?.let { remoteFolder.getMessagesByRange(it.lower.toLong(), it.upper.toLong(), null) }
            ?: return result

        for (remote in messages) {
            // Checked once per message. Updates written before the throw stay in place.
            if (stopSync.isStopSync()) {
                throw HighPriorityCommandException("Force Abort")
            }
            // Messages with no UID, or with no stored match, are skipped.
            val local = localMessageMap[remote.uid ?: continue] ?: continue
            if (local.localChanged) continue

            val read = if (remote.isSet(Flag.SEEN)) 1 else 0
            val favorite = if (remote.isSet(Flag.FLAGGED)) 1 else 0
            // Only bit 0x1 (answered) and bit 0x2 (forwarded) are rewritten; other bits of
            // local.flags carry over. Example: local 6 with answered set and forward unset gives 6
            // or 1 = 7, then 7 and not 2 = 5.
            var flags = if (remote.isSet(Flag.ANSWERED)) local.flags or 0x1 else local.flags and 0x1.inv()
            flags = if (remote.isSet(Flag.FORWARD)) flags or 0x2 else flags and 0x2.inv()
            if (read == local.flagRead && favorite == local.flagFavorite && flags == local.flags) continue

            // One message can raise several counters. changeAnswer covers both answered and
            // forwarded changes.
            if (read != local.flagRead) result.changeRead++
            if (favorite != local.flagFavorite) result.changeFlags++
            if (flags != local.flags) result.changeAnswer++
            val message = messageRepository.getMessage(local.id) ?: continue
            messageRepository.updateEmailAction(message, EmailAction(read = read, flagFavorite = favorite, flags = flags))
        }
        collector.downSyncChangeLog(result.changeRead, result.changeFlags, result.changeAnswer)
        return result
    }
}
