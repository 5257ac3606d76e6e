package com.brivirix.hd3.domain.status

/**
 * The folder types the folder list shows. They are the mailbox types of the folders' mailboxes,
 * so a folder's type names the mailboxes it stands for.
 */
object UiFolderType {
    @JvmStatic
    fun toMailboxType(folderType: Int): Int = folderType
}
