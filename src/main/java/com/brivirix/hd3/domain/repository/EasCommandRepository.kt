/*
 * Declares the queue of EAS commands kept per account and mailbox. Callers enqueue sync, send,
 * fetch and folder-manage commands; the reads getCommands and getWaitingCommands give them back,
 * and progress is recorded by command id through sync marks, sync times and try counts before
 * entries are deleted by id. Several overloads differ only in how the mailbox is named: as an
 * entity, as an id with a type, or as a kind.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.EasCommandType
import com.brivirix.hd3.domain.model.FolderManageType

interface EasCommandRepository {
    /**
     * Overloads of enqueue: this one names the mailbox by id and type, the next takes the
     * MailboxEntity, and the six-argument form adds arg1 and arg2.
     */
    fun enqueue(mailboxId: Long, accountId: Long, mailboxType: Int, syncFromUser: String)
    fun enqueue(mailbox: MailboxEntity, syncFromUser: String)
    fun enqueue(mailboxId: Long, accountId: Long, mailboxType: Int, syncFromUser: String, arg1: Int, arg2: String)
    fun eraseCommand(commandId: Long)
    /**
     * Returns a Long, unlike the other enqueue calls, which return nothing.
     */
    fun enqueueSendMail(message: MessageEntity): Long
    fun enqueueToFetchSend(message: MessageEntity)
    fun enqueueToUrgency()
    fun resetUrgencyStop(): Boolean
    fun notifyStatusCode(statusCode: Int)
    fun hasExistSyncItem(mailbox: MailboxEntity): Boolean
    fun hasSyncItemByAccountIdAndType(accountId: Long, type: Int): Boolean
    fun hasSendMailRetry(accountId: Long, mailboxKind: Int): Boolean
    /**
     * duplicateFunction is a predicate applied to each EasCommandEntity; the singular form below
     * takes one command type instead of a list.
     */
    fun removeDuplicateCommandItems(accountId: Long, mailboxKind: Int, commands: List<EasCommandType>, duplicateFunction: (EasCommandEntity) -> Boolean)
    fun removeDuplicateCommandItem(accountId: Long, mailboxKind: Int, commandType: EasCommandType, duplicateFunction: (EasCommandEntity) -> Boolean)
    fun getCommands(accountId: Long, mailboxKind: Int, command: EasCommandType): List<EasCommandEntity>
    fun getCommands(accountId: Long, command: EasCommandType): List<EasCommandEntity>
    fun getCommands(accountId: Long, command: EasCommandType, mailboxType: Int): List<EasCommandEntity>
    /**
     * The only getCommands overload that takes several command types and a duringSync flag.
     */
    fun getCommands(accountId: Long, commands: List<EasCommandType>, mailboxKind: Int, duringSync: Boolean): List<EasCommandEntity>
    fun enqueueIfNeed(mailbox: MailboxEntity)
    fun addDeleteMessageByMoveHistory(messageId: Long)
    fun deleteAllCommands(account: AccountEntity)
    fun enqueueToFetch(accountKey: Long, mailboxKey: Long, messageId: Long)
    fun enqueueToFetchMime(accountKey: Long, mailboxKey: Long, messageId: Long)
    fun enqueueToFetchCalendar(accountKey: Long, mailboxKey: Long, messageId: Long)
    fun enqueueToFetchSharedCalendarInvite(accountKey: Long, mailboxKey: Long, messageId: Long)
    fun enqueueToFolderManage(accountKey: Long, mailboxId: Long, manageType: FolderManageType, commandArg: String)
    fun enqueueToFetchEvent(accountId: Long, mailboxKey: Long, eventId: Long)
    /**
     * mailboxType is an IntArray here, against a single Int in the overload with the same first
     * two parameters.
     */
    fun getCommands(accountId: Long, command: EasCommandType, mailboxType: IntArray): List<EasCommandEntity>
    fun deleteById(commandId: Long)
    fun resetSyncDirty()
    fun resetTryCount()
    fun updateSyncMark(commandId: Long, syncMark: Int)
    fun exist(commandId: Long): Boolean
    /**
     * The result is nullable; exist gives a Boolean for a commandId instead.
     */
    fun getCommand(commandId: Long): EasCommandEntity?
    fun updateSyncMarkAndSyncTime(commandId: Long, syncMark: Int, syncTime: Long)
    /**
     * Sets the sync mark and the try count in one call, as updateSyncMarkAndSyncTime does with the
     * sync time.
     */
    fun updateSyncMarkAndTryCount(commandId: Long, syncMark: Int, tryCount: Int)
    /**
     * Returns a Set, so each EasCommandType appears at most once, however many commands wait.
     */
    fun getWaitingCommands(accountId: Long): Set<EasCommandType>
    fun deleteItems(commandItems: List<Long>)
    fun hasCommandFetchForSend(accountKey: Long, messageKey: Long): Boolean
}
