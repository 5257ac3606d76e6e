/*
 * Maintains mailbox folder records for an account: it marks an account as having mailbox changes
 * in progress, walks folder trees recursively to delete trash subfolders or spread flags, and
 * repairs parent keys and parent/child flags. Folder rows are read and written through the
 * database's mailbox queries, and account flags through the account repository.
 * startMailboxChanges and endMailboxChanges set and clear the same account bit. The end call also
 * publishes a folder UI change event with -1 as the mailbox id.
 */
package com.brivirix.hd3.data.mailbox

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.domain.manager.PIMOperations
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository

class MailboxUtilities(
    private val database: RendaVanDatabase,
    private val accountRepository: AccountRepository,
    private val attachmentRepository: AttachmentRepository
    ) {

    /**
     * Lookups are exact and case-sensitive, so "inbox" misses and is treated as type 1.
     */
    private val serverMailboxNames = mapOf("Inbox" to 0,
        "Outbox" to 4, "Drafts" to 3,
        "Trash" to 6, "Sent" to 5,
        "Junk" to 7,
        "Archive" to 13)

    fun startMailboxChanges(accountId: Long) {
        setAccountSyncAdapterFlag(accountId, true)
    }

    /**
     * Returns without logging or writing if the account is not found. Example: flags 0x1 with
     * start true become 0x201, and clearing turns 0x201 back into 0x1 while keeping all other
     * bits.
     */
    private fun setAccountSyncAdapterFlag(accountId: Long, start: Boolean) {
        val account = accountRepository.getAccount(accountId) ?: return
        LogTimber.tag(TAG, accountId).i("setAccountSyncAdapterFlag() %b", start)
        val flags = if (start)
            account.flags or ACCOUNT_MAILBOX_CHANGE_FLAG
        else
            account.flags and ACCOUNT_MAILBOX_CHANGE_FLAG.inv()
        accountRepository.updateFlags(flags, accountId)
    }

    /**
     * Type 6 is looked up here as the trash folder, and the method returns quietly if none exists.
     * The root trash folder itself is kept; only its descendants are removed.
     */
    fun cleanupTrashSubFolder(accountId: Long, folderOperations: List<PIMOperations>?) {
        val rootTrashFolder = database.mailboxQueries.forIdAndServerIdByType(accountId,
            6L).executeAsOneFirstOrNull() ?: return

        // Remove all child folders;
        deleteSubFolder(accountId, rootTrashFolder._id, 6, rootTrashFolder.serverId,
            folderOperations, true)
    }

    /**
     * Works depth-first. For each non-root folder, attachment files are deleted and the folder
     * operations run before its children are looked up. A null folderOperations skips only the
     * operation calls; attachments are still deleted.
     */
    private fun deleteSubFolder(
        accountId: Long, mailboxId: Long, mailboxType: Int, serverId: String?,
        folderOperations: List<PIMOperations>?, isRoot: Boolean) {
        if (!isRoot) {
            // If this is not the root, then we should delete the mbox
            attachmentRepository.deleteAllMailboxAttachmentFiles(accountId, mailboxId)
            folderOperations?.let {
                val type = getTypeFromMailboxType(mailboxType)
                for (kp in folderOperations) {
                    kp.deleteFolder(mailboxId, type, serverId)
                }
            }
        }

        // Children are matched by the parent's serverId rather than its local id, so a null
        // serverId is passed to the query as null.
        val childs = database.mailboxQueries.selectChildFoldersByParentServerId(accountId, serverId)
            .executeAsList()
        for (child in childs) {
            LogTimber.i("Folder", child.displayName + " has deleted.")
            deleteSubFolder(accountId, child._id, child.type.toInt(), child.serverId, folderOperations, false)
        }
    }

    /**
     * Maps a PIM mailbox type to the folder type passed to the folder operations.
     * Anything else falls back to the mail folder type (1).
     */
    private fun getTypeFromMailboxType(mailboxType: Int): Int {
        // Example: type 70 maps to 13, while type 6 (trash) falls through to 1.
        when (mailboxType) {
            65 -> return 8
            66 -> return 9
            67 -> return 7
            70 -> return 13
            71 -> return 15
            72 -> return 10
            73 -> return 17
            80 -> return 14
        }

        return 1
    }

    fun findRootSyncableDraftsFolder(accountId: Long): Long {
        val rootSyncableDraftsFolder = database.mailboxQueries
            .findIdAndFlagsByFlags(accountId, 128L).executeAsOneFirstOrNull() ?: return -1

        val flags = rootSyncableDraftsFolder.flags.toInt()
        val mailboxId = rootSyncableDraftsFolder._id

        // The query already selects by flag 128. This re-test of bit 0x80 on the returned row
        // still yields -1 when the bit is off, the same result as when no row is found.
        if (flags and 0x80 != 0) {
            return mailboxId
        }

        return -1
    }

    /**
     * The given mailbox itself is never updated, only its descendants. Example: a child with flags
     * 0x10, flags 0x4, replace false and no children ends as 0x14; with one child it ends as 0x17.
     */
    fun setRecursiveFlag(accountId: Long, mailboxId: Long, flags: Long, replace: Boolean) {
        val childFolders = database.mailboxQueries.selectChildFoldersByParentKey(accountId, mailboxId)
            .executeAsList()
        for (folder in childFolders) {
            val recursiveSubMailBoxId = folder._id
            var tempflag = folder.flags
            val size = database.mailboxQueries.countChildByParentKey(recursiveSubMailBoxId).executeAsOne()
            tempflag = if (replace) flags else tempflag or flags
            tempflag = if (size == 0L) tempflag and HAS_CHILD_FLAG.toLong().inv() else tempflag or HAS_CHILD_FLAG.toLong()
            database.mailboxQueries.updateFlags(tempflag, recursiveSubMailBoxId)
            setRecursiveFlag(accountId, recursiveSubMailBoxId, flags, replace)
        }
    }

    fun endMailboxChanges(accountId: Long) {
        setAccountSyncAdapterFlag(accountId, false)
        GlobalBroker.publish(EventNotification.FolderUiChange(accountId, -1L))
    }

    /**
     * Null, blank or unmapped names all give 1.
     */
    fun inferMailboxTypeFromName(mailboxName: String?): Int {
        if (mailboxName.isNullOrBlank()) {
            return 1
        }
        val entry = serverMailboxNames[mailboxName]
        if (entry != null) {
            return entry
        }
        return 1
    }

    /**
     * Parent keys are fixed first so that selectParents reads the repaired hierarchy. distinct
     * keeps each parent id once in the update list.
     */
    fun fixUpParentKeys(accountId: Long) {
        // First, fixup and initialize all root folders
        database.mailboxQueries.mailboxHierarchical(accountId, accountId)
        database.mailboxQueries.mailboxHierarchicalUnintializedWithAccount(accountId)

        // Next, have all parents know they are parents.
        val pKeys = database.mailboxQueries.selectParents(accountId).executeAsList().distinct()

        // find remote draft folder.
        val syncDraft = database.mailboxQueries
            .findRemoteDraftFolder(accountId, 128L).executeAsOneFirstOrNull()
            ?: -1L

        if (syncDraft != -1L) {
            // If a sync draft folder exists, reset its init flags.
            database.mailboxQueries.updateInitFlags(0L, accountId, syncDraft)
        }

        // Also initialize all these flags.
        if (pKeys.isNotEmpty()) {
            database.mailboxQueries.updateChildFlags(HAS_CHILD_FLAG.toLong(), accountId, pKeys)
        }

        // The draft folder's flags are overwritten with exactly 128, or 131 if it is a parent.
        // This drops its other bits and replaces the child flags written just before.
        if (syncDraft != -1L) {
            var value = 128
            if (pKeys.contains(syncDraft)) {
                value = value or HAS_CHILD_FLAG
            }
            database.mailboxQueries.updateFlags(value.toLong(), syncDraft)
        }
    }

    /**
     * Clears bits 1 and 2, which together are HAS_CHILD_FLAG. The select runs before the
     * transaction, and only the updates are grouped inside it.
     */
    fun removeChildFlags(items: List<Long>) {
        val childFolders = database.mailboxQueries.selectChildByIds(items).executeAsList()
        database.mailboxQueries.transaction {
            for (folder in childFolders) {
                var flag = folder.flags.toInt()
                flag = flag and 1.inv()
                flag = flag and 2.inv()
                database.mailboxQueries.updateFlags(flag.toLong(), folder._id)
            }
        }
    }

    companion object {
        const val TAG = "MailboxUtilities"
        private const val ACCOUNT_MAILBOX_CHANGE_FLAG = 0x200       // if on, account mailbox changes are in progress
        /**
         * The value spans two bits, so setting ORs in both and clearing removes both.
         */
        private const val HAS_CHILD_FLAG = 0x0003                   // if on, this mailbox has a child mailbox
    }
}
