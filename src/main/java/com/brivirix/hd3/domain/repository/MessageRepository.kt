/*
 * Declares the main message store used by sync, sending and display. It extends
 * MessageSyncRepository and works on MessageEntity rows, BodyEntity bodies, bridges that tie a
 * message to further mailboxes, full-text columns, and the updated and deleted queues read back
 * per account. Most calls are keyed by a Long message id, with accountId or mailboxId for bulk
 * work, and none suspends, so each blocks its caller. The nested data classes carry query results
 * without a full entity.
 */
package com.brivirix.hd3.domain.repository

import android.content.Context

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
import com.brivirix.hd3.domain.model.LocalMessageInfo
import com.brivirix.hd3.domain.model.MessageBody
import com.brivirix.hd3.domain.model.MimeHeaderItem
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.model.notification.NotificationFolderId
import com.brivirix.hd3.domain.model.virtual.Account
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.FeedbackType

/**
 * The stored e-mail messages: their rows, bodies, bridges to mailboxes, search index and the
 * bookkeeping of their sync with the server.
 */
interface MessageRepository : MessageSyncRepository {
    /** The columns of a message and of its account that an update of the message needs. */
    data class MessageDetails(
        val protocolType: Int,
        val protocol: String?,
        val mailboxKey: Long,
        val accountKey: Long,
        val flags: Int,
        val flagRead: Long?,
        val flagFavorite: Long?,
        val flagStartDate: Long,
        val flagDueDate: Long,
        val flagCompleteDate: Long,
        val flagReminder: Long,
        val categories: String?,
        val subject: String?,
        val flagSubject: String?,
        val flagType: String?,
        val messageFlags: Long?
    )

    /**
     * Pairs a message id with its nullable to-list text, as read by getMessageForDisplayTo.
     */
    data class DisplayToItem(val id: Long, val toList: String?)

    /**
     * A message id with its nullable category string, as returned by getMessageIdAndCategory.
     */
    data class MessageIdAndCategory(val id: Long, val category: String?)

    fun save(message: MessageEntity): Long
    fun getViewMessage(messageId: Long): MessageEntity?
    fun getMessageDetails(messageId: Long): MessageDetails?
    fun getMessagesByIds(messageIds: List<Long>): List<MessageEntity>
    fun getMessagesByConversationIdOrderAsc(message: MessageEntity): List<MessageEntity>
    /**
     * Both elements are nullable, so either id may be missing.
     */
    fun getAccountAndMailboxById(messageId: Long): Pair<Long?, Long?>
    /**
     * These return a plain Long rather than a nullable one, so a missing match cannot show up as
     * null.
     */
    fun getSourceMailboxIdByMessageId(messageId: Long): Long
    fun getSourceMessageIdById(messageId: Long): Long
    fun findOriginalMessageId(messageId: Long): Long
    /**
     * serverId may be null; the search variant below adds searchMailboxId.
     */
    fun getMessageIdByServerId(mailbox: MailboxEntity, serverId: String?): Long
    fun findMessageIdByServerIdFromSearch(searchMailboxId: Long, mailbox: MailboxEntity, serverId: String?): Long
    /**
     * The only lookup here that takes an Android Context.
     */
    fun findMessagesByInternetMessageId(context: Context, accountId: Long, messageId: String): List<MessageEntity>
    fun isRemoteImapMessage(messageId: Long): Boolean
    fun hasUnloadedMessage(message: MessageEntity): Boolean

    /**
     * Counts are Int per account; inboxCategoryUnreadCount takes the Account model and a mailbox
     * type instead.
     */
    fun unreadCount(accountId: Long): Int
    fun starredCount(accountId: Long): Int
    fun aiInboxUnreadCount(accountId: Long): Int
    fun inboxCategoryUnreadCount(account: Account, mailboxType: Int): Int
    /**
     * Same result type as FolderRepository's notification lookups, with an includeAll flag where
     * that interface has two methods.
     */
    fun getFolderIdsForNotification(accountId: Long, includeAll: Boolean): List<NotificationFolderId>
    fun getSendFailEmails(): List<MessageEntity>
    /**
     * Returns a Long count, unlike the Int counts above.
     */
    fun getSendFailAndNotDelayCount(mailboxId: Long): Long
    fun getMessagesToBeSent(filterDelayOnly: Boolean, mailboxId: Long): List<MessageEntity>
    fun getMailboxKeyByMessageIds(messageIds: List<Long>): List<Long>
    fun getMessageIdAndCategory(mailboxId: Long): List<MessageIdAndCategory>
    /**
     * limit caps the rows, and each pair holds two nullable strings.
     */
    fun findToFieldByMailboxId(mailboxId: Long, limit: Int): List<Pair<String?, String?>>
    /**
     * Three scopes for the same conversationId lookup: every box of the account, one mailbox type,
     * or one mailbox; conversationId may be null in all three.
     */
    fun findUpdateMessagesAllBox(accountId: Long, conversationId: String?): List<MessageEntity>
    fun findUpdateMessagesByMailboxType(accountId: Long, conversationId: String?, mailboxType: Int): List<MessageEntity>
    fun findUpdateMessagesCurrentBox(mailboxId: Long, conversationId: String?): List<MessageEntity>

    /**
     * Conversation lookups by source: a MIME or normal message, or an SMS phone number;
     * findIdByInternetMessageId takes a batch and returns EmailRefList values.
     */
    fun findConversationIdForMimeMessage(message: MessageEntity, accountId: Long): List<EmailRef>
    fun findConversationIdForNormalMessage(message: MessageEntity, accountId: Long): List<EmailRef>
    fun findConversationIdForSMSMessage(phoneNumber: String, accountId: Long): List<EmailRef>
    fun findIdByInternetMessageId(accountId: Long, messages: List<MessageEntity>): List<EmailRefList>

    /**
     * Body reads of growing size: the HTML text, a nullable pair of strings, or the whole
     * BodyEntity, which may be null.
     */
    fun getHtmlBody(messageId: Long): String?
    fun getBodyByMessageId(messageId: Long): Pair<String?, String?>?
    fun getMessageFullBodyByMessageId(messageId: Long): BodyEntity?
    fun updateBody(messageId: Long, body: FetchEmailBody)
    /**
     * Takes a second message key together with flags2 and quotePos, unlike updateBody.
     */
    fun replaceBody(messageId: Long, sourceMessageKey: Long, flags2: Int, quotePos: Int)
    fun updateMessageBody(body: MessageBody, messageId: Long, isGoogle: Boolean)
    fun clearBodyByMessageId(messageId: Long)
    fun removeBody(messageId: Long)
    fun removeAttachments(messageId: Long)
    fun fetchAttachment(message: MessageEntity)
    fun updateAttachmentFlags(flagAttachment: Int, flagInlineAttachment: Int, messageId: Long)
    fun updateFlagLoadedAndSnippet(messageId: Long, flagLoaded: Int, snippet: String)
    /**
     * Many parameters share a type (String?, Boolean, Int) and messageId comes last, so named
     * arguments guard against silent swaps.
     */
    fun updateMessage(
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
    )
    fun updateMessageHeader(messageId: Long, header: MimeHeaderItem)
    fun updateSenderName(account: AccountEntity, message: MessageEntity)
    fun updateMailboxKey(message: MessageEntity, mailboxId: Long)
    fun updateFlags2(messageId: Long, flags2: Int)
    fun updateEmailAction(message: MessageEntity, action: EmailAction)
    fun updateMessageFlagAndLastReplyTime(messageId: Long, flags: Int, lastReplyTime: Long)
    fun updateInboxCategoryOption(messageId: Long, inboxCategoryId: Int)
    fun updateAllMessagesAsRead(mailboxId: Long)
    /**
     * updateClassifyInbox and updateClassifyInboxAll have the same signature, so the compiler
     * cannot catch a call to the wrong one.
     */
    fun updateClassifyInbox(account: AccountEntity, senders: List<String>, priority: FocusedInbox)
    fun updateClassifyInboxAll(account: AccountEntity, senders: List<String>, priority: FocusedInbox)
    fun updateAiFeedback(feedbackType: FeedbackType, message: MessageEntity, feedback: AiFeedBack)

    /**
     * The three FTS updates take different inputs: a type code, categories with a Gmail flag, or
     * the subject and flag fields.
     */
    fun updateMessageFts(type: Int, messageId: Long)
    fun updateMessageExtFts(messageId: Long, categories: String?, isGmail: Boolean)
    fun updateMessageSubjectFts(messageId: Long, curSubject: String?, flagSubject: String?, flagType: String?)
    /**
     * Paged by limit and offset; updateMessageDisplayTo then takes id and text pairs.
     */
    fun getMessageForDisplayTo(accountId: Long, limit: Int, offset: Int): List<DisplayToItem>
    fun updateMessageDisplayTo(items: List<Pair<Long, String>>)
    /**
     * The count, the paged read by limit and offset, and the batch write of Long pairs together
     * let a caller walk every message lacking an RFC822 size.
     */
    fun getCountWithoutRFC822Size(accountId: Long): Int
    fun getMessagesWithoutRFC822Size(accountId: Long, limit: Int, offset: Int): List<MessageEntity>
    fun updateRFC822SizesBatch(sizes: List<Pair<Long, Long>>)

    fun canDraftUpSync(draftType: Int): Boolean
    fun fillDraftUpSync(message: MessageEntity)
    fun updateFlagForDraftSync(message: MessageEntity)
    /**
     * Both upload lists may be null rather than empty.
     */
    fun getUploadDraftMessages(mailboxId: Long): List<MessageEntity>?
    fun getUploadSentMessages(mailboxId: Long): List<MessageEntity>?
    fun updateServerIdAndServerTimestampById(serverId: String?, serverTimeStamp: Long, messageId: Long)
    fun updateServerIdById(serverId: String, messageId: Long)
    /**
     * flagErrorDetail may be null here, but it is a plain Int in updateSendFlagError.
     */
    fun updateTryCountAndFlagErrorDetail(tryCount: Int, flagErrorDetail: Int?, messageId: Long)
    fun updateSendFlagError(messageId: Long, flagError: Int, flagErrorDetail: Int)
    fun updateSendFailedSMIME(messageId: Long, smimeCode: Int)
    fun updateSMIMEFailed(messageId: Long, smimeFlags: Int, errorCode: Int)
    fun clearSMIMEFlags()
    /**
     * Used after sending: the move form takes the sent folder, while the delete form returns an
     * Int.
     */
    fun moveToSentAfterSendMail(account: AccountEntity, sentFolder: MailboxEntity, message: MessageEntity)
    fun deleteMessageAfterSendMail(account: AccountEntity, message: MessageEntity): Int
    fun clearFlagError(mailbox: MailboxEntity)
    fun clearVaultShortcut(account: AccountEntity)

    /**
     * Three ways to list LocalMessageInfo for a mailbox: by timestamp, by timestamp and server id,
     * or from the updated-messages queue.
     */
    fun getLocalMessagesByTimestamp(account: AccountEntity, mailbox: MailboxEntity, timestamp: Long): List<LocalMessageInfo>
    fun getLocalMessagesByTimestampAndServerId(account: AccountEntity, mailbox: MailboxEntity, timestamp: Long): List<LocalMessageInfo>
    fun getLocalMessagesInUpdateMessages(account: AccountEntity, mailbox: MailboxEntity): List<LocalMessageInfo>
    fun getSyncRangeInMails(accountId: Long, mailboxId: Long, date: Long): Long
    /**
     * collectImapRetryItem takes local messages keyed by String, while submitImapRetryItem takes
     * the Long ids.
     */
    fun collectImapRetryItem(localMessages: Map<String, LocalMessageInfo>, accountId: Long, mailboxId: Long)
    fun submitImapRetryItem(messageIds: List<Long>)
    /**
     * Returns a nullable Set, so there are no duplicate ids.
     */
    fun getMoveRetryItems(accountId: Long, mailboxId: Long): Set<Long>?
    fun createGmailCategory(accountId: Long, labels: List<String?>): String?
    fun deleteEmailItem(accountId: Long, category: String?, messageId: Long, categories: String?)
    /**
     * mailboxLabel may be null; endDate is a Long.
     */
    fun deleteOutOfSyncRange(mailbox: MailboxEntity, account: AccountEntity, mailboxLabel: String?, endDate: Long)
    fun updateMessageUidChange(mailbox: MailboxEntity, serverId: String, protocolSearchInfo: String?, priorityFocusInbox: PriorityFocusInbox, messageId: Long)

    /**
     * Queue writes for the updated and deleted tables, read back per account by the getters below.
     */
    fun updateMessageInsert(message: MessageEntity)
    fun updateMoveMessageInsert(message: MessageEntity, mailboxId: Long)
    fun updateMessageDelete(messageId: Long)
    fun getMailboxKeyInUpdatedMessagesByAccountId(accountId: Long): List<Long?>
    fun getMessageInUpdatedMessagesByAccountId(accountId: Long): List<MessageEntity>
    fun getMessageInDeletedMessagesByAccountId(accountId: Long): List<MessageEntity>
    fun hasMessageInUpdateMessages(messageIds: List<Long>): Boolean
    /**
     * syncMark is a Boolean here, while EasCommandRepository uses Int sync marks.
     */
    fun updateSyncMarkInUpdates(messages: List<MessageEntity>, syncMark: Boolean)
    /**
     * onlySynced narrows the bulk form; the single-id overload has no such flag.
     */
    fun deleteInUpdatedMessages(messageIds: List<Long>, onlySynced: Boolean)
    fun deleteInUpdatedMessages(messageId: Long)
    fun deleteInDeletedMessages(messageIds: List<Long>)

    /**
     * Bridges link a message to a mailbox id; the delete forms remove a list of mailboxes, one
     * mailbox, or all but one mailbox.
     */
    fun insertMessageBridge(message: MessageEntity, mailboxId: Long)
    fun findMailboxIdsOnBridges(messageId: Long): List<Long>
    fun deleteMessageBridgeMailboxes(messageId: Long, mailboxIds: List<Long>)
    fun deleteMessageBridgeWithMailbox(messageId: Long, mailboxId: Long)
    fun deleteMessageBridgeWithoutMailbox(messageId: Long, mailboxId: Long)

    /**
     * keyword may be null and applies to every id in messageIds.
     */
    fun updateSearchKeyword(keyword: String?, messageIds: List<Long>)
    fun clearSearchKeyword()
    fun clearSearchResultMessages(accountId: Long, searchMailboxId: Long)
    fun updateDeleteFlagsAllMessageByMailboxId(accountId: Long, mailboxId: Long)

    /**
     * Returns an Int, and the delete options come in a DeleteOptionParam.
     */
    fun deleteMessageById(messageId: Long, option: DeleteOptionParam): Int
    /**
     * deleteFiles is chosen per call.
     */
    fun deleteMessageByMailboxId(mailboxId: Long, deleteFiles: Boolean)
    fun deleteMoveMessageBeforeEmptyFolder(account: AccountEntity, mailboxId: Long)
    fun deleteAllMessage(account: AccountEntity)
    fun deleteIncludeRelatedByAccountId(accountId: Long)
}
