/*
 * Deletes a stored signature on the IO dispatcher. If the signature has a server id, it is removed
 * from the sync server first. A missing or unrestorable signature returns ValidFailed. A server
 * rejection returns SyncFailed and keeps the local record, so the two stay consistent.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.SignatureSyncManager
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import com.brivirix.hd3.domain.repository.SignatureRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteSignatureInteractor(domainFactory: DomainFactory) {

    private val signatureRepository: SignatureRepository = domainFactory.getSignatureRepository()
    private val syncManager: SignatureSyncManager = domainFactory.getSignatureSyncManager()
    private val appChangeNotifier: AppChangeNotifier = domainFactory.getAppChangeNotifier()

    suspend operator fun invoke(signatureKey: Long) = withContext(Dispatchers.IO) {
        // Both the existence check and the restore must succeed, and either one failing gives the
        // same ValidFailed status.
        if (!signatureRepository.hasSignature(signatureKey)) {
            return@withContext SignatureUiStatus.ValidFailed
        }

        val signature = signatureRepository.restoreSignatureWithId(signatureKey)
            ?: return@withContext SignatureUiStatus.ValidFailed

        // Signatures without a server id are deleted only locally, with no server call.
        signature.signatureServerId?.also { signatureServerId ->
            if (!syncManager.deleteItem(signatureServerId)) {
                return@withContext SignatureUiStatus.SyncFailed
            }
        }

        // The local delete runs only after the server delete succeeded or was not needed.
        signatureRepository.deleteSignature(signatureKey)
        appChangeNotifier.notifySignatureChange()
        return@withContext SignatureUiStatus.None
    }
}
