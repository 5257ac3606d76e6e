/*
 * Declares the message store that mail sync writes through. Lists of MessageEntity are filtered
 * for an account and mailbox, then saved under an account id. Single messages are then updated by
 * id: body, source key, full-text row and Gmail labels. Only the contract is declared here, so
 * call order and transactions are up to the implementation.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.GmailLabel

interface MessageSyncRepository {
    fun clearNewMailFlagsIfNeed(mailbox: MailboxEntity)
    fun rebuildSearchResult(emails: List<MessageEntity>, searchKeyword: String): List<MessageEntity>
    fun saveEmail(emails: List<MessageEntity>, accountId: Long)
    fun filterNotExistUpdateMessages(account: AccountEntity, mailbox: MailboxEntity, emails: List<MessageEntity>): List<MessageEntity>
    fun createEmptyMessage(): MessageEntity
    /**
     * Returns a nullable message, so a caller must handle an id that has no stored message.
     */
    fun getMessage(messageId: Long): MessageEntity?
    fun deleteMessages(account: AccountEntity, deleteItems: List<Long>)
    fun updateBody(messageId: Long, html: String?, htmlReply: String?, text: String?)
    fun updateSourceMessageKey(messageId: Long, sourceMessageId: Long)
    fun getSnippet(text: String?, html: String?): String
    fun insertOrUpdateMessageFts(rowId: Long, insertAction: Boolean): Long
    fun replaceGmailLabel(message: MessageEntity, gmailLabels: List<GmailLabel>)
    fun insertBridge(message: MessageEntity)
}
