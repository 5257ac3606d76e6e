/*
 * Derives each account's All Mail mailbox id from the account key and the fixed virtual type.
 */
package com.brivirix.hd3.domain.model

/** Gmail messages live in one virtual All Mail mailbox per account (virtual type 27); labels say where they show. */
object GmailAllMailId {
    const val ALL_MAIL_TYPE = 27

    @JvmStatic
    fun createMailboxId(accountKey: Long): Long = VirtualMailbox.getVirtualMailboxId(accountKey, ALL_MAIL_TYPE)
}
