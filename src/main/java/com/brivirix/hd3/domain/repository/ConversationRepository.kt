/*
 * Declares the read side of the mail list: it turns an Account, Folder and MessageOption, a
 * search, a contact or the AI dashboard filter into lists of Conversation, and loads single
 * ConversationMessage items by id, item id or file uri. The suspend functions must be called from
 * a coroutine, while the rest block their caller. messageMapper exposes the step that builds one
 * Conversation from an EmailMessageInfo, the account emails, the mailbox infos and a status
 * selector.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.EmailMessageInfo
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.dashboard.AiDashboardFilter
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Contact
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.model.virtual.ConversationMessage
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.model.virtual.MessageOption
import com.rework.foundation.model.ai.AiEmailStatusSelector
import com.rework.foundation.model.ai.AiSummary

interface ConversationRepository {
    /**
     * Returns the conversations together with a list of Long ids as the second element, whereas
     * getMessages with the same parameters returns only the list.
     */
    fun getVirtualMessages(account: Account, folder: Folder, option: MessageOption): Pair<List<Conversation>, List<Long>>
    /**
     * dashboardFilter may be null; the selector is always required.
     */
    fun getAiDashboardConversations(aiEmailStatusSelector: AiEmailStatusSelector, dashboardFilter: AiDashboardFilter?): List<Conversation>
    fun getMessages(account: Account, folder: Folder, option: MessageOption): List<Conversation>
    suspend fun getConversation(account: Account, messageId: Long, mailboxId: Long, option: MessageOption): Conversation?
    suspend fun getSingleConversation(messageId: Long): Conversation?
    fun getSearchMessages(account: Account, mailboxId: Long, searchParam: SearchParams, option: MessageOption): List<Conversation>
    fun findMessagesWithBridge(messageIds: List<Long>, accountKey: Long): List<EmailMessageInfo>
    suspend fun getMessageThreads(account: Account, conversation: Conversation, currentFolder: Folder): List<Conversation>
    fun searchConversationByContact(account: Account, contact: Contact): List<Conversation>
    /**
     * May return null rather than an empty list, so callers must check for both.
     */
    fun getMessagesForGmailNotification(accountId: Long): List<Conversation>?
    fun getMessageFromFile(id: ConversationItemId?): ConversationMessage?
    suspend fun getMessage(messageId: Long): ConversationMessage?
    fun createConversationMessage(fileUri: String): ConversationMessage
    /**
     * Gives one pair per message id, and the AiSummary in a pair may be null.
     */
    fun getAiSummary(messageIds: List<Long>): List<Pair<Long, AiSummary?>>
    fun messageMapper(accountEmails: List<String>, mailboxInfos: List<MailboxInfo>, message: EmailMessageInfo, selector: AiEmailStatusSelector): Conversation
    /**
     * Takes ConversationItemId values rather than raw Long ids, and suspends.
     */
    suspend fun isShowConfirm(messageIds: List<ConversationItemId>): Boolean
}
