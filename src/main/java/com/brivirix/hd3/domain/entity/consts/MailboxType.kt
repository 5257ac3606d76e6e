/*
 * Answers questions about numeric mailbox types from two fixed groups. isMailSystemType checks
 * membership in a set, getInboxCategoryTypes hands out the category list, and toFolderType leaves
 * the mapping wholly to UiFolderType.
 */
package com.brivirix.hd3.domain.entity.consts

import com.brivirix.hd3.domain.status.UiFolderType

/** Groups of mailbox types. */
object MailboxType {
    /** The system mail folders: inbox, drafts, outbox, sent, trash and junk. */
    private val MAIL_SYSTEM_TYPES = setOf(0, 3, 4, 5, 6, 7)

    /** The Gmail inbox categories: primary, social, promotions, updates and forums. */
    private val INBOX_CATEGORY_TYPES = listOf(21, 22, 23, 24, 25)

    /**
     * Returns the same list object on every call.
     */
    @JvmStatic
    fun getInboxCategoryTypes(): List<Int> = INBOX_CATEGORY_TYPES

    @JvmStatic
    fun isMailSystemType(mailboxType: Int): Boolean = mailboxType in MAIL_SYSTEM_TYPES

    /** The folder type the UI files a mailbox type under. */
    @JvmStatic
    fun toFolderType(mailboxType: Int): Int = UiFolderType.toFolderType(mailboxType)
}
