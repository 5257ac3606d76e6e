/*
 * doWork has no body beyond Unit, so it returns at once and throws nothing.
 */
package com.brivirix.hd3.domain.interactor.interactors

import com.brivirix.hd3.domain.DomainFactory

/**
 * Stand-in. Asks the vendor's workspace server for pending e-mail migrations; that server can't
 * be reached from this program (its workspace manager is NoNFALManagerImpl), so nothing changes.
 */
class EmailMigrationCheckInteractor(private val domainFactory: DomainFactory) {
    fun doWork() = Unit
}
