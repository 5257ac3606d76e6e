/*
 * Reads the items to upload per mailbox as add, update and delete lists. Server ids and change
 * keys are checked and stored per folder id. Wipe calls clear data for a mailbox, an account, an
 * account id, or an account except one mailbox. Notes and tasks extend this contract with their
 * own calls.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.ServerId

/**
 * The members that the contacts, notes and tasks repositories share for syncing one mailbox's
 * items with a server.
 */
interface SyncRelatedRepository {
    fun getUpdateItem(mailbox: MailboxEntity, serverId: String): CommonSyncEntity?
    fun isSyncable(account: AccountEntity, kind: Int): Boolean
    fun isExistServerId(serverId: String, mailbox: MailboxEntity): Boolean
    fun getAddItems(mailbox: MailboxEntity): List<CommonSyncEntity>
    fun getUpdateItems(mailbox: MailboxEntity): List<CommonSyncEntity>
    fun getDeleteItems(mailbox: MailboxEntity): List<CommonDeleteItem>
    fun getLocalDeleteItem(mailbox: MailboxEntity): List<String>
    fun wipeData(mailbox: MailboxEntity)
    fun wipeData(account: AccountEntity)
    fun wipeDataByAccountId(accountId: Long)
    fun wipeDataAndExceptMailbox(accountId: Long, expectMailbox: Long)
    fun createItemOperations(account: AccountEntity): ItemOperations
    fun hasMoreItemToSync(mailbox: MailboxEntity): Boolean
    fun commitDeleteIdServerList(mailbox: MailboxEntity, serverIds: ArrayList<String>): List<Long>
    fun cleanUpMovedItems(mailbox: MailboxEntity): Int
    fun updateChangeKey(folderRawId: Long, serverIds: List<ServerId>)
    /**
     * Both serverId and changeKey may be null.
     */
    fun isFilterSameChangeKey(folderRawId: Long, serverId: String?, changeKey: String?): Boolean
}
