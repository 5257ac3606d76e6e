/*
 * Maps mailbox types to folder types and back through one fixed table, shifting every unlisted
 * type by 100 in each direction. The reverse table is built from the forward one, so the two
 * always agree.
 */
package com.brivirix.hd3.domain.status

/**
 * The folder types the folder list and the favorites use, and the mailbox types they stand for:
 * 1 inbox, 2 drafts, 3 outbox, 4 sent, 5 trash, 6 junk, 7 starred, 9 unread and 54 the AI inbox.
 * Every other mailbox type is filed 100 above its own number.
 */
object UiFolderType {
    const val INBOX = 1
    const val DRAFTS = 2
    const val OUTBOX = 3
    const val SENT = 4
    const val TRASH = 5
    const val JUNK = 6
    const val STARRED = 7
    const val UNREAD = 9
    const val AI_INBOX = 54

    private const val OTHER_OFFSET = 100

    /**
     * Mailbox 3 maps to DRAFTS (2) and mailbox 52 to AI_INBOX (54); mailbox 8, absent here,
     * becomes folder 108.
     */
    private val mailboxToFolder = mapOf(
        0 to INBOX,
        3 to DRAFTS,
        4 to OUTBOX,
        5 to SENT,
        6 to TRASH,
        7 to JUNK,
        9 to STARRED,
        10 to UNREAD,
        52 to AI_INBOX
    )
    /**
     * Inverting loses nothing because each folder value appears once in the forward table.
     */
    private val folderToMailbox = mailboxToFolder.entries.associate { (mailbox, folder) -> folder to mailbox }

    /** The folder types a favorite order names by type rather than by folder id. */
    @JvmField
    val FAVORITE_KNOWN_TYPES: Set<Int> = setOf(INBOX, DRAFTS, SENT, TRASH, STARRED, UNREAD, AI_INBOX)

    /** Folders listed message by message: drafts, the outbox and the scheduled mail (mailbox 50). */
    @JvmField
    val MESSAGE_ONLY_FOLDER_TYPES: Set<Int> = setOf(DRAFTS, OUTBOX, 50 + OTHER_OFFSET)

    @JvmStatic
    fun toFolderType(mailboxType: Int): Int = mailboxToFolder[mailboxType] ?: (mailboxType + OTHER_OFFSET)

    /**
     * Folder 108 goes back to mailbox 8, while a listed folder such as 4 returns its table entry,
     * mailbox 5.
     */
    @JvmStatic
    fun toMailboxType(folderType: Int): Int = folderToMailbox[folderType] ?: (folderType - OTHER_OFFSET)
}
