/*
 * Reads and writes stored messages, their bodies, full-text entries and bridge rows through the
 * generated query objects of the main database. Most list reads first get ids from a query and
 * then load each full row with getMessage, dropping ids whose row is gone. Writes that must hold
 * together, such as draft body replacement, sending a mail on, moves and label changes, run in a
 * transaction. Body, snippet, full-text and bulk delete work is delegated to the initial-sync
 * repository. Several update methods write the row and then change the passed entity as well, so
 * callers see the new values without reading the row again.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import android.text.TextUtils

import app.rendavan.desktop.schema.MessageBodyQueries
import app.rendavan.desktop.schema.MessageBridge
import app.rendavan.desktop.schema.MessageQueries
import app.rendavan.desktop.schema.ViewMessage
import app.rendavan.desktop.schema.message.SelectLocalMessageInfoByTimestampAndServerId

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.interactor.attachment.AttachmentDownloadInteractor
import com.brivirix.hd3.data.message.MessageSaver
import com.brivirix.hd3.data.message.UnloadedMessage
import com.brivirix.hd3.data.model.EmailMessageProxy
import com.brivirix.hd3.data.model.mapper.bodyMapper
import com.brivirix.hd3.data.model.mapper.emailRefMapper
import com.brivirix.hd3.data.model.mapper.messageMapper
import com.brivirix.hd3.data.model.mapper.viewMessageMapper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.BodyEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.DeleteOptionParam
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.EmailRef
import com.brivirix.hd3.domain.model.EmailRefList
import com.brivirix.hd3.domain.model.FetchEmailBody
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.GmailLabel
import com.brivirix.hd3.domain.model.LocalMessageInfo
import com.brivirix.hd3.domain.model.MessageBody
import com.brivirix.hd3.domain.model.MimeHeaderItem
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.notification.NotificationFolderId
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.FeedbackType

/**
 * The stored e-mail messages over the main database. Bodies and the full-text index are written
 * the way the initial sync writes them; the rows of Message_Updates and Message_Deletes queue the
 * local changes for the next up-sync.
 */
class MessageRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val domainFactory: DomainFactory
) : MessageRepository {

    /**
     * A getter, not a cached field, so every use takes the query object the database holds at that
     * moment.
     */
    private val messageQueries: MessageQueries
        get() = database.messageQueries

    private val bodyQueries: MessageBodyQueries
        get() = database.messageBodyQueries

    /**
     * Bridge rows link a message to mailboxes other than its own, such as Gmail labels.
     */
    private val bridgeQueries get() = database.messageBridgeQueries
    private val updateQueries get() = database.messageUpdateQueries
    private val deleteQueries get() = database.messageDeleteQueries
    private val attachmentRepository get() = domainFactory.attachmentRepository
    private val categoryRepository get() = domainFactory.categoryRepository

    // The body, snippet and full-text writes are those of the initial sync, which stores messages
    // into the same tables.
    private val initSyncRepository get() = domainFactory.initSyncRepository

    /**
     * Runs one row query per id and keeps the ids' order. Missing rows are dropped, so the result
     * can be shorter than ids.
     */
    private fun messagesOf(ids: List<Long>): List<MessageEntity> = ids.mapNotNull { getMessage(it) }

    /**
     * A null id from the saver is reported as -1.
     */
    override fun save(message: MessageEntity): Long =
        MessageSaver(database, this, attachmentRepository).saveEmail(message) ?: -1L

    /**
     * Returns the first matching view row mapped to an entity, or null when there is none.
     */
    override fun getViewMessage(messageId: Long): MessageEntity? =
        messageQueries.forMailboxKeyById(messageId).executeAsOneFirstOrNull()?.toEntity()

    /**
     * Returns null when no row matches. The protocol type and flags are narrowed to Int, and the
     * other columns are passed as stored.
     */
    override fun getMessageDetails(messageId: Long): MessageRepository.MessageDetails? =
        messageQueries.forProtocolByMessageId(messageId).executeAsOneFirstOrNull()?.let {
            MessageRepository.MessageDetails(
                it.protocolType.toInt(), it.protocol, it.mailboxKey, it.accountKey, it.flags.toInt(), it.flagRead,
                it.flagFavorite, it.flagStartDate, it.flagDueDate, it.flagCompleteDate, it.flagReminder, it.categories,
                it.subject, it.flagSubject, it.flagType, it.flags2
            )
        }

    override fun getMessagesByIds(messageIds: List<Long>): List<MessageEntity> = messagesOf(messageIds)

    /**
     * The conversation is matched within the message's own account, and the query's ascending
     * order is kept.
     */
    override fun getMessagesByConversationIdOrderAsc(message: MessageEntity): List<MessageEntity> =
        messagesOf(messageQueries.forIdsByConversationIdOrderAsc(message.accountKey, message.conversationId).executeAsList())

    /**
     * When no row matches, both the account and the mailbox come back null.
     */
    override fun getAccountAndMailboxById(messageId: Long): Pair<Long?, Long?> =
        messageQueries.forAccountAndMailboxById(messageId).executeAsOneFirstOrNull() ?: Pair(null, null)

    /**
     * Returns -1 when no row matches.
     */
    override fun getSourceMailboxIdByMessageId(messageId: Long): Long =
        messageQueries.forSourceMailboxKeyById(messageId).executeAsOneFirstOrNull() ?: -1L

    /** The message a draft or outgoing mail was written from, kept as the source key of its body; -1 when none. */
    override fun getSourceMessageIdById(messageId: Long): Long =
        bodyQueries.findSourceKeyByMessageId(messageId).executeAsOneFirstOrNull()?.sourceMessageKey?.toLongOrNull() ?: -1L

    /**
     * The original message is the body's source key, so this is the same lookup.
     */
    override fun findOriginalMessageId(messageId: Long): Long = getSourceMessageIdById(messageId)

    /**
     * Matches within the one mailbox. Returns -1 when nothing is found.
     */
    override fun getMessageIdByServerId(mailbox: MailboxEntity, serverId: String?): Long =
        messageQueries.forIdByMailboxKeyAndServerId(mailbox.id, serverId).executeAsOneFirstOrNull() ?: -1L

    /**
     * Returns -1 when the server id is not stored for this search mailbox and mailbox pair.
     */
    override fun findMessageIdByServerIdFromSearch(searchMailboxId: Long, mailbox: MailboxEntity, serverId: String?): Long =
        messageQueries.forIdBySearchMailboxAndServerId(searchMailboxId, mailbox.id, serverId).executeAsOneFirstOrNull() ?: -1L

    override fun findMessagesByInternetMessageId(context: Context, accountId: Long, messageId: String): List<MessageEntity> =
        messagesOf(messageQueries.forIdsByInternetMessageId(accountId, messageId).executeAsList())

    /** A message stored in the search mailbox (type 8) came from a server-side search. */
    override fun isRemoteImapMessage(messageId: Long): Boolean =
        messageQueries.countByIdAndMailboxType(messageId, 8).executeAsOne() > 0

    /**
     * The decision is made by UnloadedMessage.check, built with the EAS command repository and
     * crash reporter.
     */
    override fun hasUnloadedMessage(message: MessageEntity): Boolean =
        UnloadedMessage(this, domainFactory.easCommandRepository, domainFactory.crashReportManager).check(message)

    override fun unreadCount(accountId: Long): Int =
        messageQueries.countUnreadByMailboxType(accountId, 0).executeAsOne().toInt()

    /**
     * The query's Long count is narrowed to Int.
     */
    override fun starredCount(accountId: Long): Int = messageQueries.countStarred(accountId).executeAsOne().toInt()

    override fun aiInboxUnreadCount(accountId: Long): Int = messageQueries.countAiInboxUnread(accountId).executeAsOne().toInt()

    /** The Gmail inbox categories are virtual mailboxes that messages are bridged to. */
    override fun inboxCategoryUnreadCount(account: Account, mailboxType: Int): Int =
        messageQueries.countUnreadByViewMailboxKey(VirtualMailbox.getVirtualMailboxId(account.id, mailboxType))
            .executeAsOne().toInt()

    /**
     * includeAll reaches the query as 1 or 0.
     */
    override fun getFolderIdsForNotification(accountId: Long, includeAll: Boolean): List<NotificationFolderId> =
        messageQueries.forMailboxIdsForNotification(accountId, if (includeAll) 1L else 0L).executeAsList()
            .map { NotificationFolderId(it) }

    /**
     * Returns full rows for the ids of every mail the query reports as failed to send.
     */
    override fun getSendFailEmails(): List<MessageEntity> = messagesOf(messageQueries.forIdsSendFailed().executeAsList())

    /**
     * Counts in the one mailbox, as the query defines it.
     */
    override fun getSendFailAndNotDelayCount(mailboxId: Long): Long =
        messageQueries.countSendFailedAndNotDelay(mailboxId).executeAsOne()

    /** The outbox mails without a send error that are due; with filterDelayOnly only the delayed ones now due. */
    override fun getMessagesToBeSent(filterDelayOnly: Boolean, mailboxId: Long): List<MessageEntity> =
        messagesOf(
            messageQueries.forIdsToBeSent(mailboxId, if (filterDelayOnly) 1L else 0L, System.currentTimeMillis())
                .executeAsList()
        )

    /**
     * Returns one key per row the query returns, in the query's order.
     */
    override fun getMailboxKeyByMessageIds(messageIds: List<Long>): List<Long> =
        messageQueries.forMailboxKeysByIds(messageIds).executeAsList()

    /**
     * Pairs each message id in the mailbox with its stored categories.
     */
    override fun getMessageIdAndCategory(mailboxId: Long): List<MessageRepository.MessageIdAndCategory> =
        messageQueries.forIdAndCategoriesByMailboxKey(mailboxId).executeAsList()
            .map { MessageRepository.MessageIdAndCategory(it.first, it.second) }

    /** The (name, address) pairs of the To fields of the newest mails of a mailbox, each address once. */
    override fun findToFieldByMailboxId(mailboxId: Long, limit: Int): List<Pair<String?, String?>> =
        messageQueries.forToListByMailboxKey(mailboxId, limit.toLong()).executeAsList()
            .flatMap { Address.parse(it).toList() }
            .distinctBy { it.address }
            .take(limit)
            .map { Pair(it.personal, it.address) }

    /**
     * Covers every mailbox of the account for the conversation.
     */
    override fun findUpdateMessagesAllBox(accountId: Long, conversationId: String?): List<MessageEntity> =
        messagesOf(messageQueries.forIdsByConversationIdAllBox(accountId, conversationId).executeAsList())

    /**
     * distinct drops repeated ids, so each message is loaded once.
     */
    override fun findUpdateMessagesByMailboxType(accountId: Long, conversationId: String?, mailboxType: Int): List<MessageEntity> =
        messagesOf(
            messageQueries.forIdsByConversationIdAndMailboxType(accountId, conversationId, mailboxType.toLong())
                .executeAsList().distinct()
        )

    /**
     * Limited to the one mailbox.
     */
    override fun findUpdateMessagesCurrentBox(mailboxId: Long, conversationId: String?): List<MessageEntity> =
        messagesOf(messageQueries.forIdsByConversationIdCurrentBox(mailboxId, conversationId).executeAsList())

    /** The stored mails this one answers, is answered by or shares references with. */
    override fun findConversationIdForMimeMessage(message: MessageEntity, accountId: Long): List<EmailRef> {
        // References are split on single spaces and blanks are dropped. The set removes repeats,
        // so "<a@x> <b@x>  <a@x>" gives {<a@x>, <b@x>}.
        val ids = message.messageReferences.orEmpty().split(" ").map { it.trim() }.filter { it.isNotEmpty() }.toMutableSet()
        message.serverInReplyTo?.let { if (it.isNotBlank()) ids.add(it.trim()) }
        // The message's own Message-ID is passed apart from the others so the query can also find
        // mails that refer to it.
        val ownId = message.serverMessageId?.takeIf { it.isNotBlank() }
        // With nothing to match on, no query is run.
        if (ids.isEmpty() && ownId == null) return emptyList()
        // The message itself can match its own ids, so its row is removed from the result.
        return messageQueries.findEmailRefsByInternetMessageIds(accountId, ids, ownId, ::emailRefMapper).executeAsList()
            .filter { it.messageId != message.id }
    }

    override fun findConversationIdForNormalMessage(message: MessageEntity, accountId: Long): List<EmailRef> {
        // The thread topic is preferred to the subject, and with neither there is no match.
        val topic = message.threadTopic ?: message.subject ?: return emptyList()
        return messageQueries.findEmailRefsBySubject(accountId, topic, ::emailRefMapper).executeAsList()
            .filter { it.messageId != message.id }
    }

    /**
     * Matches on the phone number as an address within the account.
     */
    override fun findConversationIdForSMSMessage(phoneNumber: String, accountId: Long): List<EmailRef> =
        messageQueries.findEmailRefsByAddress(accountId, phoneNumber, ::emailRefMapper).executeAsList()

    /** Each message with the stored mails its Message-ID, In-Reply-To and References headers tie it to. */
    override fun findIdByInternetMessageId(accountId: Long, messages: List<MessageEntity>): List<EmailRefList> =
        messages.map { EmailRefList(it, findConversationIdForMimeMessage(it, accountId)) }

    /**
     * Returns null when there is no body row or it has no HTML.
     */
    override fun getHtmlBody(messageId: Long): String? =
        bodyQueries.getHtmlBodyMessageId(messageId).executeAsOneFirstOrNull()?.htmlContent

    /** The (text, html) of a message's body. */
    override fun getBodyByMessageId(messageId: Long): Pair<String?, String?>? =
        bodyQueries.forTextAndHtmlByMessageId(messageId).executeAsOneFirstOrNull()?.let { Pair(it.textContent, it.htmlContent) }

    /**
     * Returns the whole body row, reply parts and quote position included.
     */
    override fun getMessageFullBodyByMessageId(messageId: Long): BodyEntity? =
        bodyQueries.getBodyByMessageId(messageId, ::bodyMapper).executeAsOneFirstOrNull()

    /**
     * The fetched full body is stored as text and the HTML reply part is cleared.
     */
    override fun updateBody(messageId: Long, body: FetchEmailBody) {
        updateBody(messageId, body.htmlBody, null, body.fullBody)
    }

    /** Copies the body of the source message into the draft that quotes it, and clears its loading state. */
    override fun replaceBody(messageId: Long, sourceMessageKey: Long, flags2: Int, quotePos: Int) {
        // The source body is read before the transaction. The draft's own body is read inside it.
        val source = getMessageFullBodyByMessageId(sourceMessageKey)
        messageQueries.transaction {
            val body = getMessageFullBodyByMessageId(messageId)
            // The source's content is appended after the draft's, and an empty result is stored as
            // null. For example, "<p>Hi</p>" and "<p>Orig</p>" give "<p>Hi</p><p>Orig</p>".
            val html = (body?.htmlContent.orEmpty() + source?.htmlContent.orEmpty()).ifEmpty { null }
            val text = (body?.textContent.orEmpty() + source?.textContent.orEmpty()).ifEmpty { null }
            // The draft's own HTML reply part is kept.
            updateBody(messageId, html, body?.htmlReply, text)
            updateSourceMessageKey(messageId, sourceMessageKey)
            // quotePos marks where the quoted source starts in the combined body.
            messageQueries.updateQuotedTextStartPos(quotePos.toLong(), messageId)
            messageQueries.updateFlags2(flags2.toLong(), messageId)
        }
    }

    /**
     * The body is written first. If the message row is gone, nothing else is changed.
     */
    override fun updateMessageBody(body: MessageBody, messageId: Long, isGoogle: Boolean) {
        updateBody(messageId, body.html, null, body.text)
        val message = getMessage(messageId) ?: return
        // Each value falls back to the stored one when the fetched body leaves it null. The
        // snippet is built from text and HTML when none came, and flagLoaded defaults to 1. Google
        // mails keep their stored primary message id, while other mails take the fetched
        // Message-ID when there is one.
        messageQueries.updateLoadedMessage(
            body.snippet ?: getSnippet(body.text, body.html),
            if (body.hasAttachment ?: message.flagAttachment) 1L else 0L,
            if (body.hasInlineAttachment ?: message.flagInlineAttachments) 1L else 0L,
            message.flags.toLong(),
            body.sensitivity.toLong(),
            body.messageId ?: message.serverMessageId,
            body.inReplyTo ?: message.serverInReplyTo,
            (body.flagLoaded ?: 1).toLong(),
            message.classification,
            if (isGoogle) message.primaryMessageId else body.messageId ?: message.primaryMessageId,
            messageId
        )
        // The header row gets the same fallbacks, so a partial fetch never erases stored headers.
        messageQueries.updateMessageHeader(
            body.messageHeader ?: message.messageHeader,
            body.messageId ?: message.serverMessageId,
            body.inReplyTo ?: message.serverInReplyTo,
            body.references ?: message.messageReferences,
            messageId
        )
    }

    /**
     * Clears HTML, HTML reply and text while keeping the body row, unlike removeBody.
     */
    override fun clearBodyByMessageId(messageId: Long) {
        updateBody(messageId, null, null, null)
    }

    /**
     * Deletes the body row itself.
     */
    override fun removeBody(messageId: Long) {
        bodyQueries.deleteByMessageId(messageId)
    }

    override fun removeAttachments(messageId: Long) {
        // A message that is not stored is left alone.
        val accountId = getAccountAndMailboxById(messageId).first ?: return
        attachmentRepository.deleteByMessageId(accountId, messageId, true)
        // Both attachment flags drop to 0 once the attachments are gone.
        messageQueries.updateAttachmentFlags(0, 0, messageId)
    }

    /** Downloads the message's attachments that are not stored yet, for sending it on; throws when one does not come down. */
    override fun fetchAttachment(message: MessageEntity) {
        // TextUtils.isEmpty treats a null and an empty content URI alike, so only attachments
        // without a local file are downloaded.
        val missing = attachmentRepository.getAttachmentList(message.id).filter { TextUtils.isEmpty(it.contentUri) }
        AttachmentDownloadInteractor(context, domainFactory).execute(missing)
    }

    override fun updateAttachmentFlags(flagAttachment: Int, flagInlineAttachment: Int, messageId: Long) {
        messageQueries.updateAttachmentFlags(flagAttachment.toLong(), flagInlineAttachment.toLong(), messageId)
    }

    /**
     * flagLoaded and the snippet are written in one statement.
     */
    override fun updateFlagLoadedAndSnippet(messageId: Long, flagLoaded: Int, snippet: String) {
        messageQueries.updateFlagLoadedAndSnippet(flagLoaded.toLong(), snippet, messageId)
    }

    override fun updateMessage(
        snippet: String?,
        hasAttachments: Boolean,
        hasInlineAttachments: Boolean,
        flags: Int,
        sensitivity: Int,
        serverMessageId: String?,
        serverInReplyTo: String?,
        bodyLoaded: Int,
        classification: String?,
        primaryMessageId: String?,
        messageId: Long
    ) {
        // Booleans are stored as 1 or 0, and every argument is written as given, nulls included.
        messageQueries.updateLoadedMessage(
            snippet, if (hasAttachments) 1L else 0L, if (hasInlineAttachments) 1L else 0L, flags.toLong(), sensitivity.toLong(),
            serverMessageId, serverInReplyTo, bodyLoaded.toLong(), classification, primaryMessageId, messageId
        )
    }

    override fun updateMessageHeader(messageId: Long, header: MimeHeaderItem) {
        // Every header field is written from the item, nulls included.
        messageQueries.updateMessageHeader(header.messageHeader, header.messageId, header.inReplyTo, header.references, messageId)
    }

    /** A sent mail shows the account's sender name. */
    override fun updateSenderName(account: AccountEntity, message: MessageEntity) {
        // A blank sender name falls back to the account's display name.
        val name = account.senderName?.takeIf { it.isNotBlank() } ?: account.displayName
        // The entity and the row both take the name.
        message.displayName = name
        messageQueries.updateDisplayName(name, message.id)
    }

    override fun updateMailboxKey(message: MessageEntity, mailboxId: Long) {
        // The row is written first and then the entity, so a failed write leaves the entity
        // unchanged.
        messageQueries.updateMailboxKey(mailboxId, message.id)
        message.mailboxKey = mailboxId
    }

    override fun updateFlags2(messageId: Long, flags2: Int) {
        messageQueries.updateFlags2(flags2.toLong(), messageId)
    }

    override fun updateEmailAction(message: MessageEntity, action: EmailAction) {
        // Every field of the action is passed as it stands, null included. Read state comes from
        // action.read, or from setAsRead when read is null.
        messageQueries.updateEmailAction(
            (action.read ?: action.setAsRead)?.toLong(),
            action.flagFavorite?.toLong(),
            action.categories,
            action.flagStartDate,
            action.flagDueDate,
            action.flagCompleteDate,
            action.flagReminder,
            action.flagSubject,
            action.flagType,
            action.mailboxKey,
            action.flags?.toLong(),
            action.lastTime,
            message.id
        )
        // The inbox category is a separate statement, run only when the action carries one.
        action.inboxCategory?.let { updateInboxCategoryOption(message.id, it) }
    }

    override fun updateMessageFlagAndLastReplyTime(messageId: Long, flags: Int, lastReplyTime: Long) {
        messageQueries.updateFlagsAndLastReplyTime(flags.toLong(), lastReplyTime, messageId)
    }

    override fun updateInboxCategoryOption(messageId: Long, inboxCategoryId: Int) {
        messageQueries.updateInboxCategory(inboxCategoryId.toLong(), messageId)
    }

    override fun updateAllMessagesAsRead(mailboxId: Long) {
        messageQueries.updateAllAsReadByMailboxKey(mailboxId)
    }

    override fun updateClassifyInbox(account: AccountEntity, senders: List<String>, priority: FocusedInbox) {
        updateClassify(account, senders, priority, true)
    }

    override fun updateClassifyInboxAll(account: AccountEntity, senders: List<String>, priority: FocusedInbox) {
        updateClassify(account, senders, priority, false)
    }

    private fun updateClassify(account: AccountEntity, senders: List<String>, priority: FocusedInbox, inboxOnly: Boolean) {
        // No senders means no statement is run.
        if (senders.isEmpty()) return
        // Other and InboxOther are stored as not focused (0). Every other value counts as focused
        // (1).
        val focused = if (priority == FocusedInbox.Other || priority == FocusedInbox.InboxOther) 0L else 1L
        messageQueries.updateInboxFocusedBySenders(
            focused, priority.toPrimaryFocusInbox().ordinal.toLong(), account.id, senders, if (inboxOnly) 1L else 0L
        )
    }

    override fun updateAiFeedback(feedbackType: FeedbackType, message: MessageEntity, feedback: AiFeedBack) {
        // Summary and extraction feedback go to separate columns.
        when (feedbackType) {
            FeedbackType.Summary -> messageQueries.updateAiFeedback(feedback.toLong(), message.id)
            FeedbackType.Extraction -> messageQueries.updateAiExtractionFeedback(feedback.toLong(), message.id)
        }
    }

    /** Type 1 indexes a message new to the index, any other type refreshes its entry. */
    override fun updateMessageFts(type: Int, messageId: Long) {
        // For example, type 1 inserts an entry, while 0 or 2 updates the existing one.
        insertOrUpdateMessageFts(messageId, type == 1)
    }

    override fun updateMessageExtFts(messageId: Long, categories: String?, isGmail: Boolean) {
        // Gmail mails and mails without categories store no names. Other mails have their category
        // indexes turned into names.
        val names = if (isGmail || categories.isNullOrEmpty()) null else categoryRepository.convertCategoryIndexToCategoryString(categories)
        messageQueries.updateCategoryFts(names, messageId)
    }

    override fun updateMessageSubjectFts(messageId: Long, curSubject: String?, flagSubject: String?, flagType: String?) {
        // Nulls count as empty, so "Report", null and "Follow up" index as "ReportFollow up".
        messageQueries.updateSubjectFts(curSubject.orEmpty() + flagSubject.orEmpty() + flagType.orEmpty(), messageId)
    }

    /**
     * Pages through the account's messages with limit and offset.
     */
    override fun getMessageForDisplayTo(accountId: Long, limit: Int, offset: Int): List<MessageRepository.DisplayToItem> =
        messageQueries.forIdAndToListByAccountId(accountId, limit.toLong(), offset.toLong()).executeAsList()
            .map { MessageRepository.DisplayToItem(it.first, it.second) }

    override fun updateMessageDisplayTo(items: List<Pair<Long, String>>) {
        // Each pair is (message id, display-to text). The transaction writes all of them or none.
        messageQueries.transaction { items.forEach { messageQueries.updateDisplayTo(it.second, it.first) } }
    }

    override fun getCountWithoutRFC822Size(accountId: Long): Int =
        messageQueries.countWithoutRfc822Size(accountId).executeAsOne().toInt()

    /**
     * Rows are loaded one by one, in pages of limit starting at offset.
     */
    override fun getMessagesWithoutRFC822Size(accountId: Long, limit: Int, offset: Int): List<MessageEntity> =
        messagesOf(messageQueries.forIdsWithoutRfc822Size(accountId, limit.toLong(), offset.toLong()).executeAsList())

    /** Pairs of (message id, size). */
    override fun updateRFC822SizesBatch(sizes: List<Pair<Long, Long>>) {
        // The size goes into the first parameter and the id into the second.
        messageQueries.transaction { sizes.forEach { messageQueries.updateRfc822Size(it.second, it.first) } }
    }

    /** New mails (1), replies (2, 3) and forwards (4) are drafts the server can hold. */
    override fun canDraftUpSync(draftType: Int): Boolean = draftType in 0..4

    /** Loads the stored body and attachments into a draft about to be uploaded. */
    override fun fillDraftUpSync(message: MessageEntity) {
        // The entity keeps its own body fields when no body row exists.
        getMessageFullBodyByMessageId(message.id)?.let {
            message.html = it.htmlContent
            message.htmlReply = it.htmlReply
            message.text = it.textContent
            message.textReply = it.textReply
            message.introText = it.introText
            message.quotedTextStartPos = it.quotedTextStartPos
        }
        // The attachment list is always reloaded from storage, with or without a body.
        message.attachments = attachmentRepository.getAttachmentList(message.id)
    }

    /** Flag 0x40 marks a draft being synced to the server. */
    override fun updateFlagForDraftSync(message: MessageEntity) {
        // The flag is set on the entity and the whole flags value is then written back.
        message.flags = message.flags or 0x40
        messageQueries.updateFlags(message.flags.toLong(), message.id)
    }

    /**
     * Never returns null; an empty mailbox gives an empty list.
     */
    override fun getUploadDraftMessages(mailboxId: Long): List<MessageEntity>? =
        messagesOf(messageQueries.forIdsToUpload(mailboxId).executeAsList())

    override fun getUploadSentMessages(mailboxId: Long): List<MessageEntity>? =
        messagesOf(messageQueries.forIdsToUpload(mailboxId).executeAsList())

    override fun updateServerIdAndServerTimestampById(serverId: String?, serverTimeStamp: Long, messageId: Long) {
        // Both the server id and the server time are written together.
        messageQueries.updateServerIdAndTimestamp(serverId, serverTimeStamp, messageId)
    }

    override fun updateServerIdById(serverId: String, messageId: Long) {
        // Used after a server move hands the item a new id.
        messageQueries.updateServerId(serverId, messageId)
    }

    override fun updateTryCountAndFlagErrorDetail(tryCount: Int, flagErrorDetail: Int?, messageId: Long) {
        // A null error detail is stored as null.
        messageQueries.updateTryCountAndFlagErrorDetail(tryCount.toLong(), flagErrorDetail?.toLong(), messageId)
    }

    override fun updateSendFlagError(messageId: Long, flagError: Int, flagErrorDetail: Int) {
        // The error and its detail are written together.
        messageQueries.updateFlagError(flagError.toLong(), flagErrorDetail.toLong(), messageId)
    }

    /** A mail whose S/MIME signing or encryption failed stays in the outbox with a send error. */
    override fun updateSendFailedSMIME(messageId: Long, smimeCode: Int) {
        // The error value 1 is written along with the S/MIME code.
        messageQueries.updateSmimeError(1, smimeCode.toLong(), messageId)
    }

    override fun updateSMIMEFailed(messageId: Long, smimeFlags: Int, errorCode: Int) {
        // Writes the S/MIME flags and the error code in one statement.
        messageQueries.updateSmimeFlagsAndError(smimeFlags.toLong(), errorCode.toLong(), messageId)
    }

    override fun clearSMIMEFlags() {
        // Clears the S/MIME flags of every stored message.
        messageQueries.clearSmimeFlags()
    }

    override fun moveToSentAfterSendMail(account: AccountEntity, sentFolder: MailboxEntity, message: MessageEntity) {
        // One timestamp is used for both the row and the entity.
        val now = System.currentTimeMillis()
        // Queueing the draft copy's deletion and moving the row to Sent happen together or not at
        // all.
        messageQueries.transaction {
            // A sent draft that the server holds points back at its draft folder: its copy there is queued to be deleted
            // for good, and the row goes to Sent with no server id, so the Sent up-sync appends it.
            if (!message.serverId.isNullOrEmpty() && message.mainMailboxKey > 0 && message.mainMailboxKey != message.mailboxKey) {
                // These three steps run before updateSentMail, while the row still points at its
                // draft folder.
                messageQueries.updateMailboxKey(message.mainMailboxKey, message.id)
                messageQueries.updateDeleteFlags(2, message.id)
                deleteQueries.deleteMessageInsert(message.id)
            }
            // The row goes to the Sent folder and takes the send time as its timestamp.
            messageQueries.updateSentMail(sentFolder.id, now, message.id)
            // A Gmail mail loses all its old bridges and is bridged to the Sent folder alone.
            if (message.isGmail) {
                bridgeQueries.clearByMessageId(message.id)
                insertMessageBridge(message, sentFolder.id)
            }
        }
        // The entity is updated only after the transaction succeeds.
        message.mailboxKey = sentFolder.id
        message.timeStamp = now
    }

    override fun deleteMessageAfterSendMail(account: AccountEntity, message: MessageEntity): Int {
        // Attachment files go first. The return value is the number of rows deleted, 0 when the
        // row was already gone.
        attachmentRepository.deleteAllAttachmentFilesWithSendMail(account.id, message.id)
        return messageQueries.deleteById(message.id).toInt()
    }

    override fun clearFlagError(mailbox: MailboxEntity) {
        // Clears the error flag on every mail of the mailbox.
        messageQueries.clearFlagErrorByMailboxKey(mailbox.id)
    }

    /** Once the vault is configured, stored shortcut mails (whose body links to the vault) are loaded again. */
    override fun clearVaultShortcut(account: AccountEntity) {
        messageQueries.updateVaultShortcutsUnloaded(account.id)
    }

    /**
     * Every local row of the mailbox is read and then filtered in memory. With a timestamp of
     * 1000, rows at 1000 or later are kept.
     */
    override fun getLocalMessagesByTimestamp(account: AccountEntity, mailbox: MailboxEntity, timestamp: Long): List<LocalMessageInfo> =
        messageQueries.selectLocalMessageInfo(account.id, mailbox.id).executeAsList()
            .map { it.toLocalMessageInfo() }
            .filter { it.timeStamp >= timestamp }

    /**
     * Local mails without a server id, which the server has not seen yet, are also dropped.
     */
    override fun getLocalMessagesByTimestampAndServerId(account: AccountEntity, mailbox: MailboxEntity, timestamp: Long): List<LocalMessageInfo> =
        getLocalMessagesByTimestamp(account, mailbox, timestamp).filter { !it.serverId.isNullOrEmpty() }

    /**
     * Reads the queued updates of the mailbox.
     */
    override fun getLocalMessagesInUpdateMessages(account: AccountEntity, mailbox: MailboxEntity): List<LocalMessageInfo> =
        updateQueries.selectLocalMessageInfoByTimestampAndServerId(account.id, mailbox.id).executeAsList()
            .map { it.toLocalMessageInfo() }

    /**
     * Returns the query's single value for the account, mailbox and date.
     */
    override fun getSyncRangeInMails(accountId: Long, mailboxId: Long, date: Long): Long =
        messageQueries.forSyncRangeInMails(accountId, mailboxId, date).executeAsOne()

    /** Local mails whose up-sync is being retried keep their local state against the server's. */
    override fun collectImapRetryItem(localMessages: Map<String, LocalMessageInfo>, accountId: Long, mailboxId: Long) {
        // Retry items are matched by server id. An item whose server id is not in the map changes
        // nothing.
        updateQueries.selectLocalMessageRetryItem(accountId, mailboxId).executeAsList().forEach { item ->
            item.syncServerId?.let { localMessages[it]?.localChanged = true }
        }
    }

    override fun submitImapRetryItem(messageIds: List<Long>) {
        // An empty list runs no query.
        if (messageIds.isEmpty()) return
        updateQueries.transaction {
            // A null try count counts as 0, so the first retry stores 1.
            updateQueries.forIdAndTryCountByIds(messageIds).executeAsList().forEach {
                updateQueries.updateTryCount((it.tryCount ?: 0L) + 1, it._id)
            }
        }
    }

    /**
     * An empty result is turned into null, so callers get null rather than an empty set.
     */
    override fun getMoveRetryItems(accountId: Long, mailboxId: Long): Set<Long>? =
        updateQueries.forIdByAccountKeyAndMailboxKeyAndRetry(accountId, mailboxId).executeAsList().toSet().ifEmpty { null }

    /** The category indexes of the given Gmail labels. */
    override fun createGmailCategory(accountId: Long, labels: List<String?>): String? {
        // Null labels and labels with no category (id 0 or less) are dropped. With none left the
        // result is null.
        val ids = labels.filterNotNull().map { categoryRepository.findCategoryIdBySyncId(accountId, it) }.filter { it > 0 }
        return if (ids.isEmpty()) null else categoryRepository.convertIndexesToString(ids)
    }

    /**
     * Removes a mail the server no longer lists. A Gmail mail that keeps other labels only loses the
     * label of the synced folder; any other mail is deleted.
     */
    override fun deleteEmailItem(accountId: Long, category: String?, messageId: Long, categories: String?) {
        // Without a category to remove, the mail is deleted.
        if (category != null) {
            // For example, removing category 3 from a mail with 1 and 3 leaves 1. The mail keeps
            // category 1 and loses its bridge to label 3's mailbox.
            val removed = categoryRepository.convertStringToIndexes(category)
            val remaining = categoryRepository.convertStringToIndexes(categories).filterNot { it in removed }
            // When nothing is left, control falls through to the full delete below.
            if (remaining.isNotEmpty()) {
                // The new category list and the removed bridges are written together.
                messageQueries.transaction {
                    messageQueries.updateCategories(categoryRepository.convertIndexesToString(remaining), messageId)
                    bridgeQueries.deleteMessageBridgeMailboxes(messageId, categoryRepository.getMailboxIdsByCategoryIds(removed))
                }
                return
            }
        }
        // Files go before the row.
        attachmentRepository.deleteAttachmentFile(accountId, messageId)
        messageQueries.deleteById(messageId)
    }

    override fun deleteOutOfSyncRange(mailbox: MailboxEntity, account: AccountEntity, mailboxLabel: String?, endDate: Long) {
        // No label, or a label with no category, gives null, and every out-of-range mail is then
        // deleted outright.
        val category = if (mailboxLabel.isNullOrEmpty()) null else createGmailCategory(account.id, listOf(mailboxLabel))
        // Each mail's categories are read fresh, and a row already gone passes null.
        messageQueries.forIdsOutOfSyncRange(account.id, mailbox.id, endDate).executeAsList().forEach { messageId ->
            val categories = getMessage(messageId)?.categories
            deleteEmailItem(account.id, category, messageId, categories)
        }
    }

    override fun updateMessageUidChange(
        mailbox: MailboxEntity,
        serverId: String,
        protocolSearchInfo: String?,
        priorityFocusInbox: PriorityFocusInbox,
        messageId: Long
    ) {
        // The priority is stored by its ordinal, so reordering PriorityFocusInbox changes what
        // stored values mean.
        messageQueries.updateUidChange(mailbox.id, serverId, protocolSearchInfo, priorityFocusInbox.ordinal.toLong(), messageId)
    }

    override fun updateMessageInsert(message: MessageEntity) {
        // Queues the message in the update queue.
        updateQueries.updateMessageInsert(message.id)
    }

    /**
     * Queues a moved mail for up-sync, remembering the folder it came from. The queued row keeps the folder
     * the server holds the mail in, which the up-sync moves it from; the move's target is the mail's own folder.
     */
    override fun updateMoveMessageInsert(message: MessageEntity, mailboxId: Long) {
        // The queue insert, the read-back and the mailbox update all happen in one transaction.
        updateQueries.transaction {
            updateQueries.updateMessageInsert(message.id)
            // This runs after the insert because it reads the queued row. executeAsOne throws when
            // no row comes back.
            val held = updateQueries.getMailboxKey(message.id).executeAsOne().mailboxKey
            updateQueries.updateMailboxKeyInUpdates(0, held, message.mailboxKey, message.mainMailboxKey, message.id)
        }
    }

    override fun updateMessageDelete(messageId: Long) {
        // Queues the message for deletion on the server.
        deleteQueries.deleteMessageInsert(messageId)
    }

    /**
     * Returns the mailbox key of each queued update of the account, nulls included.
     */
    override fun getMailboxKeyInUpdatedMessagesByAccountId(accountId: Long): List<Long?> =
        updateQueries.selectMailboxKeyByAccountId(accountId).executeAsList().map { it.mailboxKey }

    /**
     * Returns full message rows for the account's queued updates.
     */
    override fun getMessageInUpdatedMessagesByAccountId(accountId: Long): List<MessageEntity> =
        updateQueries.selectMessagesByAccountId(accountId, ::messageMapper).executeAsList()

    /**
     * Returns full message rows for the account's queued deletions.
     */
    override fun getMessageInDeletedMessagesByAccountId(accountId: Long): List<MessageEntity> =
        deleteQueries.selectMessagesByAccountId(accountId, ::messageMapper).executeAsList()

    /**
     * An empty list gives false without a query.
     */
    override fun hasMessageInUpdateMessages(messageIds: List<Long>): Boolean =
        messageIds.isNotEmpty() && updateQueries.hasMessageInUpdateMessages(messageIds).executeAsOne() > 0

    override fun updateSyncMarkInUpdates(messages: List<MessageEntity>, syncMark: Boolean) {
        // The sync mark is stored as 1 or 0 for every given message.
        updateQueries.updateSyncMarksInUpdates(if (syncMark) 1L else 0L, messages.map { it.id })
    }

    override fun deleteInUpdatedMessages(messageIds: List<Long>, onlySynced: Boolean) {
        // With onlySynced, queued rows that lack the sync mark stay queued.
        if (onlySynced) updateQueries.deleteByIdsWithSyncMark(messageIds) else updateQueries.deleteByIds(messageIds)
    }

    override fun deleteInUpdatedMessages(messageId: Long) {
        // Removes the one message from the update queue.
        updateQueries.deleteById(messageId)
    }

    override fun deleteInDeletedMessages(messageIds: List<Long>) {
        // Removes the given messages from the deletion queue.
        deleteQueries.deleteByIds(messageIds)
    }

    override fun insertMessageBridge(message: MessageEntity, mailboxId: Long) {
        // The bridge copies the message's account, conversation and timestamp.
        bridgeQueries.insert(
            MessageBridge(-1L, message.accountKey, message.id, mailboxId, message.conversationId, 0L, message.timeStamp)
        )
    }

    /**
     * Null mailbox keys are dropped.
     */
    override fun findMailboxIdsOnBridges(messageId: Long): List<Long> =
        bridgeQueries.findMailboxIdsOnBridges(messageId).executeAsList().mapNotNull { it.mailboxKey }

    override fun deleteMessageBridgeMailboxes(messageId: Long, mailboxIds: List<Long>) {
        // Removes the bridges of the message to the given mailboxes.
        bridgeQueries.deleteMessageBridgeMailboxes(messageId, mailboxIds)
    }

    override fun deleteMessageBridgeWithMailbox(messageId: Long, mailboxId: Long) {
        bridgeQueries.deleteMessageBridgeWithMailbox(messageId, mailboxId)
    }

    override fun deleteMessageBridgeWithoutMailbox(messageId: Long, mailboxId: Long) {
        bridgeQueries.deleteMessageBridgeWithoutMailbox(messageId, mailboxId)
    }

    override fun updateSearchKeyword(keyword: String?, messageIds: List<Long>) {
        // An empty id list writes nothing.
        if (messageIds.isNotEmpty()) messageQueries.updateSearchKeyword(keyword, messageIds)
    }

    override fun clearSearchKeyword() {
        // Clears the search keyword of every stored message.
        messageQueries.clearSearchKeyword()
    }

    override fun clearSearchResultMessages(accountId: Long, searchMailboxId: Long) {
        // Deletes every row of the account in the search mailbox.
        messageQueries.deleteByAccountAndMailboxKey(accountId, searchMailboxId)
    }

    /** Results of a search the server keeps are marked deleted for good (2) instead of being removed. */
    override fun updateDeleteFlagsAllMessageByMailboxId(accountId: Long, mailboxId: Long) {
        messageQueries.updateDeleteFlagsByMailboxKey(2, accountId, mailboxId)
    }

    /**
     * Deletes a message with its files. PermanentlySync and DraftSync first queue the deletion for
     * the server, PermanentlySync as deleted for good (deleteFlags 2), so it is expunged in place.
     */
    override fun deleteMessageById(messageId: Long, option: DeleteOptionParam): Int {
        // A message that is not stored returns 0 with nothing changed.
        val accountId = getAccountAndMailboxById(messageId).first ?: return 0
        if (option == DeleteOptionParam.PermanentlySync) messageQueries.updateDeleteFlags(2, messageId)
        // Every option but None queues the deletion for the server. With None the mail is only
        // removed locally.
        if (option != DeleteOptionParam.None) {
            updateMessageDelete(messageId)
        }
        // The return value is the number of rows deleted.
        attachmentRepository.deleteAttachmentFile(accountId, messageId)
        return messageQueries.deleteById(messageId).toInt()
    }

    override fun deleteMessageByMailboxId(mailboxId: Long, deleteFiles: Boolean) {
        // Looks up the account one message at a time and removes each message's attachment files.
        if (deleteFiles) {
            messageQueries.forIdsByMailboxKey(mailboxId).executeAsList().forEach { messageId ->
                getAccountAndMailboxById(messageId).first?.let { attachmentRepository.deleteAttachmentFile(it, messageId) }
            }
        }
        // The rows go in one statement after the files.
        messageQueries.deleteMessageByMailboxId(mailboxId)
    }

    override fun deleteMoveMessageBeforeEmptyFolder(account: AccountEntity, mailboxId: Long) {
        // Deletes the account's moves for the mailbox.
        messageQueries.deleteMovesByMailboxKey(account.id, mailboxId)
    }

    override fun deleteAllMessage(account: AccountEntity) {
        // Attachment files of the account go before its rows.
        attachmentRepository.deleteEmailAttachmentFiles(account.id)
        messageQueries.deleteByAccountKey(account.id)
    }

    override fun deleteIncludeRelatedByAccountId(accountId: Long) {
        // Both queues and all rows go together. No attachment files are removed here, unlike
        // deleteAllMessage.
        messageQueries.transaction {
            updateQueries.deleteByAccountId(accountId)
            deleteQueries.deleteByAccountId(accountId)
            messageQueries.deleteByAccountKey(accountId)
        }
    }

    override fun clearNewMailFlagsIfNeed(mailbox: MailboxEntity) {
        // Clears the new-mail flag on every mail of the mailbox.
        messageQueries.clearNewMailByMailboxKey(mailbox.id)
    }

    /** Mails found by an ongoing search carry its keyword; those already stored are left out. */
    override fun rebuildSearchResult(emails: List<MessageEntity>, searchKeyword: String): List<MessageEntity> {
        // Every email gets the keyword, including those dropped below, since the entities are
        // changed in place.
        emails.forEach { it.searchKeyword = searchKeyword }
        // A mail is kept when it has no server id or when no stored row of its mailbox has that
        // server id.
        return emails.filter { email ->
            email.serverId == null || messageQueries.forIdByMailboxKeyAndServerId(email.mailboxKey, email.serverId)
                .executeAsOneFirstOrNull() == null
        }
    }

    override fun saveEmail(emails: List<MessageEntity>, accountId: Long) {
        // One saver handles the whole list.
        val saver = MessageSaver(database, this, attachmentRepository)
        // All the saves run inside executeSuspendTranslation.
        domainFactory.executeSuspendTranslation {
            emails.forEach { message ->
                if (message.subject == null) {
                    message.subject = ""
                }
                // The entity takes the new id only when the saver returns one.
                saver.saveEmail(message)?.let { message.id = it }
            }
        }
        // S/MIME mails (flags 0x600000) keep their MIME data beside the row once it is saved.
        emails.filter { it.isSaved && !TextUtils.isEmpty(it.smimeData) && it.flags and 0x600000 != 0 }.forEach {
            // A failure is printed and skipped, so the other mails' data is still stored.
            try {
                domainFactory.smimeRepository.storeMIMEData(accountId, it.id, it.smimeData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun filterNotExistUpdateMessages(account: AccountEntity, mailbox: MailboxEntity, emails: List<MessageEntity>): List<MessageEntity> =
        initSyncRepository.filterNotExistUpdateMessages(account, mailbox, emails)

    /**
     * Returns a new, unsaved EmailMessageProxy.
     */
    override fun createEmptyMessage(): MessageEntity = EmailMessageProxy()

    /**
     * Returns null when the id has no row.
     */
    override fun getMessage(messageId: Long): MessageEntity? =
        messageQueries.restoreMessageWithId(messageId, ::messageMapper).executeAsOneFirstOrNull()

    override fun deleteMessages(account: AccountEntity, deleteItems: List<Long>) {
        initSyncRepository.deleteMessages(account, deleteItems)
    }

    override fun updateBody(messageId: Long, html: String?, htmlReply: String?, text: String?) {
        initSyncRepository.updateBody(messageId, html, htmlReply, text)
    }

    override fun updateSourceMessageKey(messageId: Long, sourceMessageId: Long) {
        // The key is stored as text. getSourceMessageIdById reads it back, giving -1 for a value
        // that does not parse.
        bodyQueries.updateSourceMessageKey(sourceMessageId.toString(), messageId)
    }

    override fun getSnippet(text: String?, html: String?): String = initSyncRepository.getSnippet(text, html)

    override fun insertOrUpdateMessageFts(rowId: Long, insertAction: Boolean): Long =
        initSyncRepository.insertOrUpdateMessageFts(rowId, insertAction)

    /** A Gmail mail is bridged to the mailbox of each of its labels. */
    override fun replaceGmailLabel(message: MessageEntity, gmailLabels: List<GmailLabel>) {
        // The old bridges are cleared and new ones written in one transaction. distinct stops two
        // labels of one mailbox from bridging it twice.
        messageQueries.transaction {
            bridgeQueries.clearByMessageId(message.id)
            gmailLabels.map { it.mailboxId }.distinct().forEach { insertMessageBridge(message, it) }
        }
    }

    override fun insertBridge(message: MessageEntity) {
        // Bridges the message to its own mailbox.
        insertMessageBridge(message, message.mailboxKey)
    }

    /**
     * Null flags, null read and favorite states and a null timestamp become 0.
     */
    private fun SelectLocalMessageInfoByTimestampAndServerId.toLocalMessageInfo() =
        LocalMessageInfo(
            _id, syncServerId, (flagRead ?: 0L).toInt(), (flagFavorite ?: 0L).toInt(), (flagLoaded ?: 0L).toInt(),
            (flags ?: 0L).toInt(), timeStamp ?: 0L, categories, srvMessageId
        )

    /**
     * The columns are passed by position, so their order has to match viewMessageMapper's
     * parameter list exactly.
     */
    private fun ViewMessage.toEntity(): MessageEntity =
        viewMessageMapper(
            _id, syncServerId, syncServerTimeStamp, displayName, timeStamp, subject, flagRead, flagLoaded,
            flagFavorite, flagAttachment, flags, clientId, messageId, mailboxKey, accountKey, fromList, toList,
            ccList, bccList, replyToList, meetingInfo, snippet, protocolSearchInfo, threadTopic, syncData, flagSeen,
            priority, smimeFlags, smimeSignature, flagsFetchError, bodyType, newMeetingInfo, conversationId,
            conversationIndex, smimeSignatureState, flagFavoriteComplete, failedRecipients, smimeError, categories,
            trackingFlags, flags2, lastReplyTime, sourceMailboxKey, flagStartDate, flagDueDate, flagCompleteDate,
            flagInfo, flagInlineAttachments, markView, flagViewStartDate, flagViewEndDate, flagViewCompleteDate,
            flagReminder, flagReminderStatus, searchKeyword, flagCalendarLoaded, displayTo, fromAddress, flagNewMail,
            fromDomain, flagError, irmId, irmName, irmDescription, irmContentOwner, irmExpiryDate, irmPolicyFlags,
            flagSubject, flagType, delaySendTime, delaySendType, sensitivity, srvMessageId, srvInReplyTo,
            messageHeader, signatureKey, flagErrorDetail, mainMailboxKey, connectedAccountId, classification,
            senderTimestamp, referredConversationIndex, referredMessageDateReceived, messageClientId, linkEwsId,
            deleteFlags, tryCount, ewsChangeKey, historyId, messageType, draftId, messageReferences, nrlLink,
            flagsDMS, uid, metaGraphKey, inboxFocused, flagMimeLoaded, primaryMessageId, messageAttribute,
            gmailOption, primaryFocusInbox, sendMailAsId, aiEmailClassification, aiFeedback, aiEmailStatus,
            aiExtraction, aiExtractionFeedback, isHidden, syncMark, unifiedIgnoreTaskIds, aiTaskStartDate,
            aiTaskEndDate, aiExtractionFlag, aiSummaryRequestTime, sourceOrgMessageId, unifiedIgnoreEventIds,
            rfc822size, viewMailboxKey
        )
}
