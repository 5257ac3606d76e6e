/*
 * Resolves the Android account to a stored account id and records a user sync command for each
 * mailbox id found in the extras. It then writes the delta count and extra type into the extras
 * and asks that account's sync engine entry point to sync pending work of the given mailbox kind.
 * beginProcessing must run first; endProcessing only logs the id it resolved.
 */
package com.brivirix.hd3.engine.service

import android.accounts.Account
import android.os.Bundle
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory

/**
 * Hands one sync request (an account, the mailboxes in its extras and a mailbox kind) to that
 * account's sync engine entry point, each mailbox queued for its sync: the extra type as the
 * command's first argument, a delta message count asking to load more as its second.
 */
class RequestCommandHandler(
    private val account: Account,
    private val deltaMessageCount: Int,
    private val deltaExtraType: Int,
    private val domainFactory: DomainFactory,
) {
    /**
     * Stays -1 until beginProcessing resolves the account, and endProcessing logs it either way.
     */
    private var accountId = -1L

    /** False when the account is not stored; otherwise the request is queued. */
    fun beginProcessing(extras: Bundle, mailboxKind: Int): Boolean {
        accountId = domainFactory.accountRepository.getAccountId(account.name)
        // An id of 0 or below means the account is not stored; nothing is queued and the extras
        // stay untouched.
        if (accountId <= 0) return false
        // Ids whose mailbox no longer exists are skipped, and the remaining ones are still queued.
        MailboxProxy.getMailboxIdsFromBundle(extras)?.forEach { id ->
            val mailbox = domainFactory.mailboxRepository.getMailbox(id) ?: return@forEach
            // The command takes the mailbox's own account key and type. The last argument is
            // "true" only for a positive delta, so 25 gives "true" and 0 gives "".
            domainFactory.easCommandRepository.enqueue(mailbox.id, mailbox.accountKey, mailbox.type, "SYNC_FROM_USER", deltaExtraType, if (deltaMessageCount > 0) "true" else "")
        }
        // Written into the caller's Bundle, so the entry point and anything else that reads these
        // extras see the same values.
        extras.putInt("__deltaMessageCount__", deltaMessageCount)
        extras.putInt("__deltaExtraType__", deltaExtraType)
        domainFactory.syncEngineEntryPointFactory.create(accountId, account).syncPending(extras, mailboxKind)
        return true
    }

    fun endProcessing() {
        LogTimber.tag("Sync").v("sync request queued for account %d", accountId)
    }
}
