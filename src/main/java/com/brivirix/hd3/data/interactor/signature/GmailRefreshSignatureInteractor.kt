/*
 * Refreshes a single stored signature through the Gmail sync manager on the IO dispatcher.
 * Listeners are notified of a signature change only when the refresh reports success.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.GmailSignatureSyncManager
import com.brivirix.hd3.domain.repository.SignatureRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GmailRefreshSignatureInteractor(domainFactory: DomainFactory) {

    private val signatureRepository: SignatureRepository = domainFactory.getSignatureRepository()
    private val appChangeNotifier: AppChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager: GmailSignatureSyncManager = domainFactory.getGmailSignatureSyncManager()

    suspend operator fun invoke(signatureKey: Long): Boolean = withContext(Dispatchers.IO) {
        // An unknown key returns false without calling the sync manager. Callers therefore cannot
        // tell a missing signature from a failed refresh.
        val signature = signatureRepository.restoreSignatureWithId(signatureKey) ?: return@withContext false
        // The whole restored signature is passed to the sync manager, not just its key.
        val result = syncManager.refreshItem(signature)
        if (result) {
            appChangeNotifier.notifySignatureChange()
        }
        return@withContext result
    }
}
