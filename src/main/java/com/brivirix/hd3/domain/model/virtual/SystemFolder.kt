/*
 * Describes which folder fills a system role of an account and which roles a mailbox type may
 * take. create builds it from a MailboxEntity that may be missing. With no mailbox it passes id
 * -1, flags 0 and a null display name, and StringManager picks the shown name from the role type.
 */
package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.MailboxType
import com.brivirix.hd3.domain.manager.StringManager

/**
 * The folder an account uses for a system role (junk, archive, trash, drafts, sent); [type] is
 * the mailbox type of the role and [id] is -1 while no folder has it.
 */
data class SystemFolder(val id: Long, val name: String, val type: Int) {
    /** Whether a folder may be given the role [mailboxType]: junk and archive always, the rest on IMAP. */
    fun isAvailableMailboxType(mailboxType: Int, isImap: Boolean): Boolean =
        mailboxType == MAILBOX_JUNK || mailboxType == MAILBOX_ARCHIVE ||
            (isImap && mailboxType in IMAP_ROLES)

    /** Whether [mailboxType] already is a system role, so a folder of it keeps its role. */
    fun isSystemMailboxType(mailboxType: Int, isImap: Boolean): Boolean =
        MailboxType.isMailSystemType(mailboxType) || mailboxType == MAILBOX_ARCHIVE ||
            (!isImap && mailboxType != MAILBOX_MAIL)

    /**
     * Holds the mailbox type numbers the two checks compare against. IMAP_ROLES lists the extra
     * types that only IMAP accounts may assign. Example: isAvailableMailboxType(5, false) is
     * false, while type 7 gives true on any account. isSystemMailboxType(13, true) is true
     * whatever MailboxType says.
     */
    companion object {
        private const val MAILBOX_MAIL = 1
        private const val MAILBOX_JUNK = 7
        private const val MAILBOX_ARCHIVE = 13
        private val IMAP_ROLES = setOf(3, 5, 6)

        @JvmStatic
        fun create(stringManager: StringManager, mailbox: MailboxEntity?, type: Int): SystemFolder =
            SystemFolder(
                id = mailbox?.id ?: -1L,
                name = stringManager.getFolderDisplayNameByMailboxType(type, mailbox?.flags ?: 0, mailbox?.displayName),
                type = type
            )
    }
}
