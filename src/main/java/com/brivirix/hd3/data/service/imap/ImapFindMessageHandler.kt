/*
 * Finds a message by its Message-ID across the account's remote folders and copies it into a local
 * find folder. It also checks whether a local message still exists on the server. findEmail
 * searches folders in type order and downloads the hit through DownloadFlagAndEnvelope, whose
 * predicate re-points the local record's mailbox links. It then reads the record back by internet
 * message id. existItem opens the message's folder and, when the UID is gone, deletes the local
 * copy and its attachment files.
 */
package com.brivirix.hd3.data.service.imap

import com.google.common.base.Predicate
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.service.imap.sync.DownloadFlagAndEnvelope
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.NoSupportInboxManager
import com.brivirix.hd3.domain.model.DeleteOptionParam
import com.brivirix.hd3.domain.model.message.FindMessageResult
import com.brivirix.hd3.domain.model.message.FindMessageStatus
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder

class ImapFindMessageHandler(
    private val account: AccountEntity,
    private val domainFactory: DomainFactory
) {
    private val mailboxRepository = domainFactory.mailboxRepository

    private val messageRepository = domainFactory.messageRepository

    private val attachmentRepository = domainFactory.attachmentRepository

    fun findEmail(messageId: String): FindMessageResult {
        try {
            val mailboxes = mailboxRepository.getMailboxReference(account.id, 1)
            val store = domainFactory.getOrCreateStore(account)

            // Search order by mailbox type: 0 first, then 5, others, 6 and 7 last
            val sortedMailboxes = if (mailboxes.size > 1) {
                // sortedBy is stable, so mailboxes of equal rank keep their stored order; for
                // example types [7, 3, 0, 5] become [0, 5, 3, 7].
                mailboxes.sortedBy {
                    when (it.type) {
                        0 -> 0
                        5 -> 1
                        6,
                        7 -> 6
                        else -> 2
                    }
                }
            } else {
                mailboxes
            }

            // Search the mail folders for the message
            val result = store.findMessageByMessageId(sortedMailboxes, messageId) ?:
                return FindMessageResult.Failed(FindMessageStatus.NotFound)
            val findMessageEntity = result.first
            val findInMailbox = result.second

            // local find folder
            val findFolder = mailboxRepository.getOrCreateFindFolder(account.id)
            val folder = store.getFolder(findInMailbox.serverId)
            // If open throws, the finally below is not reached and the outer catch returns Failed;
            // after a successful open, close runs even on the early NotFound return.
            folder.open(Folder.OpenMode.READ_WRITE)
            try {
                // Download the message into the local find folder.
                val downloadAndSave = DownloadFlagAndEnvelope(
                    domainFactory, account, NoSupportInboxManager,
                    findFolder, folder, listOf(), true, true)

                // Only the found entity is downloaded, with a fresh SyncResult. The predicate
                // rejects null and moves the record into the find folder while keeping the server
                // folder as source and main mailbox. It also ORs 2 into flags2.
                downloadAndSave.execute(listOf(findMessageEntity), null, null,
                    Store.SyncResult(), false, "", Predicate<MessageEntity> { localMsg ->
                        if (localMsg == null) return@Predicate false

                        localMsg.searchKeyword = ""
                        localMsg.sourceMailboxKey = findInMailbox.id
                        localMsg.mainMailboxKey = findInMailbox.id
                        localMsg.mailboxKey = findFolder.id
                        localMsg.protocolSearchInfo = findInMailbox.serverId
                        localMsg.flags2 = localMsg.flags2 or 2

                        true
                    }, 64)

                // load and returns local find message.
                val localMessages = messageRepository.findMessagesByInternetMessageId(
                    domainFactory.context,
                    account.id,
                    messageId
                )
                if (localMessages.isEmpty()) {
                    return FindMessageResult.Failed(FindMessageStatus.NotFound)
                }
                val localMessage = localMessages.first()
                return FindMessageResult.Success(messageId, localMessage.id)
            } finally {
                folder.close(false)
            }
        } catch (e: Exception) {
            // Any exception, including from the search or open, becomes Failed rather than
            // NotFound.
            LogTimber.wtf(e)
            return FindMessageResult.Failed(FindMessageStatus.Failed)
        }
    }

    fun existItem(message: MessageEntity): Boolean {
        val store = domainFactory.getOrCreateStore(account)
        // With no local mailbox for mainMailboxKey, it returns false without contacting the
        // server.
        val mailbox = mailboxRepository.getMailbox(message.mainMailboxKey) ?: return false

        val folder = store.getFolder(mailbox.serverId)
        try {
            folder.open(Folder.OpenMode.READ_WRITE)
            val exists = folder.existsByUid(message.serverId)
            // A missing UID removes the attachment files first and then the message row, and
            // returns false.
            if (!exists) {
                attachmentRepository.deleteAllAttachmentFiles(message.accountKey, message.id)
                messageRepository.deleteMessageById(message.id, DeleteOptionParam.None)
            }
            return exists
        } catch (e: Exception) {
            // An exception falls through to return true, so the local message is kept when the
            // check cannot complete.
            LogTimber.wtf(e)
        } finally {
            folder.close(false)
        }

        return true
    }
}
