/*
 * Runs the general signature sync and then the Gmail refresh-all step, in sequence on the IO
 * dispatcher.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.interactor.interactors.SignatureSyncInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAllSignatureInteractor(
    private val domainFactory: DomainFactory
) {

    suspend fun doWork() = withContext(Dispatchers.IO) {
        // Sync the server signatures first, then refresh the Gmail ones.
        val interactor = SignatureSyncInteractor(domainFactory)
        // The return value of this sync is ignored, so the Gmail step runs whatever it reports.
        interactor.doWork(SignatureSyncInteractor.Param(null, false))

        val gmailInteractor = GmailRefreshAllSignatureInteractor(domainFactory)
        // This boolean, the Gmail refresh result, is what doWork returns.
        gmailInteractor()
    }
}
