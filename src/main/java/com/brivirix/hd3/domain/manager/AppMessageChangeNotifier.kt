/*
 * Announces changes to mailboxes, messages and folder lists. Overloads take either an entity or
 * just the ids the caller holds, and conversationId may be null.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity

interface AppMessageChangeNotifier {
    fun notifyMailboxChange(mailbox: MailboxEntity)
    fun notifyMailboxChange(mailboxId: Long)
    fun notifyMailboxChange(accountId: Long, mailboxId: Long)
    fun notifyMessageChange(messageId: Long, conversationId: String?)
    fun notifyMessageChange(message: MessageEntity)
    fun notifyMessageChange(accountId: Long, mailboxId: Long, messageId: Long, conversationId: String?)
    fun notifyFolderListChange(accountKey: Long)
}
