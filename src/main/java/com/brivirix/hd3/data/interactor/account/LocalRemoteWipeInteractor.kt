/*
 * Deletes every stored account in one batch call and logs their email addresses with the given
 * reason.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory

class LocalRemoteWipeInteractor(domainFactory: DomainFactory) {

    private val accountRepository = domainFactory.getAccountRepository()

    operator fun invoke(reason: String) {
        val accounts = accountRepository.accounts
        // With no accounts, nothing is deleted and nothing is logged.
        if (accounts.isEmpty()) {
            return
        }

        accountRepository.deleteAccounts(accounts.map { it.id })
        LogTimber.i("delete accounts (%s), reason %s",
            accounts.map { it.emailAddress }.joinToString(","), reason)
    }
}
