/*
 * Packs an account id and a mailbox type into one Long and reads them back, so a mailbox id alone
 * tells whether it is virtual, its account and its type. For example, account 3 and type 22 give
 * 12884901910, which reads back as account 3 and type 22 and counts as an inbox category.
 */
package com.brivirix.hd3.domain.model

/**
 * A virtual mailbox id carries an account id in its upper 32 bits and a mailbox type in its lower
 * 32 bits. The combined account id stands for every account at once.
 */
object VirtualMailbox {
    const val COMBINED_ACCOUNT_ID = 0x10000000L

    /** Virtual types 21 (primary) to 25 are the Gmail inbox categories. */
    private val INBOX_CATEGORY_TYPES = 21..25

    @JvmStatic
    fun getVirtualMailboxId(accountId: Long, type: Int): Long = (accountId shl 32) or (type.toLong() and 0xFFFFFFFFL)

    /**
     * Account id 0 or a set sign bit fails this test, so only account ids from 1 to 2^31-1 make
     * ids that count as virtual.
     */
    @JvmStatic
    fun isVirtualMailbox(mailboxId: Long): Boolean = mailboxId > 0 && (mailboxId ushr 32) != 0L

    @JvmStatic
    fun getVirtualMailboxAccountId(mailboxId: Long): Long = mailboxId ushr 32

    @JvmStatic
    fun getVirtualMailboxAccountIdString(mailboxId: Long): String = getVirtualMailboxAccountId(mailboxId).toString()

    @JvmStatic
    fun getVirtualMailboxType(mailboxId: Long): Int = (mailboxId and 0xFFFFFFFFL).toInt()

    @JvmStatic
    fun isCombinedAccountId(accountId: Long): Boolean = accountId == COMBINED_ACCOUNT_ID

    @JvmStatic
    fun isCombinedMailbox(mailboxId: Long): Boolean =
        isVirtualMailbox(mailboxId) && isCombinedAccountId(getVirtualMailboxAccountId(mailboxId))

    @JvmStatic
    fun isInboxCategory(mailboxId: Long): Boolean =
        isVirtualMailbox(mailboxId) && getVirtualMailboxType(mailboxId) in INBOX_CATEGORY_TYPES
}
