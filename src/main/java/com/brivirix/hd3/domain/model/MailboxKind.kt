/*
 * Passes the kind straight to MailboxEntity to get the authority name.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.MailboxEntity

/** Mailbox kinds (1 mail, 2 calendar, 3 contacts, 4 tasks, 5 notes) and their sync authorities. */
object MailboxKind {
    @JvmStatic
    fun getAuthority(kind: Int): String = MailboxEntity.getAuthorityWithMailboxKind(kind)
}
