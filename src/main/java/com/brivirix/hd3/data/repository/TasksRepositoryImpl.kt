/*
 * Implements TasksRepository with no constructor parameters and no fields, so its methods share no
 * state through the instance and every lookup or wipe depends only on the mailbox, account or id
 * passed in.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.TaskEntity
import com.brivirix.hd3.domain.model.LocalTask
import com.brivirix.hd3.domain.model.ServerId
import com.brivirix.hd3.domain.repository.ItemOperations
import com.brivirix.hd3.domain.repository.TasksRepository

class TasksRepositoryImpl() : TasksRepository {
    /**
     * The body is empty, so a call with any account key returns without changing anything.
     */
    override fun deleteTodoListByAccountId(accountKey: Long) {

    }

    override fun getUpdateItem(mailbox: MailboxEntity, serverId: String): CommonSyncEntity? {
        TODO("Not yet implemented")
    }

    override fun isSyncable(account: AccountEntity, kind: Int): Boolean {
        TODO("Not yet implemented")
    }

    override fun isExistServerId(serverId: String, mailbox: MailboxEntity): Boolean {
        TODO("Not yet implemented")
    }

    override fun getAddItems(mailbox: MailboxEntity): List<CommonSyncEntity> {
        TODO("Not yet implemented")
    }

    override fun getOccurrenceDeleteItems(mailboxKey: Long): List<String> {
        TODO("Not yet implemented")
    }

    override fun getUpdateItems(mailbox: MailboxEntity): List<CommonSyncEntity> {
        TODO("Not yet implemented")
    }

    override fun getDeleteItems(mailbox: MailboxEntity): List<CommonDeleteItem> {
        TODO("Not yet implemented")
    }

    override fun getLocalDeleteItem(mailbox: MailboxEntity): List<String> {
        TODO("Not yet implemented")
    }

    override fun wipeData(mailbox: MailboxEntity) {
        TODO("Not yet implemented")
    }

    override fun wipeData(account: AccountEntity) {
        TODO("Not yet implemented")
    }

    override fun wipeDataByAccountId(accountId: Long) {
        TODO("Not yet implemented")
    }

    /**
     * The parameter keeps the name expectMailbox; it is the mailbox id to leave in place while the
     * account's other data is wiped.
     */
    override fun wipeDataAndExceptMailbox(accountId: Long, expectMailbox: Long) {
        TODO("Not yet implemented")
    }

    override fun createItemOperations(account: AccountEntity): ItemOperations {
        TODO("Not yet implemented")
    }

    override fun hasMoreItemToSync(mailbox: MailboxEntity): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Takes an ArrayList rather than a List, so callers holding a read-only List must copy it
     * first.
     */
    override fun commitDeleteIdServerList(
        mailbox: MailboxEntity,
        serverIds: ArrayList<String>
    ): List<Long> {
        TODO("Not yet implemented")
    }

    override fun cleanUpMovedItems(mailbox: MailboxEntity): Int {
        TODO("Not yet implemented")
    }

    override fun updateChangeKey(folderRawId: Long, serverIds: List<ServerId>) {
        TODO("Not yet implemented")
    }

    override fun isFilterSameChangeKey(
        folderRawId: Long,
        serverId: String?,
        changeKey: String?
    ): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Has no override modifier, so it is not a TasksRepository member and callers need the
     * concrete TasksRepositoryImpl type to reach it.
     */
    fun createEmptyTask(): TaskEntity {
        TODO("Not yet implemented")
    }

    /**
     * Also outside the TasksRepository contract, like createEmptyTask.
     */
    fun findLocalTasks(mailboxKey: Long): List<LocalTask> {
        TODO("Not yet implemented")
    }
}
