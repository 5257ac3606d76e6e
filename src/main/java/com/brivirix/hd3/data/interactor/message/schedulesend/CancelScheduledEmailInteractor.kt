/*
 * Cancels scheduled emails on the server and turns each cancelled one into a local draft message.
 * invoke runs on the IO dispatcher and sends a cancel request for each item through the
 * schedule-send manager. It collects the raw ids of items the server accepted, then tries
 * saveCancelledEmailAsDraft for each one, where a failure is only logged. After the loop the ids
 * go to the optional state store, and if any succeeded the schedule repository reloads and
 * listeners are notified. The draft is built from the scheduled email's cached metadata plus the
 * EML bytes, which are parsed for body, headers and attachments.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import android.text.TextUtils
import com.google.android.mail.common.base.Strings
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.message.ConversionUtilities
import com.brivirix.hd3.data.message.DeleteEmailStateStore
import com.brivirix.hd3.data.message.GmailLabelHelper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.extension.getDomain
import com.brivirix.hd3.domain.model.GmailAllMailId
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.utils.mime.mail.Part
import com.rework.foundation.model.schedulesend.ScheduledEmailOperationStatus
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus
import com.rework.foundation.model.schedulesend.UpdateScheduledEmailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * All repositories are read from the factory once, at construction. A null messageStateStore means
 * cancelled ids are not recorded anywhere.
 */
class CancelScheduledEmailInteractor(
    private val domainFactory: DomainFactory,
    private val messageStateStore: DeleteEmailStateStore?,
) {
    private val accountRepository = domainFactory.accountRepository
    private val messageRepository = domainFactory.messageRepository
    private val mailboxRepository = domainFactory.mailboxRepository
    private val fileManager = domainFactory.fileManager
    private val attachmentRepository = domainFactory.attachmentRepository
    /**
     * One manager instance serves both the cancel request and the EML download in draft creation.
     */
    private val scheduleSendManager = domainFactory.nfalManager.createScheduleSendManager()

    /**
     * Returns true when at least one item was cancelled on the server, even if turning it into a
     * draft failed.
     */
    suspend operator fun invoke(items: List<ConversationItemId>): Boolean {
        return withContext(Dispatchers.IO) {
            val scheduleSendRepository = domainFactory.scheduleSendRepository
            val appChangeNotifier = domainFactory.appChangeNotifier
            // Insertion-ordered and duplicate-free, so an item listed twice is recorded once.
            val results = LinkedHashSet<Long>()

            // Any exception escaping the loop stops the remaining items. Ids already collected are
            // still published below.
            try {
                items.forEach {
                    val serverId = it.serverId
                    // Items without a server id are skipped silently and don't count as cancelled.
                    if (serverId.isNullOrEmpty()) {
                        return@forEach
                    }

                    val request = UpdateScheduledEmailRequest(status = ScheduledEmailStatus.CANCELLED)
                    // A thrown call is caught here and only skips this item. A call that returns a
                    // non-success response throws below and ends the whole loop.
                    val result = runCatching { scheduleSendManager.updateEmail(serverId, request) }
                    if (result.isFailure) {
                        return@forEach
                    }

                    val scheduledEmail = result.getOrNull()
                    // Null or non-SUCCESS status throws, which lands in the outer catch and stops
                    // processing further items.
                    if (scheduledEmail == null || scheduledEmail.status != ScheduledEmailOperationStatus.SUCCESS) {
                        throw Exception("Failed to update scheduled email: ${it.serverId}")
                    }

                    // Recorded before the draft is saved, so the cancellation counts even if draft
                    // creation fails.
                    results.add(it.rawId)

                    try {
                        saveCancelledEmailAsDraft(it)
                    } catch (e: Throwable) {
                        LogTimber.w(e, "Failed to save cancelled email as draft: ${it.serverId}")
                    }
                }
            } catch (e: Exception) {
                LogTimber.wtf(e)
            }

            // Called even with an empty set. Nothing happens when no store was supplied.
            messageStateStore?.puts(results)

            if (results.isNotEmpty()) {
                // Reload errors are swallowed, so listeners are still notified with the cached
                // schedule data.
                runCatching {
                    scheduleSendRepository.loadFromManager()
                }
                appChangeNotifier.notifyScheduleEmailChanged(true)
            }

            results.isNotEmpty()
        }
    }

    /**
     * Returns false when any of these holds: no workspace account, no server id, no cached
     * scheduled email, no draft mailbox, an empty download, a failed Gmail category, or a parse or
     * save exception. Metadata comes from the repository cache, which invoke only reloads after
     * its loop.
     */
    internal suspend fun saveCancelledEmailAsDraft(item: ConversationItemId): Boolean {
        val account = accountRepository.getWorkspaceAccountOrNull() ?: return false
        val serverId = item.serverId ?: return false
        val scheduleSendRepository = domainFactory.scheduleSendRepository
        val scheduledEmail = scheduleSendRepository.getEmail(serverId) ?: return false
        val draftMailbox = mailboxRepository.getMailboxByAccountIdAndType(account.id, MAILBOX_TYPE_DRAFT) ?: return false

        val emailFile = fileManager.getMessageFileById(item)
        // A local message file is preferred. Otherwise the EML is downloaded, and an empty
        // download gives up.
        val emailData = if (emailFile?.exists() == true) {
            emailFile.newBufferedInputStream().use { it.readBytes() }
        } else {
            val data = scheduleSendManager.downloadEmlFile(serverId)
            if (data.isEmpty()) return false
            data
        }

        val message = messageRepository.createEmptyMessage()
        val generator = domainFactory.createConversationIdGenerator(account.id)

        message.displayName = account.displayName
        message.timeStamp = System.currentTimeMillis()
        message.subject = scheduledEmail.subject
        message.flagRead = true
        message.accountKey = account.id
        message.from = Address(scheduledEmail.fromEmail, scheduledEmail.fromName).toString()
        message.fromAddress = scheduledEmail.fromEmail
        message.fromDomain = account.emailAddress.getDomain()
        message.conversationId = generator.generate()
        message.serverTimeStamp = System.currentTimeMillis()

        // With a To list, displayName is replaced by the packed recipients, overriding the account
        // name set above.
        scheduledEmail.toList?.let { recipients ->
            val addresses = recipients.map { Address(it.email, it.name) }.toTypedArray()
            message.to = Address.pack(addresses)
            message.displayName = message.to
        }

        scheduledEmail.ccList?.let { recipients ->
            val addresses = recipients.map { Address(it.email, it.name) }.toTypedArray()
            message.cc = Address.pack(addresses)
        }

        scheduledEmail.bccList?.let { recipients ->
            val addresses = recipients.map { Address(it.email, it.name) }.toTypedArray()
            message.bcc = Address.pack(addresses)
        }

        // Gmail messages are stored in the all-mail mailbox, and draft membership comes from the
        // helper's category and labels. Other protocols put the message straight into the draft
        // mailbox.
        if (account.isGmailProtocolType) {
            GmailLabelHelper(message, domainFactory).let {
                message.messageType = MessageType.Gmail
                val result = it.createCategory(draftMailbox) ?: return false
                message.categories = CategoryEntity.getCategoryIndexesById(result.category)
                message.mailboxKey = GmailAllMailId.createMailboxId(message.accountKey)
                message.gmailLabels = result.gmailLabels
            }
        } else {
            message.mailboxKey = draftMailbox.id
        }

        try {
            val complianceManager = domainFactory.complianceManager
            val mimeMessage = MimeMessage(
                /* in = */ emailData.inputStream().buffered(),
                complianceManager,
                fileManager
            )

            val headers = mimeMessage.headers
            val references = headers.references
            val inReplyTo = headers.inReplyTo
            val replyTo = headers.replyTo
            val messageId = MimeMessage.getMessageId(headers)
            val canTrackingDelivery = headers.hasTrackingDelivery()
            val canTrackingReadReceipt = headers.hasTrackingReadReceipt()
            val sensitivity = headers.sensitivity

            // Get MIME viewables and attachments
            val mimeViewables = mutableListOf<Part>()
            val mimeAttachments = mutableListOf<Part>()
            MimeUtility.collectParts(mimeMessage, mimeViewables, mimeAttachments)

            // Parse body fields
            val data = ConversionUtilities.parseBodyFields(mimeViewables)
            // Empty HTML falls back to the plain text converted to HTML.
            val html = if (!TextUtils.isEmpty(data.htmlContent)) {
                data.htmlContent
            } else Strings.textToHtml(data.textContent)

            // Parts with a content id count as inline and the rest as normal attachments. For
            // example, one part with a content id and one without sets both flags to true.
            val countNormalAttachments = mimeAttachments.count { it.contentId.isNullOrEmpty() }
            val countInlines = mimeAttachments.count { !it.contentId.isNullOrEmpty() }

            val hasAttachment = countNormalAttachments > 0
            val hasInlineAttachment = countInlines > 0
            val messageHeader = headers.writeToString()
            val priority = headers.priority

            message.replyTo = replyTo
            message.html = html
            message.htmlReply = html
            message.messageHeader = messageHeader
            message.messageId = messageId
            message.serverInReplyTo = inReplyTo
            message.sourceOrgMessageId = inReplyTo
            message.messageReferences = references
            message.flagAttachment = hasAttachment
            message.flagInlineAttachments = hasInlineAttachment
            message.priority = priority
            message.flagLoaded = 1

            if (canTrackingDelivery) {
                // Tracking bits: 1 for delivery and 2 for read receipt, so both requested gives 3.
                message.flagsTracking = message.flagsTracking or 1
            }

            if (canTrackingReadReceipt) {
                message.flagsTracking = message.flagsTracking or 2
            }

            message.sensitivity = sensitivity
            message.snippet = scheduledEmail.snippet
            message.flags = Int.MIN_VALUE

            // Save message
            messageRepository.save(message)
            LogTimber.d("Saved cancelled scheduled email as draft: ${message.id}")

            // Attachments are created only after the save because they need message.id. Each index
            // is the part's position in mimeAttachments, and null results are left out of the
            // list.
            if (mimeAttachments.isNotEmpty()) {
                val localAttachments = arrayListOf<AttachmentEntity>()
                mimeAttachments.forEachIndexed { index, part ->
                    attachmentRepository.createAttachment(
                        accountId = account.id,
                        part = part,
                        attachmentIndex = index,
                        contentId = part.getHeader("Content-ID")?.firstOrNull(),
                        messageId = message.id
                    )?.also {
                        localAttachments.add(it)
                    }
                }

                message.attachments = localAttachments
            }

        } catch (e: Exception) {
            LogTimber.w(e, "Failed to parse EML content, using snippet")
            return false
        }

        return true
    }

    companion object {
        /**
         * Mailbox type value used to look up the account's draft mailbox.
         */
        private const val MAILBOX_TYPE_DRAFT = 3
    }
}
