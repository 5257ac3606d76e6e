/*
 * Builds a FocusedInboxSyncManager for a mailbox, of which NoSupportInboxManager is one
 * implementation, and changes one sender's priority.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.FocusedInbox

interface PriorityEmailChecker {
    fun createPrioritySyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager
    suspend fun changeInboxPriority(sender: String, change: FocusedInbox): Boolean
}
