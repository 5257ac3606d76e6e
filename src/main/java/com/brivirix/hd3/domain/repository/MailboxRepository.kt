package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.InitSyncData
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.MailboxSyncInfo
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.SearchParams

interface MailboxRepository {
    fun getMailboxByAccountIdAndType(accountId: Long, type: Int): MailboxEntity?
    fun getMailboxesByAccountIdAndTypes(accountId: Long, types: List<Int>): List<MailboxEntity>
    fun getOrCreateMailboxByAccountIdAndType(accountId: Long, type: Int): MailboxEntity
    fun newSystemMailbox(accountId: Long, type: Int): MailboxEntity
    fun findMailbox(accountId: Long, serverId: String): MailboxEntity?
    fun createEmptyMailbox(): MailboxEntity
    fun findMailboxOfType(accountId: Long, type: Int): Long
    fun save(mailbox: MailboxEntity): Long
    fun resolveSuspendedMailboxes(authsToSync: Set<String>, account: AccountEntity)
    fun getMailboxesForPushOnly(accountId: Long): List<MailboxEntity>
    fun deleteMailbox(mailboxId: Long)
    fun getMailbox(mailboxId: Long): MailboxEntity?
    fun hasExistFolder(mailboxId: Long): Boolean
    fun deleteAllMailbox(accountId: Long)
    fun getAllMailboxReference(): List<MailboxEntity>
    fun getMailboxReference(accountId: Long, onlyMailFolder: Boolean): List<MailboxEntity>
    fun getMailboxReference(accountId: Long, mailboxKind: Int): List<MailboxEntity>
    fun getFavoriteMailboxReference(accountId: Long): List<MailboxEntity>
    fun getAccountIdAndServerId(accountId: Long, serverId: String): MailboxEntity?
    fun updateSyncTime(mailboxIds: List<Long>, syncTime: Long)
    fun updateSyncStatus(mailbox: MailboxEntity, status: Int)
    fun updateLastSyncLookback(mailbox: MailboxEntity, syncInterval: Int)
    fun getSearchMailboxId(accountId: Long): Long
    fun getSyncableFolders(accountId: Long, mailboxKind: Int): List<MailboxEntity>
    fun updateMessageCount(mailbox: MailboxEntity, totalCount: Long)
    fun checkLastSyncLookback(account: AccountEntity, mailbox: MailboxEntity, syncKey: String?, currentSyncLookback: Int)
    fun updateEtagAndNextPageToken(mailbox: MailboxEntity, etag: String?, nextPageToken: String?)
    fun updateFavorite(mailbox: MailboxEntity, isFavorite: Boolean)
    fun getMailboxIds(accountId: Long, mailboxKind: Int): List<Long>
    fun updateSuspend(mailboxId: Long)
    fun updateSuspend(mailboxId: Long, syncStatus: Int)
    fun updateSyncInfo(mailboxId: Long, syncTime: Long, uiSyncStatus: Int, uiLastSyncStatus: Int, totalCount: Int)
    fun updateSyncInfo(mailbox: MailboxEntity, syncInfo: MailboxSyncInfo)
    fun resetSyncStatus(accountId: Long)
    fun resetSyncDirty()
    fun fixUpParentKey()
    fun requestSyncFolders(account: AccountEntity, mailboxKind: Int, firstSync: Boolean): List<MailboxEntity>
    fun getMailboxForProtocolSearchInfo(protocolSearchInfo: String, accountKey: Long): MailboxEntity?
    fun getMailboxInfoByAccountKey(accountId: Long): List<MailboxInfo>
    fun updateFullSyncTimeAndEarliestDate(syncTime: Long?, endDate: Long, mailboxId: Long)
    fun updateTotalCount(totalCount: Int, mailboxId: Long)
    fun getEwsFolders(accountId: Long): List<Long>
    fun updateFolderExpand(mailboxId: Long, expand: Boolean)
    fun findMailboxIdOfInboxCategory(accountKey: Long, type: Int): Long
    fun findMailboxIdByTypes(type: Int): List<Long>
    fun findMailboxes(msg: MessageEntity): List<MailboxEntity>
    fun findAccountIdByMailboxKey(rootMailboxId: Long): Long
    fun findMailboxIdAndTypeByTypes(types: IntArray): Map<Long, Int>
    fun findMailboxIdTypes(accountKey: Long, types: IntArray): List<Long>
    fun createTrashFolder(accountKey: Long, visible: Boolean): MailboxEntity?
    fun resetSyncInfoByAccountKey(accountId: Long, mailboxKinds: IntArray)
    fun updateSearchParam(searchParams: SearchParams, searchFolder: MailboxEntity)
    fun updateUnreadCount(unreadCount: Int, mailboxId: Long)
    fun getOrCreateFindFolder(accountKey: Long): MailboxEntity
    fun getOrCreateSearchFolder(accountId: Long): MailboxEntity
    fun clearLastSyncResult(accountKey: Long)
    fun updateLastSyncResult(mailboxId: Long, lastSyncResult: Int)
    fun updateFolderExpandAll(accountId: Long, expand: Boolean)
    fun changeMailboxType(accountId: Long, mailboxId: Long, type: Int)
    fun existSyncStatus(mailboxId: Long, uiSyncStatus: List<Int>): Boolean
    fun getCategoryMailboxesByIdsAndTypes(mailboxIds: List<Long>, types: IntArray): List<MailboxEntity>
    fun findMailboxIdByAccountIdAndTypeAndInboxCategory(accountId: Long, type: Int, inboxCategoryId: Int): Long
    fun updateRemoteInfo(mailboxes: List<Pair<MailboxEntity, RemoteMailboxInfo>>)
    fun findMailboxIdAndAccountIdByType(type: Int): List<Pair<Long, Long>>
    fun getMailboxesForInitSync(accountKey: Long): List<MailboxEntity>
    fun updateInitSyncStatus(accountId: Long, mailboxId: Long, status: InitSyncData)
    fun updateSyncState(accountId: Long, mailboxId: Long, status: RemoteMailboxInfo)
}
