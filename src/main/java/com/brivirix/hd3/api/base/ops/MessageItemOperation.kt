/*
 * Folder-wide and single-message server actions; most identify folders and messages by store id.
 */
package com.brivirix.hd3.api.base.ops

/** Whole-folder and single-item actions on the server; the int results are the program's status codes. */
interface MessageItemOperation {
    /**
     * Covers every message in the folder with that id.
     */
    fun markAllAsRead(mailboxId: Long): Int

    /**
     * When includeSubFolders is true, the folder's subfolders are emptied as well.
     */
    fun emptyFolderContents(mailboxId: Long, includeSubFolders: Boolean): Int

    /** Moves the message to [mailboxToId] and keeps moving its conversation there. */
    fun moveAlways(mailboxToId: Long, messageId: Long): Int

    /** Whether the message with this Message-ID was found on the server and added to the store. */
    fun addMessageIfFindMessage(accountId: Long, messageId: String): Boolean
}
