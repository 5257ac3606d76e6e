/*
 * Buffers mailbox, message and folder-list change notifications instead of forwarding them at
 * once, then replays them to the wrapped AppChangeNotifier when notifyChangeAll is called. Each
 * notify overload resolves ids through the repositories where needed and appends a BatchChange to
 * the shared list, and nothing reaches the source until that flush.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.AppMessageChangeNotifier
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository

class BatchAppChangeNotifier(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val source: AppChangeNotifier
) : AppMessageChangeNotifier {
    private var batchChange = mutableListOf<BatchChange>()

    override fun notifyMailboxChange(mailbox: MailboxEntity) {
        notifyMailboxChange(mailbox.accountKey, mailbox.id)
    }

    override fun notifyMailboxChange(mailboxId: Long) {
        // A mailbox id that the repository cannot find is dropped without being recorded.
        val mailbox = mailboxRepository.getMailbox(mailboxId)
        if (mailbox != null) {
            notifyMailboxChange(mailbox.accountKey, mailboxId)
        }
    }

    override fun notifyMailboxChange(accountId: Long, mailboxId: Long) {
        // A linear scan keeps a mailbox already queued for the same account from being added
        // twice, so repeated edits to one mailbox yield one notification.
        val hasNotify = batchChange.any { it is BatchChange.MailboxChange && it.mailboxId == mailboxId && it.accountId == accountId }
        if (hasNotify) {
            return
        }

        batchChange += BatchChange.MailboxChange(accountId, mailboxId)
    }

    override fun notifyMessageChange(messageId: Long, conversationId: String?) {
        val (accountKey, mailboxKey) = messageRepository.getAccountAndMailboxById(messageId)
        // The !! operators throw NullPointerException when the repository returns a null account
        // or mailbox key for the message id.
        notifyMessageChange(accountKey!!, mailboxKey!!, messageId, conversationId)
    }

    override fun notifyMessageChange(message: MessageEntity) {
        notifyMessageChange(message.accountKey, message.mailboxKey, message.id, message.conversationId)
    }

    override fun notifyMessageChange(
        accountId: Long,
        mailboxId: Long,
        messageId: Long,
        conversationId: String?
    ) {
        val change = BatchChange.MessageIdChange(accountId, mailboxId, messageId, conversationId)
        val hasNotify = batchChange.any { it is BatchChange.MessageIdChange && it == change }
        if (hasNotify) {
            return
        }

        batchChange += change
    }

    override fun notifyFolderListChange(accountKey: Long) {
        // Folder-list changes are appended without a duplicate check, so two calls for one account
        // are replayed twice.
        batchChange += BatchChange.FolderListChange(accountKey)
    }

    fun notifyChangeAll() {
        batchChange.forEach { change ->
            when (change) {
                is BatchChange.MailboxChange -> {
                    source.notifyMailboxChange(change.accountId, change.mailboxId)
                }
                is BatchChange.MessageIdChange -> {
                    source.notifyMessageChange(change.accountId, change.mailboxId, change.messageId, change.conversationId)
                }
                is BatchChange.FolderListChange -> {
                    source.notifyFolderListChange(change.accountId)
                }
            }
        }

        // The list is replaced only after every change has been forwarded; if the source throws
        // midway, the whole batch stays queued and is replayed again on the next flush.
        batchChange = mutableListOf()
    }
}
