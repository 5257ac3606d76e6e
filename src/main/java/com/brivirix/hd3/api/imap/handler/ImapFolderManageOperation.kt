/*
 * Runs folder create, rename, move and delete against the account's IMAP store through Jakarta
 * Mail folder calls. Each public method goes through withStore, which supplies the store and turns
 * any exception into the server-error status, so callers only ever get a status code. Server ids
 * are built by joining a parent id, the hierarchy separator the server reports and an IMAP-encoded
 * name. Top-level folders are named by createFolderName with the namespace prefix instead. Every
 * change first checks that the target does not exist.
 */
package com.brivirix.hd3.api.imap.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.ImapUtils
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import org.eclipse.angus.mail.imap.IMAPFolder

/**
 * Creates, renames, moves and deletes IMAP folders on the server. Each call returns the status the
 * folder-manage results carry: 1 done, 2 the folder exists, 3 a system folder, 4 not found, 6 a
 * server error. The local folder list follows by the folder sync the command handler runs after it.
 */
class ImapFolderManageOperation(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    private fun withStore(block: (ImapStore) -> Int): Int {
        // A store that is not an ImapStore yields server error without running the block.
        val store = domainFactory.getOrCreateStore(account) as? ImapStore ?: return STATUS_SERVER_ERROR
        return try {
            block(store)
        } catch (e: Exception) {
            LogTimber.tag(TAG, account.id).w("folder manage failed: %s", e.toString())
            STATUS_SERVER_ERROR
        }
    }

    private fun folder(store: ImapStore, serverId: String): IMAPFolder = store.connectedStore().getFolder(serverId) as IMAPFolder

    /**
     * A failed prefix lookup gives null rather than aborting the operation.
     */
    private fun prefix(store: ImapStore): String? = try { store.findImapPrefix() } catch (e: Exception) { null }

    /** Creates a folder under the parent of that server id, or at the top when it is null. */
    fun createFolder(parentServerId: String?, name: String): Int = withStore { store ->
        val encoded = ImapUtils.encodeImapName(name)!!
        val serverId = if (parentServerId.isNullOrEmpty()) {
            ImapUtils.createFolderName(encoded, prefix(store))
        } else {
            // The separator comes from the parent folder on the server: parent Work, separator /
            // and name Projects give Work/Projects.
            parentServerId + folder(store, parentServerId).separator + encoded
        }
        val target = folder(store, serverId)
        when {
            target.exists() -> STATUS_EXISTS
            // Both flags are or-ed so the new folder can hold messages and sub-folders.
            target.create(jakarta.mail.Folder.HOLDS_MESSAGES or jakarta.mail.Folder.HOLDS_FOLDERS) -> STATUS_OK
            else -> STATUS_SERVER_ERROR
        }
    }

    /** Gives a folder a new last name, in the same parent. */
    fun renameFolder(mailbox: MailboxEntity, newName: String): Int = withStore { store ->
        val serverId = mailbox.serverId ?: return@withStore STATUS_NOT_FOUND
        if (mailbox.type in SYSTEM_TYPES) return@withStore STATUS_SYSTEM_FOLDER
        val source = folder(store, serverId)
        if (!source.exists()) return@withStore STATUS_NOT_FOUND
        val separator = source.separator
        // This is everything before the last separator, so Work/Old renamed to New becomes
        // Work/New. A top-level id such as Old has no separator and gives an empty parent, so it
        // becomes New.
        val parent = serverId.substringBeforeLast(separator, "")
        val encoded = ImapUtils.encodeImapName(newName)!!
        val target = folder(store, if (parent.isEmpty()) encoded else parent + separator + encoded)
        renameTo(source, target)
    }

    /**
     * System types are refused before the server is asked. The delete is recursive, so sub-folders
     * go with the folder.
     */
    fun deleteFolder(mailbox: MailboxEntity): Int = withStore { store ->
        val serverId = mailbox.serverId ?: return@withStore STATUS_NOT_FOUND
        if (mailbox.type in SYSTEM_TYPES) return@withStore STATUS_SYSTEM_FOLDER
        val target = folder(store, serverId)
        when {
            !target.exists() -> STATUS_NOT_FOUND
            target.delete(true) -> STATUS_OK
            else -> STATUS_SERVER_ERROR
        }
    }

    /** Moves a folder, with its sub-folders, under another. */
    fun moveFolder(srcMailbox: MailboxEntity?, destMailbox: MailboxEntity): Int = withStore { store ->
        val serverId = srcMailbox?.serverId ?: return@withStore STATUS_NOT_FOUND
        val parentId = destMailbox.serverId ?: return@withStore STATUS_NOT_FOUND
        val source = folder(store, serverId)
        if (!source.exists()) return@withStore STATUS_NOT_FOUND
        val parent = folder(store, parentId)
        // The separator and path come from the destination, and the source keeps its last name:
        // Archive/Old moved under Keep becomes Keep/Old.
        val separator = parent.separator
        renameTo(source, folder(store, parentId + separator + source.name))
    }

    /** Moves a folder, with its sub-folders, to the top level. */
    fun moveRootFolder(srcMailbox: MailboxEntity?): Int = withStore { store ->
        val serverId = srcMailbox?.serverId ?: return@withStore STATUS_NOT_FOUND
        val source = folder(store, serverId)
        if (!source.exists()) return@withStore STATUS_NOT_FOUND
        // The folder keeps its last name and is placed at the top through the same prefix rule
        // createFolder uses.
        renameTo(source, folder(store, ImapUtils.createFolderName(source.name, prefix(store))))
    }

    private fun renameTo(source: IMAPFolder, target: IMAPFolder): Int = when {
        // An existing target returns 2 without renaming, so nothing on the server is overwritten.
        target.exists() -> STATUS_EXISTS
        source.renameTo(target) -> STATUS_OK
        else -> STATUS_SERVER_ERROR
    }

    companion object {
        private const val TAG = "ImapFolderManage"
        const val STATUS_OK = 1
        const val STATUS_EXISTS = 2
        const val STATUS_SYSTEM_FOLDER = 3
        const val STATUS_NOT_FOUND = 4
        const val STATUS_SERVER_ERROR = 6

        /** Inbox, drafts, outbox, sent, trash and junk. */
        private val SYSTEM_TYPES = setOf(0, 3, 4, 5, 6, 7)
    }
}
