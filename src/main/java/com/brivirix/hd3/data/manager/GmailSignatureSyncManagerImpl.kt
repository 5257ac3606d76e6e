/*
 * Refreshes Gmail signatures by running one GmailSendAsWorker per chosen account. refreshAll works
 * through every Gmail-protocol account in the repository. refreshItem maps a signature's uid to an
 * email address and refreshes just that signature under the matching account.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.api.gsuite.legacy.GmailSendAsWorker
import com.brivirix.hd3.data.model.SignatureProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.SignatureEntity
import com.brivirix.hd3.domain.manager.GmailSignatureSyncManager
import com.brivirix.hd3.domain.repository.AccountRepository

class GmailSignatureSyncManagerImpl(
    private val context: Context,
    private val accountRepository: AccountRepository,
    private val domainFactory: DomainFactory) : GmailSignatureSyncManager {

    override fun refreshAll(): Boolean {
        val accounts = accountRepository.accounts
        val gmailAccounts = accounts.filter { it.isGmailProtocolType() }
        // False only when no account qualifies; otherwise true comes back without looking at any
        // worker's outcome, since refreshAllSignature's result is not read.
        if (gmailAccounts.isEmpty()) {
            return false
        }
        gmailAccounts.forEach {
            val worker = GmailSendAsWorker(context, it, domainFactory)
            worker.refreshAllSignature()
        }

        return true
    }

    override fun refreshItem(signature: SignatureEntity): Boolean {
        val remoteAccount = SignatureProxy.getAccountGmailByUid(signature.uid)
        val accounts = accountRepository.accounts
        // Takes the first Gmail-protocol account whose address equals the one derived from the
        // uid; with no match the method returns false and builds no worker.
        val account = accounts.firstOrNull {
            it.isGmailProtocolType() && it.emailAddress == remoteAccount
        } ?: return false

        val worker = GmailSendAsWorker(context, account, domainFactory)
        return worker.refreshSignature(signature.uid)
    }
}
