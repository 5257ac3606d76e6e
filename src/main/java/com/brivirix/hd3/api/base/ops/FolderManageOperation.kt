/*
 * Folder-tree changes on the server, each returning a status code the caller checks.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MailboxEntity

/** Creates, renames, moves and deletes folders on the server; each call returns the server's status. */
interface FolderManageOperation {
    /** Creates [displayName] under the folder with [parentServerId] ("0" for the root). */
    fun createFolder(parentServerId: String?, displayName: String?): Int

    /**
     * Renames in place, so the folder keeps its parent.
     */
    fun renameFolder(mailbox: MailboxEntity, displayName: String?): Int

    /**
     * The folder to delete is given as an entity, not by its server id.
     */
    fun deleteFolder(mailbox: MailboxEntity): Int

    /** Moves [source] under [target]. */
    fun moveFolder(source: MailboxEntity?, target: MailboxEntity): Int

    /** Moves [mailbox] to the top of the folder tree. */
    fun moveRootFolder(mailbox: MailboxEntity?): Int
}
