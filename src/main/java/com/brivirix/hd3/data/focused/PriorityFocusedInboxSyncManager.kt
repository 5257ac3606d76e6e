/*
 * Collects sender classifications from NFAL into an in-memory map during a sync and writes them to
 * the message database at the end. The map is filled either by progressSync, which only runs for
 * compliant accounts, or by inboxClassify on demand. endSync then writes the grouped senders and
 * clears the map. An access-denied NFAL error becomes an AuthenticationFailedException. Every sync
 * step returns 0.
 */
package com.brivirix.hd3.data.focused

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.focused.InboxClassify
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException

class PriorityFocusedInboxSyncManager(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val nfalManager: NFALManager,
    domainFactory: DomainFactory
) : FocusedInboxSyncManager {
    private val messageRepository = domainFactory.messageRepository
    /**
     * Keyed by sender. When putAll adds a sender that is already present, the later value replaces
     * the earlier one. Only endSync clears the map, so entries build up across calls until then.
     */
    private val classifyItems = linkedMapOf<String, InboxClassify>()

    override var isNeedToSync: Boolean = true

    override fun beginSync(): Int {
        return 0
    }

    @Throws(MessagingException::class)
    override fun progressSync(): Int {
        // A non-compliant account fetches nothing here, so endSync writes only what inboxClassify
        // may have cached.
        if (!account.isCompliance) {
            return 0
        }

        try {
            val classify = nfalManager.inboxClassify(
                account,
                emptySet()
            )

            if (classify.isNotEmpty()) {
                classifyItems.putAll(classify)
            }
        } catch (e: NFALException) {
            // An access-denied error aborts the sync with an authentication failure. Any other
            // failure is only logged, and the sync goes on with whatever is already cached.
            if (e.isAccessDenied) {
                throw AuthenticationFailedException("NFAL Failed (isAccessDenied)")
            } else {
                LogTimber.wtf(e)
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }

        return 0
    }

    override fun endSync(): Int {
        // Update DB.
        if (classifyItems.isEmpty()) {
            return 0
        }

        // Splits cached senders by priority. A sender whose priority is none of these three values
        // is never written.
        val offers = classifyItems.filter { it.value.priority == FocusedInbox.Other }.keys.toList()
        val businessNfolk = classifyItems.filter { it.value.priority == FocusedInbox.InboxCompany }.keys.toList()
        val personalNfolk = classifyItems.filter { it.value.priority == FocusedInbox.InboxImportant }.keys.toList()

        // Three updates run in order: company, important, other. Each one receives a list that may
        // be empty.
        messageRepository.updateClassifyInbox(
            account,
            businessNfolk,
            FocusedInbox.InboxCompany
        )

        messageRepository.updateClassifyInbox(
            account,
            personalNfolk,
            FocusedInbox.InboxImportant
        )

        messageRepository.updateClassifyInbox(
            account,
            offers,
            FocusedInbox.Other
        )

        // Without this, the next sync round would write stale classifications again.
        classifyItems.clear()
        return 0
    }

    override fun inboxClassify(sender: Set<String>): Map<String, InboxClassify> {
        isNeedToSync = false

        // Drops senders already cached. For example, {a, b} with a cached becomes a request for
        // {b}. If every sender is cached, the result is an empty map, not the cached values. An
        // empty input still goes to NFAL.
        val filterSenders = sender.filter { !classifyItems.containsKey(it) }.toSet()
        if (sender.isNotEmpty() && filterSenders.isEmpty()) {
            return emptyMap()
        }

        try {
            val classify = nfalManager.inboxClassify(
                account,
                filterSenders
            )
            if (classify.isNotEmpty()) {
                classifyItems.putAll(classify)
            }
            // Returns only the freshly fetched entries, not the whole cache.
            return classify
        } catch (e: NFALException) {
            if (e.isAccessDenied) {
                throw AuthenticationFailedException("NFAL Failed (isAccessDenied)")
            } else {
                // Unlike progressSync, other NFAL errors propagate to the caller here. Exceptions
                // that are not NFALException are not caught either.
                throw e
            }
        }
    }

    override val isSupport: Boolean = true

    override fun fillFocusedInfo(messages: List<MessageEntity>) {
        throw NPDebug.shouldNotBeHere()
    }
}
