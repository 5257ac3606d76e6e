/*
 * doWork has no body beyond Unit, so force makes no difference and the call returns at once.
 */
package com.brivirix.hd3.domain.interactor.interactors

import com.brivirix.hd3.domain.DomainFactory

/**
 * Stand-in. Asks the vendor's AI service whether the user may use it; that service can't be
 * reached from this program (its workspace manager is NoNFALManagerImpl), so nothing changes.
 */
class AiUserCheckInteractor(private val domainFactory: DomainFactory) {
    fun doWork(force: Boolean) = Unit
}
