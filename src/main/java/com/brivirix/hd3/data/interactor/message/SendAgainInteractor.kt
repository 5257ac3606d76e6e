/*
 * Builds a new draft copy of an existing message so it can be sent again, and returns the
 * conversation that holds the copy. invoke loads the account, the original message and the
 * account's draft mailbox, and refetches the original's header when it has no messageId. It then
 * copies addressing, subject and flags onto a fresh message and files it by protocol. Attachment
 * files are copied into the cache, and inline image references in the HTML body are pointed at the
 * copies before the message is saved. All of this runs on the IO dispatcher.
 */
package com.brivirix.hd3.data.interactor.message

import android.net.Uri
import android.text.TextUtils
import com.google.android.mail.common.base.Strings
import com.brivirix.hd3.data.message.GmailLabelHelper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.toAttachment
import com.brivirix.hd3.domain.extension.domain
import com.brivirix.hd3.domain.model.GmailAllMailId
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.utils.InlineUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Path

class SendAgainInteractor constructor(private val domainFactory: DomainFactory) {
    /**
     * Holds the account and the local id of the message to resend; messageId here is the local row
     * id, not the header field of the same name.
     */
    data class Param(
        val accountId: Long,
        val messageId: Long
    )

    private val accountRepository = domainFactory.accountRepository
    private val messageRepository = domainFactory.messageRepository
    private val mailboxRepository = domainFactory.mailboxRepository
    private val attachmentRepository = domainFactory.attachmentRepository
    private val fileManager = domainFactory.fileManager
    private val conversationRepository = domainFactory.conversationRepository

    /**
     * Throws IllegalArgumentException as soon as any lookup, the header refetch, Gmail category
     * creation, the attachment fetch or the body lookup fails, before anything is saved; otherwise
     * it returns whatever the conversation repository finds for the saved message.
     */
    suspend operator fun invoke(param: Param): Conversation? = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(param.accountId)
            ?: throw IllegalArgumentException("Account should not be null")

        val orgMessage = messageRepository.getMessage(param.messageId)
            ?: throw IllegalArgumentException("Original Message should not be null")

        // draft mailbox type
        val mailbox = mailboxRepository.getMailboxByAccountIdAndType(
            param.accountId,
            3
        ) ?: throw java.lang.IllegalArgumentException()

        val engine = domainFactory.getOrCreateEngine(account)

        var targetOrgMsg = orgMessage

        // An empty header messageId triggers a header fetch from the engine, and the row is then
        // reread so every later copy uses the refreshed fields.
        if (orgMessage.messageId.isNullOrEmpty()) {
            val result = engine.nxGetMessageHeader(param.accountId, param.messageId)
            if (!result) {
                throw IllegalArgumentException("Failed to fetch message header")
            }

            targetOrgMsg = messageRepository.getMessage(param.messageId)
                ?: throw IllegalArgumentException("Original Message(#1) should not be null")
        }

        val message = messageRepository.createEmptyMessage()

        val conversationIdGenerator = domainFactory.createConversationIdGenerator(account.id)

        // Update basic fields
        message.displayName = account.displayName
        message.timeStamp = System.currentTimeMillis()
        message.subject = targetOrgMsg.subject
        message.flagRead = true
        message.flagLoaded = targetOrgMsg.flagLoaded
        message.flagAttachment = targetOrgMsg.flagAttachment
        message.flagInlineAttachments = targetOrgMsg.flagInlineAttachments
        message.accountKey = targetOrgMsg.accountKey
        // Sender fields come from the account rather than from the original, so a message first
        // received from someone else goes out under the account's own address.
        message.from = account.emailAddress
        message.to = targetOrgMsg.to
        message.cc = targetOrgMsg.cc
        message.bcc = targetOrgMsg.bcc
        message.replyTo = targetOrgMsg.replyTo
        message.snippet = targetOrgMsg.snippet
        message.priority = targetOrgMsg.priority
        message.bodyType = targetOrgMsg.bodyType
        message.flagsTracking = targetOrgMsg.flagsTracking
        message.displayTo = targetOrgMsg.displayTo
        message.fromAddress = account.emailAddress
        message.fromDomain = account.emailAddress.domain
        message.sensitivity = targetOrgMsg.sensitivity
        // The copy gets a new id from the account's generator instead of reusing the original's
        // conversationId.
        message.conversationId = conversationIdGenerator.generate()
        message.serverTimeStamp = System.currentTimeMillis()

        if (account.isGmailProtocolType) {
            val labelHelper = GmailLabelHelper(message, domainFactory)
            message.messageType = MessageType.Gmail
            val updatedCategories = labelHelper.createCategory(mailbox)
                ?: throw java.lang.IllegalArgumentException("Failed to create a category (draft)")
            message.categories = CategoryEntity.getCategoryIndexesById(updatedCategories.category)
            message.mailboxKey = GmailAllMailId.createMailboxId(message.accountKey)
            message.gmailLabels = updatedCategories.gmailLabels
        } else {
            message.mailboxKey = mailbox.id
        }

        // This runs before the body and attachment list are read below; any failure is rethrown
        // with the original exception kept as the cause.
        try {
            messageRepository.fetchAttachment(targetOrgMsg)
        } catch (ex: Exception) {
            throw java.lang.IllegalArgumentException("Failed to fetch attachments", ex)
        }

        // 기존 첨부 파일을 임시 폴더에 백업 후에 복사한다.
        val copyOfBody =
            messageRepository.getBodyByMessageId(param.messageId)
                ?: throw java.lang.IllegalArgumentException()

        val textBody = copyOfBody.first
        var htmlBody = copyOfBody.second

        // When only plain text exists, HTML is generated from it, so htmlBody is non-empty
        // whenever textBody is.
        if (TextUtils.isEmpty(htmlBody) && !TextUtils.isEmpty(textBody)) {
            htmlBody = Strings.textToHtml(textBody)
        }

        val attachments = attachmentRepository.getAttachmentList(targetOrgMsg.id)
        if (attachments.isNotEmpty()) {
            val newList = ArrayList<AttachmentEntity>()
            attachments.forEach { att ->
                att.id = -1
                if (att.contentUri != null) {
                    val path = Uri.parse(att.contentUri).path
                    if (!path.isNullOrEmpty()) {
                        val originalFile = Path.of(path)
                        val copy = fileManager.copyToCache(att.toAttachment(attachmentRepository), originalFile)

                        // Inline images reference the attachment by resource uri in the html body
                        if (!att.contentId.isNullOrEmpty()) {
                            // Both the old uri and the cache copy's file uri are converted to
                            // resource-uri form, and every exact, case-sensitive occurrence of the
                            // old form in the HTML is replaced with the new one.
                            val previousResourceUri = InlineUtilities.convertUriToResourceUri(att.contentUri)
                            val newResourceUri = InlineUtilities.convertUriToResourceUri(Uri.fromFile(copy.toFile()).toString())
                            htmlBody = htmlBody!!.replace(previousResourceUri, newResourceUri, false)
                        }
                        // contentUri is overwritten only after the replacement, because
                        // previousResourceUri is derived from its old value.
                        att.contentUri = Uri.fromFile(copy.toFile()).toString()
                    }
                }
                newList.add(att)
            }

            // With no attachments, message.attachments keeps whatever createEmptyMessage gave it.
            message.attachments = newList
        }

        message.html = htmlBody
        message.text = textBody
        message.htmlReply = htmlBody

        // flags2 becomes 2048 or 0x20 = 2080, and flags holds only the sign bit.
        var flags = 2048
        flags = flags or 0x20

        message.flags = Integer.MIN_VALUE
        message.flags2 = flags
        messageRepository.save(message)

        // The lookup uses message.id as it stands after save.
        return@withContext conversationRepository.getSingleConversation(message.id)
    }
}
