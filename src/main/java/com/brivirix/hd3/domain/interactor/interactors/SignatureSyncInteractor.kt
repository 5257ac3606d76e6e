/*
 * Param is a data class, so two params with the same account and newAccount flag are equal.
 */
package com.brivirix.hd3.domain.interactor.interactors

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Stand-in. Syncs the signatures stored on the vendor's workspace server, which this program
 * can't reach (its workspace manager is NoNFALManagerImpl), so there is nothing to sync and the
 * local signatures stay as they are.
 */
class SignatureSyncInteractor(private val domainFactory: DomainFactory) {
    /** The account whose signatures are synced (null for all), and whether it was just added. */
    data class Param(val account: AccountEntity?, val newAccount: Boolean)

    /**
     * Returns at once whatever Param holds; no signature is read or written.
     */
    fun doWork(param: Param) = Unit
}
