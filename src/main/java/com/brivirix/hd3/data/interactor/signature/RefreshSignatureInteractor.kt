/*
 * Refreshes one locally stored signature from its server copy on the IO dispatcher, returning true
 * only when the sync manager reports success, and only then broadcasting a signature change so
 * observers reload.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshSignatureInteractor constructor(
    domainFactory: DomainFactory
) {
    private val signatureRepository = domainFactory.getSignatureRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager = domainFactory.getSignatureSyncManager()

    suspend operator fun invoke(signatureKey: Long): Boolean {
        return withContext(Dispatchers.IO) {
            // A missing local record, or one with no server id, returns false without any sync
            // call.
            val signature = signatureRepository.restoreSignatureWithId(signatureKey) ?: return@withContext false
            val serverId = signature.signatureServerId ?: return@withContext false
            val result = syncManager.refreshItem(serverId)
            if (result) {
                appChangeNotifier.notifySignatureChange()
            }
            result
        }
    }
}
