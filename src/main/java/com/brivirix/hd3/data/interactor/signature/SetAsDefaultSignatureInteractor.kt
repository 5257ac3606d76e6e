/*
 * Sets or clears the default flag of a signature, which needs a server id. The server change
 * happens first, and the stored flag is updated and a change broadcast only when it succeeds.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetAsDefaultSignatureInteractor(
    domainFactory: DomainFactory
) {
    private val signatureRepository = domainFactory.getSignatureRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager = domainFactory.getSignatureSyncManager()

    suspend operator fun invoke(signatureKey: Long, isDefault: Boolean): SignatureUiStatus {
        return withContext(Dispatchers.IO) {
            val signature = signatureRepository.restoreSignatureWithId(signatureKey) ?: return@withContext SignatureUiStatus.ValidFailed
            // Unlike renaming, a signature with no server id cannot change its default flag and
            // gets ValidFailed.
            val serverId = signature.signatureServerId ?: return@withContext SignatureUiStatus.ValidFailed
            val result = if (syncManager.changeDefaultSignature(serverId, isDefault)) {
                SignatureUiStatus.None
            } else {
                SignatureUiStatus.SetAsDefaultSignatureFailed
            }

            // The local write is guarded by the status's isSuccess, so a failed server call leaves
            // the stored flag as it was.
            if (result.isSuccess) {
                signatureRepository.updateDefaultSignatureFlag(signatureKey, isDefault)
                appChangeNotifier.notifySignatureChange()
            }

            result
        }
    }
}
