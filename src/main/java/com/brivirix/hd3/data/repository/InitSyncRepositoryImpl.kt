/*
 * Persists synced mail and keeps its full-text search rows current. It also tracks the queue of
 * server ids that a mailbox still has to fetch during its first sync. Incoming messages pass
 * through saveEmail inside one suspend transaction, and S/MIME payloads are stored only after that
 * block ends. Bodies written by updateBody are folded into the message's search row together with
 * any stored AI summary and extraction, while insertOrUpdateMessageFts builds the whole row from
 * subject, addresses, attachment names, body and categories. enqueueRemoteItems rebuilds the queue
 * per mailbox, the sync-target methods read it back, and clearInitSyncItems removes an account's
 * rows.
 */
package com.brivirix.hd3.data.repository

import android.text.TextUtils

import app.rendavan.desktop.schema.InitSyncItem
import app.rendavan.desktop.schema.InitSyncItemsQueries
import app.rendavan.desktop.schema.MessageBodyQueries
import app.rendavan.desktop.schema.MessageQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.message.MessageSaver
import com.brivirix.hd3.data.model.EmailMessageProxy
import com.brivirix.hd3.data.model.mapper.bodyMapper
import com.brivirix.hd3.data.model.mapper.messageMapper
import com.brivirix.hd3.data.sharingfile.SharingFilesHtmlTemplate
import com.brivirix.hd3.data.text.TextUtilities
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.BodyEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.GmailLabel
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentSyncRepository
import com.brivirix.hd3.domain.repository.InitSyncRepository
import com.brivirix.hd3.domain.repository.MessageSyncRepository
import com.brivirix.hd3.domain.repository.SMIMERepository
import com.brivirix.hd3.domain.utils.FileExtUtils
import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.rework.foundation.logic.extractor.EmailSnippetExtractor
import com.rework.foundation.model.ai.AiExtraction
import com.rework.foundation.model.ai.AiSummary

/**
 * Serves both the init-sync and the message-sync contracts from one database; the three query
 * accessors below read the database property again on each access, so no query object is held
 * here.
 */
class InitSyncRepositoryImpl(
    private val database: RendaVanDatabase,
    private val accountRepository: AccountRepository,
    private val attachmentRepository: AttachmentSyncRepository,
    private val smimeRepository: SMIMERepository,
    private val domainFactory: DomainFactory
) : InitSyncRepository, MessageSyncRepository {

    private val messageQueries: MessageQueries
        get() = database.messageQueries

    private val bodyQueries: MessageBodyQueries
        get() = database.messageBodyQueries

    private val initSyncItemsQueries: InitSyncItemsQueries
        get() = database.initSyncItemsQueries

    /**
     * Does nothing for any mailbox.
     */
    override fun clearNewMailFlagsIfNeed(mailbox: MailboxEntity) {

    }

    /**
     * Always returns an empty list, whatever the emails and keyword.
     */
    override fun rebuildSearchResult(
        emails: List<MessageEntity>,
        searchKeyword: String
    ): List<MessageEntity> {
        return emptyList()
    }

    /**
     * Throws MessagingException before anything is written when the account id is unknown. The
     * saver is handed this repository as its message repository.
     */
    override fun saveEmail(emails: List<MessageEntity>, accountId: Long) {
        val account = accountRepository.getAccount(accountId)
            ?: throw MessagingException("No account")
        val messageSaver = MessageSaver(
            database = database,
            messageRepository = this,
            attachmentRepository = attachmentRepository
        )

        // Filled inside the transaction and drained after it, so S/MIME storage runs outside the
        // transaction block.
        val storeMimeData  = mutableListOf<MessageEntity>()

        domainFactory.executeSuspendTranslation {
            emails.forEach { message ->
                if (message.subject == null) {
                    message.subject = ""
                }
                val messageId = messageSaver.saveEmail(message)
                // collect S/MIME messages so their MIME data is stored after the transaction
                message.run {
                    // A message is queued only with non-empty S/MIME data, a flag bit inside mask
                    // 0x600000 and a saved row id; for example, flags 0x200000 pass the mask test
                    // and flags 0x1 do not.
                    if (!TextUtils.isEmpty(smimeData)) {
                        if (flags and 0x600000 != 0) {
                            if (messageId != null) {
                                // The new row id is written back onto the entity so the later
                                // store call keys the MIME data by it.
                                id = messageId
                                storeMimeData.add(this)
                            }
                        }
                    }
                }
            }
        }

        storeMimeData.forEach {
            // A failure for one message is printed and skipped, so the remaining messages are
            // still stored and saveEmail does not throw here.
            try {
                smimeRepository.storeMIMEData(accountId, it.id, it.smimeData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun filterNotExistUpdateMessages(
        account: AccountEntity,
        mailbox: MailboxEntity,
        emails: List<MessageEntity>
    ): List<MessageEntity> {
        // Returns only the emails whose server id is not yet in the message update table for this
        // account and mailbox.
        if (emails.isEmpty()) return emptyList()
        // Messages with a null serverId are left out of the lookup; because null is never in the
        // result set, they always survive the filter below.
        val serverIds = emails.mapNotNull { it.serverId }
        val existServerIds = database.messageUpdateQueries
            .findExistServerIds(account.id, mailbox.id, serverIds)
            .executeAsList()
            .mapNotNull { it.syncServerId }
            .toSet()
        return emails.filterNot { it.serverId in existServerIds }
    }

    override fun createEmptyMessage(): MessageEntity {
        // A fresh proxy instance is returned on each call.
        return EmailMessageProxy()
    }

    override fun getMessage(messageId: Long): MessageEntity? {
        // Null when no row matches the id.
        return messageQueries
            .restoreMessageWithId(messageId, ::messageMapper)
            .executeAsOneFirstOrNull()
    }

    override fun deleteMessages(account: AccountEntity, deleteItems: List<Long>) {
        // The S/MIME repository comes from the factory, not the one passed to the constructor.
        // Files are removed per message first, and then all rows go in one delete.
        val repository = domainFactory.getSMIMERepository()
        deleteItems.forEach { messageId ->
            attachmentRepository.deleteAttachmentFile(account.id, messageId)
            repository.clearFiles(account.id, messageId)
        }
        messageQueries.deleteByIds(deleteItems)
    }

    override fun updateBody(messageId: Long, html: String?, htmlReply: String?, text: String?) {
        // Update the body if it already exists, otherwise insert it.
        if (bodyQueries.exist(messageId).executeAsOne() > 0) {
            // Null arguments are stored as empty strings in either branch.
            bodyQueries.updateBodyByMessageId(
                htmlContent = html ?: "",
                htmlReply = htmlReply ?: "",
                textContent = text ?: "",
                messageKey = messageId
            )
        } else {
            bodyQueries.insertBody(
                htmlContent = html ?: "",
                htmlReply = htmlReply ?: "",
                textContent = text ?: "",
                messageKey = messageId
            )
        }

        // Set when the body row still cannot be found after the write or when building the search
        // text throws; either case writes fetch-error flag 1 for the message.
        var bodyError = false
        try {
            if (bodyQueries.exist(messageId).executeAsOne() <= 0) {
                bodyError = true
            }
            // Plain text wins, and HTML is converted only when text is null or empty; for example,
            // text "" with html "<p>Hi</p>" indexes the converted HTML, and both empty index "".
            val bodyTxt = if (!text.isNullOrEmpty()) {
                text
            } else if (!html.isNullOrEmpty()) {
                HtmlToTextConverter.convertHtmlToPlainText(html)
            } else {
                "";
            }
            // Only the body column of the search row is updated here, with the AI data appended.
            messageQueries.updateBodyFts(
                buildBodyWithAi(bodyTxt, messageId), messageId
            )
        } catch (e: Exception) {
            bodyError = true
        }

        if (bodyError) {
            messageQueries.updateFlagsFetchError(1, messageId)
        }
    }

    /**
     * Reads the stored AI classification and extraction for the mail. A null or empty
     * classification gives a null summary, and the body passes through buildSummary and then
     * buildExtraction, in that order.
     */
    private fun buildBodyWithAi(body: String, mailId: Long): String {
        val aiSummaryJson = messageQueries.findAiData(mailId).executeAsOneFirstOrNull()
        val aiEmailClassification = aiSummaryJson?.aiEmailClassification
        val aiSummary = if (!aiEmailClassification.isNullOrEmpty()) AiSummary.create(aiEmailClassification) else null
        val aiExtraction = aiSummaryJson?.aiExtraction

        val contents = AiSummary.buildSummary(aiSummary, body)
        return AiExtraction.buildExtraction(AiExtraction.create(aiExtraction), contents)
    }

    override fun updateSourceMessageKey(messageId: Long, sourceMessageId: Long) {
        // The source id is stored as its decimal string, so 42 becomes "42".
        bodyQueries.updateSourceMessageKey(sourceMessageId.toString(), messageId)
    }

    override fun getSnippet(text: String?, html: String?): String {
        var snippet = ""
        try {
            // Removes the sharing-files template from the HTML before conversion. Only a thrown
            // exception triggers the fallback below, where HTML takes priority over text and the
            // extractor's result replaces the snippet only when non-empty. With both inputs null
            // or empty, the fallback starts from "".
            val noLinkTemplateBody = SharingFilesHtmlTemplate.removeHtmlTemplate(html)
            snippet = TextUtilities.conversationSnippet(text, noLinkTemplateBody)
        } catch (e: Exception) {
            e.printStackTrace()
            if (html != null) {
                snippet = TextUtilities.makeSnippetFromHtmlText(html)
            } else if (!TextUtils.isEmpty(text)) {
                snippet = TextUtilities.makeSnippetFromPlainText(text)
            }
            // rebuild snippet (html or plain text).
            val newSnippet = EmailSnippetExtractor.extractFromText(snippet)
            if (!newSnippet.isNullOrEmpty()) {
                snippet = newSnippet
            }
        }

        return snippet
    }

    override fun insertOrUpdateMessageFts(rowId: Long, insertAction: Boolean): Long {
        // Returns -1 for a negative id or a missing message, and the row id otherwise.
        if (rowId < 0) return -1
        val message = getMessage(rowId) ?: return -1

        // Subject, flag subject and flag type are joined with no separator; for example, "Report"
        // and "Follow up" give "ReportFollow up".
        val sb = StringBuilder("")
        if (message.subject != null) {
            sb.append(message.subject)
        }

        if (message.flagSubject != null) {
            sb.append(message.flagSubject)
        }

        if (message.flagType != null) {
            sb.append(message.flagType)
        }

        var subject = sb.toString()

        // Each address field is indexed in its parsed unique-address form.
        val toList = Address.parseUniqueAddress(message.to)
        val ccList = Address.parseUniqueAddress(message.cc)
        val from = Address.parseUniqueAddress(message.from)
        val replyTo = Address.parseUniqueAddress(message.replyTo)

        var contents: String? = null

        val attachmentList = attachmentRepository.getAttachmentList(rowId)
        // Attachments with no file name are dropped, and each remaining name is passed through
        // replaceFileNameOfDot with ',' before joining with CRLF.
        val attachments = attachmentList
            .mapNotNull { it.fileName }
            .joinToString(separator = "\r\n") { FileExtUtils.replaceFileNameOfDot(it, ',') }

        val body = getMessageFullBodyByMessageId(rowId)
        // Uses the same priority as updateBody: text first, then converted HTML. With no body row,
        // contents stays null until orEmpty is applied below.
        if (body != null) {
            if (!TextUtils.isEmpty(body.textContent)) {
                contents = body.textContent
            } else if (!TextUtils.isEmpty(body.htmlContent)) {
                contents = HtmlToTextConverter.convertHtmlToPlainText(body.htmlContent)
            }
        }

        // cap the indexed body text at 1048576 characters
        if (!contents.isNullOrEmpty() && contents.length > 1048576) {
            contents = contents.substring(0, 1048576)
        }

        val categories = message.categories
        var categoriesName: String? = null

        // Category names are resolved for each non-Gmail message that has categories; Gmail
        // messages keep a null category column.
        if (message.messageType != MessageType.Gmail && !categories.isNullOrEmpty()) {
            val categoryRepository = domainFactory.getCategoryRepository()
            categoriesName = categoryRepository.convertCategoryIndexToCategoryString(categories)
        }

        // Unlike updateBody, the AI data here comes from the message entity, and the subject also
        // passes through the AI summary.
        subject = AiSummary.buildSubject(message.aiSummary, subject)
        contents = AiSummary.buildSummary(message.aiSummary, contents.orEmpty())
        contents = AiExtraction.buildExtraction(message.aiExtraction, contents)
        // insertAction picks between creating and updating the search row, and both write the same
        // set of columns.
        if (insertAction) {
            messageQueries.insertMessageFts(
                messageId = rowId,
                fromList = from,
                subject = subject,
                toList = toList,
                ccList = ccList,
                replyToList = replyTo,
                body = contents,
                category = categoriesName,
                attachments = attachments,
            )
        } else {
            messageQueries.updateMessageFts(
                fromList = from,
                subject = subject,
                toList = toList,
                ccList = ccList,
                replyToList = replyTo,
                body = contents,
                category = categoriesName,
                attachments = attachments,
                messageId =  rowId
            )
        }

        return rowId
    }

    private fun getMessageFullBodyByMessageId(messageId: Long): BodyEntity? {
        return bodyQueries.getBodyByMessageId(messageId, ::bodyMapper).executeAsOneFirstOrNull()
    }

    override fun replaceGmailLabel(message: MessageEntity, gmailLabels: List<GmailLabel>) {
    }

    override fun insertBridge(message: MessageEntity) {
    }

    override fun enqueueRemoteItems(
        account: AccountEntity,
        mailboxId: Long,
        serverIds: List<String>
    ): List<String> {
        // _id -1 is passed for every new row.
        val remoteItems = serverIds.map {
            InitSyncItem(
                _id = -1,
                mailboxKey = mailboxId,
                accountKey = account.id,
                serverId = it
            )
        }

        // Replaces the mailbox's queued items with the given ids in one synchronous transaction,
        // so rerunning with the same ids leaves no duplicates. An empty list just clears the
        // mailbox queue, and the input list is returned unchanged.
        domainFactory.executeTranslationSync {
            initSyncItemsQueries.clearItems(mailboxId)
            remoteItems.forEach { item ->
                initSyncItemsQueries.insert(item)
            }
        }

        return serverIds
    }

    override fun getLocalServerIds(account: AccountEntity, mailboxId: Long): List<String> {
        // Rows with a null sync server id are skipped.
        return messageQueries.selectLocalMessageInfo(
            accountId = account.id,
            mailboxId = mailboxId
        ).executeAsList().mapNotNull { it.syncServerId }
    }

    override fun getSyncTargetServerIds(
        account: AccountEntity,
        mailboxId: Long,
        orderByDesc: Boolean
    ): List<String> {
        // orderByDesc only switches which ordered query runs over the same mailbox rows.
        return if (orderByDesc) {
            initSyncItemsQueries.selectByMailboxKeyByDesc(mailboxId).executeAsList()
                .map { it.serverId }
        } else {
            initSyncItemsQueries.selectByMailboxKey(mailboxId).executeAsList().map { it.serverId }
        }
    }

    override fun getSyncTargetCount(account: AccountEntity): Int {
        // Counts queued items by the account id.
        return initSyncItemsQueries.countItems(account.id).executeAsOne().toInt()
    }

    override fun getSyncTargetCount(mailboxes: List<MailboxEntity>): Int {
        // Only mailboxes whose init-sync status is SyncDone are counted. When none qualify, the
        // database is not queried and 0 is returned.
        val targets = mailboxes.filter { it.initSyncData.status == InitSyncStatus.SyncDone }
            .map { it.id }
        if (targets.isEmpty()) {
            return 0
        } else {
            return initSyncItemsQueries.countItemByMailboxKeys(targets).executeAsOne().toInt()
        }
    }

    override fun hasSyncTargetServerIds(account: AccountEntity, mailboxId: Long): Boolean {
        // True when the mailbox has at least one queued id.
        return initSyncItemsQueries.hasSyncTargetServerIds(mailboxId).executeAsOne() > 0
    }

    override fun clearInitSyncItems(accountId: Long) {
        // Removes queued items for the whole account, across all its mailboxes.
        initSyncItemsQueries.clearInitSyncItems(accountId)
    }
}
