/*
 * Renames a signature on the IO dispatcher. When the signature has a server id, the title goes to
 * the server first. The local title is written and a change broadcast only after that call
 * succeeds or is skipped, so a rejected rename leaves the local copy unchanged.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenameSignatureInteractor constructor(
    domainFactory: DomainFactory
) {
    private val signatureRepository = domainFactory.getSignatureRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager = domainFactory.getSignatureSyncManager()

    suspend operator fun invoke(signatureKey: Long, title: String): SignatureUiStatus {
        return withContext(Dispatchers.IO) {
            // Both a failed existence check and a failed restore map to ValidFailed.
            if (!signatureRepository.hasSignature(signatureKey)) {
                return@withContext SignatureUiStatus.ValidFailed
            }

            val signature = signatureRepository.restoreSignatureWithId(signatureKey) ?: return@withContext SignatureUiStatus.ValidFailed
            val serverId = signature.signatureServerId

            // A null server id means there is no server copy, so the rename is local only.
            if (serverId != null) {
                val result = syncManager.updateTitleItem(serverId, title)
                if (!result) {
                    return@withContext SignatureUiStatus.SyncFailed
                }
            }

            signatureRepository.updateSignatureTitle(signatureKey, title)
            appChangeNotifier.notifySignatureChange()

            return@withContext SignatureUiStatus.None
        }
    }
}
