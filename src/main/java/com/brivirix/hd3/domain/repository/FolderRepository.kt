/*
 * Declares folder access for the UI and for notifications. Suspend functions read Folder,
 * FolderView and SystemFolder models and change favourite and expand state, while the two
 * notification id lookups block their caller. A folder is found either by mailbox id or by account
 * id together with a server id.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.notification.NotificationFolderId
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.model.virtual.FolderView
import com.brivirix.hd3.domain.model.virtual.SystemFolder

interface FolderRepository {
    /**
     * Overloads: by mailbox id, or by account id and serverId; both may return null.
     */
    suspend fun getFolder(mailboxId: Long): Folder?
    suspend fun getFolder(accountId: Long, serverId: String): Folder?
    fun getFolderIdsForNotification(accountId: Long): List<NotificationFolderId>
    fun getFolderIdsForAllNotification(accountId: Long): List<NotificationFolderId>
    suspend fun getListAllFolders(): List<Folder>
    suspend fun getAllFolders(withoutDraftAndOutbox: Boolean): List<Folder>
    suspend fun getFolders(account: Account, withoutDraftAndOutbox: Boolean): List<Folder>
    suspend fun getInboxCategoryFolders(account: Account): List<Folder>
    /**
     * Takes a list of accounts and returns FolderView items rather than Folder.
     */
    suspend fun getFavoriteMailboxReference(accounts: List<Account>): List<FolderView>
    suspend fun changeFavoriteOrder(folder: MailboxEntity, favorite: Boolean)
    suspend fun updateFavoriteExpand(folder: Folder, expand: Boolean)
    suspend fun updateFavoriteOrder(folders: List<Folder>)
    /**
     * The result is not nullable, so each call yields a Folder for the given account, mailboxType
     * and isGmail flag.
     */
    suspend fun createVirtualFolder(account: Account, mailboxType: Int, isGmail: Boolean): Folder
    suspend fun updateFolderExpand(mailboxId: Long, expand: Boolean)
    /**
     * Keyed by Int, with one SystemFolder per key.
     */
    suspend fun getSystemFolders(accountId: Long): Map<Int, SystemFolder>
    suspend fun updateSystemFolder(account: Account, folder: SystemFolder): Boolean
}
