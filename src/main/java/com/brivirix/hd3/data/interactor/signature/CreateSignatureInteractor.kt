/*
 * Creates a new signature on the IO dispatcher. It converts the inline images and, when the vendor
 * supports signature sync, registers the signature with the sync manager to obtain a server id. It
 * then copies the body and images into the signature folder, stores the record and notifies
 * listeners. The server step runs first, so a sync or size failure returns a status before
 * anything is written locally.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.extension.toSignatureFiles
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.exception.LimitedFileSizeException
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.manager.SignatureSyncManager
import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import com.brivirix.hd3.domain.repository.SignatureRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateSignatureInteractor(domainFactory: DomainFactory) {

    data class Param(
        val title: String?,
        val body: String,
        val images: List<InlineImage>
    )

    private val domainFactory = domainFactory
    private val signatureRepository: SignatureRepository = domainFactory.getSignatureRepository()
    private val syncManager: SignatureSyncManager = domainFactory.getSignatureSyncManager()
    private val appChangeNotifier: AppChangeNotifier = domainFactory.getAppChangeNotifier()
    private val fileManager: FileManager = domainFactory.getFileManager()

    suspend operator fun invoke(param: Param) = withContext(Dispatchers.IO) {
        // Images whose conversion yields null are dropped. Both the sync request and the local
        // copy see only the converted ones.
        val images = param.images.mapNotNull { it.toSignatureFiles() }
        // When sync is unsupported, the signature is stored with a null server id and no server
        // call is made.
        val serverId = if (domainFactory.vendor.supportSignatureSync) {
            try {
                // A null id from the sync manager is treated as a sync failure. A missing title is
                // sent here as an empty string but stays null in the local record.
                syncManager.addItem(param.title ?: "", SignatureContentData(param.body, images))
                    ?: return@withContext SignatureUiStatus.SyncFailed
            } catch (e: LimitedFileSizeException) {
                // The exception's total size is logged before the size failure is returned.
                LogTimber.w("[Create] error limited file size:${e.totalSize}, title:${param.title}")
                return@withContext SignatureUiStatus.LimitedSizeFailed
            }
        } else {
            null
        }

        // The rewritten HTML returned by the copy, not the original body, is what gets stored,
        // along with the copied image files.
        val (newHtml, imageFiles) = fileManager.copyToSignatureFolder(param.body, images)
        signatureRepository.createSignature(
            param.title, newHtml,
            serverId, imageFiles, 0
        )
        // Listeners are notified only after the record has been written.
        appChangeNotifier.notifySignatureChange()
        return@withContext SignatureUiStatus.None
    }
}
