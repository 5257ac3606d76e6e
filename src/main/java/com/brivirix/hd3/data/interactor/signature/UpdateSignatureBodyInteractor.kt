/*
 * Replaces a signature's body and inline images on the IO dispatcher. The images are converted to
 * signature files. When a server id exists, the new content is uploaded under the current title.
 * Then the files are copied into the signature folder, the old image files are deleted, the stored
 * body is updated and a change is broadcast. A sync failure or oversized content returns early,
 * before any local file or record changes.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.extension.toSignatureFiles
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.exception.LimitedFileSizeException
import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.signature.SignatureUiStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateSignatureBodyInteractor(
    domainFactory: DomainFactory
) {
    private val signatureRepository = domainFactory.getSignatureRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager = domainFactory.getSignatureSyncManager()
    private val fileManager = domainFactory.getFileManager()

    /**
     * Input for invoke: the signature's local key, the new body text and its inline images. Images
     * that toSignatureFiles maps to null are dropped.
     */
    data class Param(val id: Long, val body: String, val images: List<InlineImage>)

    suspend operator fun invoke(param: Param): SignatureUiStatus {
        return withContext(Dispatchers.IO) {
            if (!signatureRepository.hasSignature(param.id)) {
                return@withContext SignatureUiStatus.ValidFailed
            }

            val signature = signatureRepository.restoreSignatureWithId(param.id) ?: return@withContext SignatureUiStatus.ValidFailed
            val serverId = signature.signatureServerId

            val images = param.images.mapNotNull { it.toSignatureFiles() }

            if (serverId != null) {
                // The title is sent unchanged with the new content, and a null title is sent as an
                // empty string.
                val currentTitle = signature.signatureTitle.orEmpty()
                try {
                    val result = syncManager.updateItem(serverId, currentTitle, SignatureContentData(param.body, images))

                    if (!result) {
                        return@withContext SignatureUiStatus.SyncFailed
                    }
                } catch (e: LimitedFileSizeException) {
                    LogTimber.w("[Update] error limited file size:${e.totalSize}, title:${currentTitle}")
                    return@withContext SignatureUiStatus.LimitedSizeFailed
                }
            }

            // The stored body and image list come from the copy result, not from param. The
            // previous image files are deleted only after the new ones are copied.
            val (newBody, signatureImageFiles) = fileManager.copyToSignatureFolder(param.body, images)
            fileManager.deleteSignatureImages(SignatureImageFile.fromArray(signature.images))
            signatureRepository.updateSignatureBody(param.id, newBody, signatureImageFiles)
            appChangeNotifier.notifySignatureChange()

            return@withContext SignatureUiStatus.None
        }
    }
}
