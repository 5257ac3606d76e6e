/*
 * Downloads full message bodies from the IMAP server and writes the parsed content back to local
 * storage. batchFetchBody opens each mailbox's remote folder once and fetches bodies in chunks,
 * while fetchBody handles a single message. Both hand each fetched message to updateBody, which
 * stores the HTML and text bodies, builds a snippet and marks the message loaded. Each call also
 * builds a temp key, sets it on the folder and later passes it to clearImapTempFiles.
 */
package com.brivirix.hd3.data.service.imap.sync

import android.text.TextUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.message.ConversionUtilities
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.domain.utils.mime.mail.Part

class FetchEmailHandler(private val domainFactory: DomainFactory) {

    private val fileManager = domainFactory.getFileManager()
    private val attachmentRepository = domainFactory.getAttachmentRepository()
    private val messageRepository = domainFactory.getMessageRepository()
    private val mailboxRepository = domainFactory.getMailboxRepository()

    /**
     * Returns ids of messages that reached updateBody. Ids whose message, mailbox or server id is
     * missing, or whose mailbox fails isMailboxValid, are left out. An exception in one mailbox is
     * logged, ids already added are kept, and the loop moves on to the next mailbox.
     */
    fun batchFetchBody(account: AccountEntity, messageIds: List<Long>): List<Long> {
        val messages = messageRepository.getMessagesByIds(messageIds)

        val groupedMessages = messages.groupBy { it.mailboxKey }
        val results = mutableListOf<Long>()

        val remoteStore = domainFactory.getOrCreateStore(account)


        for ((mailboxKey, mailboxMessages: List<MessageEntity>) in groupedMessages) {
            val mailbox = mailboxRepository.getMailbox(mailboxKey)
            if (mailbox == null) {
                LogTimber.w("Mailbox not found for key: $mailboxKey")
                continue
            }

            if (!isMailboxValid(mailbox)) {
                LogTimber.w("Invalid mailbox state: ${mailbox.serverId}")
                continue
            }

            if (mailboxMessages.isEmpty()) {
                LogTimber.d("No messages to process for mailbox: ${mailbox.serverId}")
                continue
            }

            var remoteFolder: Folder? = null
            // After the folder is closed, the finally block passes this key to clearImapTempFiles.
            val tempKey = "simap_" + System.currentTimeMillis()

            try {
                remoteFolder = remoteStore.getFolder(mailbox.serverId)
                remoteFolder.setTempBodySuffix(tempKey)
                remoteFolder.open(Folder.OpenMode.READ_WRITE)

                // Messages without a server id are dropped here, so they get no body and no entry
                // in the results.
                val remoteMessages = mailboxMessages
                    .filter { !it.serverId.isNullOrEmpty() }
                    .map { remoteFolder.getMessage(it.serverId) }

                // Fetched messages are matched back by uid, which must equal the local serverId; a
                // message with no match is skipped.
                val groupMessages = mailboxMessages.associateBy { it.serverId }

                // With BATCH_CHUNK_SIZE 5, twelve messages give chunks of 5, 5 and 2, which means
                // three fetch calls.
                val chunkGroups = remoteMessages.chunked(BATCH_CHUNK_SIZE)
                for (items: List<Message> in chunkGroups) {
                    val fp = FetchProfile()
                    fp.add(FetchProfile.Item.BODY_MAXIMUM)
                    remoteFolder.fetch(items.toTypedArray(), fp, null, null)
                    for (it in items) {
                        val entity = groupMessages[it.uid] ?: continue
                        updateBody(it, entity)
                        results.add(entity.id)
                    }
                }
            } catch (e: Exception) {
                LogTimber.wtf(e)
            } finally {
                remoteFolder?.close(false)
                fileManager.clearImapTempFiles(tempKey)
            }
        }

        return results
    }

    /**
     * Returns false when the message, mailbox or remote message is missing, when a
     * MessagingException stops the fetch, or when updateBody fails. Other exception types are not
     * caught here.
     */
    fun fetchBody(account: AccountEntity, messageId: Long): Boolean {
        val tag = "fetchBody"

        LogTimber.tag(tag).d("Fetch body start. MessageId: ${messageId}")
        val message = messageRepository.getMessage(messageId)
        if (message == null) {
            LogTimber.tag(tag).d("Message not found: $messageId")
            return false
        }

        val mailbox = mailboxRepository.getMailbox(message.mailboxKey)
        if (mailbox == null) {
            LogTimber.tag(tag).d("Mailbox not found: ${message.mailboxKey} for message: $messageId")
            return false
        }

        var remoteMessage: Message? = null
        var remoteFolder: Folder? = null
        // For message id 42, this yields "simap_m42_" followed by the current milliseconds.
        val tempKey = "simap_m" + message.id + "_" + System.currentTimeMillis()

        var success = false

        try {
            val remoteStore = domainFactory.getOrCreateStore(account)

            // A non-empty protocolSearchInfo names the remote folder to open, in place of the
            // mailbox's own server id.
            val remoteServerId: String? =
                if (!TextUtils.isEmpty(message.protocolSearchInfo)) {
                    message.protocolSearchInfo
                } else {
                    mailbox.serverId
                }

            remoteFolder = remoteStore.getFolder(remoteServerId)
            remoteFolder.open(Folder.OpenMode.READ_WRITE)
            remoteFolder.setTempBodySuffix(tempKey)

            remoteMessage = remoteFolder.getMessage(message.serverId)
            if (remoteMessage == null) {
                LogTimber.tag(tag).d("Failed to fetch message: $messageId")
                return false
            }

            val fp = FetchProfile()
            fp.add(FetchProfile.Item.BODY_MAXIMUM)
            remoteFolder.fetch(arrayOf(remoteMessage), fp, null, null)

            // This is set only after fetch returns, so a MessagingException leaves it false and
            // parsing is skipped.
            success = true
        } catch (ex: MessagingException) {
            ex.printStackTrace()
            LogTimber.tag("FetchEmailHandler").wtf(ex, "exception")
        } finally {
            remoteFolder?.close(false)
        }

        if (remoteMessage == null) {
            LogTimber.tag(tag).d("Failed to fetch message: $messageId")
            return false
        }

        if (!success) {
            LogTimber.tag(tag).d("Failed to fetch body for message: $messageId")
            return false
        }

        // Parsing runs after the folder is closed, and the finally block clears the tempKey files
        // whether updateBody returns or throws.
        try {
            return updateBody(remoteMessage, message)
        } finally {
            fileManager.clearImapTempFiles(tempKey)
        }
    }

    /**
     * Splits the message into viewable and attachment parts and converts the viewables into HTML
     * and text bodies. Images from the stored attachments are inlined into the HTML. Any exception
     * is logged and returned as false.
     */
    private fun updateBody(remoteMessage: Message, message: MessageEntity): Boolean {
        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        try {
            MimeUtility.collectParts(remoteMessage, viewables, attachments)

            val data = ConversionUtilities.parseBodyFields(viewables)
            val textContent = data.textContent

            val attachmentList = attachmentRepository.getAttachmentList(message.id)

            val htmlBody =
                fileManager.inlineImageToBody(data.htmlContent, attachmentList)

            // Only remote drafts keep a copy of the body in remoteTextTemp, using HTML first and
            // then text. Other messages pass an empty string.
            var remoteTextTemp: String? = ""

            if (message.isRemoteDraft) {
                if (!TextUtils.isEmpty(htmlBody)) {
                    remoteTextTemp = htmlBody
                } else if (!TextUtils.isEmpty(textContent)) {
                    remoteTextTemp = textContent
                }
            }

            messageRepository.updateBody(message.id, htmlBody, remoteTextTemp, textContent)

            var textBodyForQuoteAndSnippet = textContent

            if (!TextUtils.isEmpty(textContent) && TextUtils.isEmpty(textBodyForQuoteAndSnippet)) {
                textBodyForQuoteAndSnippet = textContent
            }

            val snippet = messageRepository.getSnippet(textBodyForQuoteAndSnippet, htmlBody)

            // Marks the body as loaded with flag value 1 and stores the new snippet.
            messageRepository.updateFlagLoadedAndSnippet(message.id, 1, snippet)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            LogTimber.tag("FetchEmailHandler").wtf(e, "fetch")
            return false
        }
    }

    /**
     * A mailbox qualifies only if it has a non-blank server id and a positive account key, is not
     * a search folder, and has a type other than 4.
     */
    private fun isMailboxValid(mailbox: MailboxEntity): Boolean {
        return !mailbox.serverId.isNullOrBlank()
                && mailbox.accountKey > 0
                && !mailbox.isSearchFolder
                && mailbox.type != 4
    }

    companion object {
        private const val TAG = "FetchEmailHandler"
        private const val BATCH_CHUNK_SIZE = 5
    }
}
