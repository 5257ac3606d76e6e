/*
 * invoke returns at once for any list of ids, empty or not, without reading them.
 */
package com.brivirix.hd3.domain.interactor.interactors

import com.brivirix.hd3.domain.DomainFactory

/**
 * Stand-in. Reads the accounts' mailbox quota from the vendor's mailbox service, which can't be
 * reached from this program (its workspace manager is NoNFALManagerImpl), so the stored usage
 * stays as it is.
 */
class UpdateMailboxQuotaInteractor(private val domainFactory: DomainFactory) {
    fun invoke(accountIds: List<Long>) = Unit
}
