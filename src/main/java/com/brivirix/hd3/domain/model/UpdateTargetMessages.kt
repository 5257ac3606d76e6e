/*
 * Bundles the changed messages with their earlier mailboxes and account; the sync request is fixed
 * at construction and read back as canSync.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity

/** The messages an action updates, the mailboxes they were in, and whether the change syncs. */
class UpdateTargetMessages(
    val messages: List<MessageEntity>,
    val oldMailboxes: List<MailboxEntity>,
    val accountId: Long,
    requestSync: Boolean,
) {
    val canSync: Boolean = requestSync
}
