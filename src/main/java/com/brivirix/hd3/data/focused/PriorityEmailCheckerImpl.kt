/*
 * Holds the priority-email logic that both focused-inbox managers delegate to. It creates a
 * priority sync manager only when the vendor supports focus notification, the stored provision
 * enables the priority inbox and the mailbox's kind is 1. In every other case it returns
 * noSupportInboxManager. changeInboxPriority sends a sender's classification through nfalManager
 * and, once that succeeds, applies it to local messages.
 */
package com.brivirix.hd3.data.focused

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.PriorityEmailChecker
import com.brivirix.hd3.domain.manager.noSupportInboxManager
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.focused.InboxClassify

class PriorityEmailCheckerImpl(
    private val account: AccountEntity,
    private val nfalManager: NFALManager,
    private val domainFactory: DomainFactory
) : PriorityEmailChecker {
    private val messageRepository = domainFactory.messageRepository

    override fun createPrioritySyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager {
        if (domainFactory.vendor.supportFocusNotification.not()) {
            return noSupportInboxManager
        }
        // A null provision is treated as having the priority inbox disabled.
        val provision = nfalManager.workspaceRepository.getProvision()
        val usePriorityInbox = provision?.usePriorityInbox ?: false
        if (usePriorityInbox.not()) {
            return noSupportInboxManager
        }
        // The kind comes from MailboxEntity.getKindMailbox(mailbox.type), and only kind 1 gets a
        // PriorityFocusedInboxSyncManager.
        val mailboxKind = MailboxEntity.getKindMailbox(mailbox.type)
        if (mailboxKind == 1) {
            return PriorityFocusedInboxSyncManager(account, mailbox, nfalManager, domainFactory)
        }

        return noSupportInboxManager
    }

    override suspend fun changeInboxPriority(sender: String, change: FocusedInbox): Boolean {
        LogTimber.i("changeInboxPriority sender: $sender, change: $change")

        // Check support
        val provision = nfalManager.workspaceRepository.getProvision()
        // As in createPrioritySyncManager, a missing provision or a false flag returns false
        // before anything is sent.
        val usePriorityInbox = provision?.usePriorityInbox ?: false
        if (usePriorityInbox.not()) {
            return false
        }

        val inboxClassify = InboxClassify(sender, change)

        // Local messages are updated only after changeInboxClassify returns true, so a rejected
        // change returns false and leaves the stored messages untouched.
        if (nfalManager.changeInboxClassify(account, inboxClassify)) {
            // Other and InboxOther go through updateClassifyInboxAll, and every other FocusedInbox
            // value goes through updateClassifyInbox. Both calls receive a one-element sender
            // list.
            if (change == FocusedInbox.Other || change == FocusedInbox.InboxOther) {
                messageRepository.updateClassifyInboxAll(account, listOf(sender), change)
            } else {
                messageRepository.updateClassifyInbox(account, listOf(sender), change)
            }
            LogTimber.i("changeInboxPriority sender: $sender, change: $change success")
            return true
        }

        return false
    }
}
