/*
 * Gives callers a synchronous refresh step that takes Unit, returns Unit and reads no state.
 */
package com.brivirix.hd3.domain.interactor.interactors.rendavan

import com.brivirix.hd3.domain.DomainFactory

/**
 * Stand-in. Refreshes the mailbox information that the vendor's mailbox service holds for the
 * workspace; that service can't be reached from this program (its workspace manager is
 * NoNFALManagerImpl), so the stored information stays as it is.
 */
class RefreshMailboxInfoInteractor(private val domainFactory: DomainFactory) {
    /**
     * Returns at once and changes nothing, however often it is called.
     */
    fun executeSync(param: Unit) = Unit
}
