/*
 * Stores EWS shared and public folders as local mailboxes of the account, and can ask for their
 * first sync. Each folder is keyed by a server id: for a free/busy folder this is the sharer's
 * address, and otherwise the folder's unique id. A key the account already has is skipped.
 */
package com.brivirix.hd3.api.ews

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo
import com.brivirix.hd3.domain.model.ews.EWSMailboxInfo

/**
 * Stores shared and public EWS folders as mailboxes of the account: a folder by its unique id, a free/busy
 * view by its sharer's address, each once.
 */
class EWSSCFolderHierarchyUtil(
    private val context: Context,
    private val account: AccountEntity,
    private val domainFactory: DomainFactory,
) {
    /** Adds the folders not stored yet; with [requestSync] their first sync is asked for. */
    fun add(folders: List<EWSSharedFolderInfo>?, requestSync: Boolean) {
        val repository = domainFactory.mailboxRepository
        val added = mutableListOf<Long>()
        folders.orEmpty().forEach { info ->
            val freeBusy = info.folderId.associateType == EWSSharedFolderInfo.FolderId.AssociateType.FreeBusy
            // A folder without the key its kind needs is skipped.
            val serverId = (if (freeBusy) info.shareUserAddress else info.folderUniqueId) ?: return@forEach
            if (repository.getAccountIdAndServerId(account.id, serverId) != null) {
                return@forEach
            }
            val mailbox = repository.createEmptyMailbox().apply {
                accountKey = account.id
                this.serverId = serverId
                // The sharer's address names the mailbox; without one, the server id does.
                displayName = info.shareUserAddress ?: serverId
                type = info.folderType
                // Public folders get the entity's public-folder flag, and all others get
                // SHARE_FLAG_SHARED.
                shareFlags = if (info.isPublicFolder()) MailboxEntity.SHARE_FLAG_PUBLIC_FOLDER else SHARE_FLAG_SHARED
                ewsInfo = EWSMailboxInfo(info.folderId.associateType)
            }
            added += repository.save(mailbox)
        }
        // Sync is asked for only the mailboxes saved in this call, and not at all when none were
        // saved. Two folders, one already stored, ask for one.
        if (requestSync && added.isNotEmpty()) {
            domainFactory.syncServiceManager.requestSyncForMailboxes(account.emailAddress, account.protocolType, added)
        }
    }

    private companion object {
        /** shareFlags bit of a folder another user shares. */
        const val SHARE_FLAG_SHARED = 0x1
    }
}
