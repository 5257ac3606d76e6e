/*
 * Supports inline image loading by reading a message's or event's attachment records from the
 * repository and downloading attachments through AttachmentDownloadInteractor, but only while the
 * network is connected.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.data.interactor.attachment.AttachmentDownloadInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.manager.NetworkManager

class InlineImageFetchDelegate(private val factory: DomainFactory) {

    private val attachmentRepository: AttachmentRepository = factory.attachmentRepository
    private val networkManager: NetworkManager = factory.networkManager

    /**
     * Returns false without trying when offline and false when the download throws; true means
     * only that no exception escaped, not that each attachment arrived.
     */
    fun execute(attachments: List<AttachmentEntity>): Boolean {
        if (!networkManager.networkConnected) {
            return false
        }

        val task = AttachmentDownloadInteractor(factory.context, factory)
        return try {
            task.execute(attachments)

            true
        } catch (e: Exception) {
            false
        }
    }

    fun getAttachmentsByEventId(eventId: Long, isOnlineSearch: Boolean): Array<AttachmentEntity> {
        return attachmentRepository.getAttachmentWithEventId(eventId, isOnlineSearch)
    }

    /**
     * A null repository result becomes an empty array here, whereas the event lookup above returns
     * the repository result unchanged.
     */
    fun getAttachmentsByMessageId(messageId: Long): Array<AttachmentEntity> {
        return attachmentRepository.getAttachmentWithMessageId(messageId) ?: emptyArray()
    }
}
