/*
 * Describes, as one of three value kinds, which account, mailbox, message or folder list a batch
 * of changes touched.
 */
package com.brivirix.hd3.data.manager

sealed interface BatchChange {
    data class MessageIdChange constructor(val accountId: Long, val mailboxId: Long, val messageId: Long, val conversationId: String?): BatchChange
    data class MailboxChange constructor(val accountId: Long, val mailboxId: Long): BatchChange
    data class FolderListChange constructor(val accountId: Long): BatchChange
}
