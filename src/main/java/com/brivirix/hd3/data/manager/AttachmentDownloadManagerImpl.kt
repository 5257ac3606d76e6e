package com.brivirix.hd3.data.manager

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.attachment.AttachmentDownloadInteractor
import com.brivirix.hd3.data.interactor.message.SendPendingMessageInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AttachmentDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Downloads, in the background, an outgoing mail's attachment still on the server, then sends its account's pending outbox. */
class AttachmentDownloadManagerImpl(private val domainFactory: DomainFactory) : AttachmentDownloadManager {
    /**
     * Returns at once; the work runs on the IO dispatcher in a fresh scope, and no Job is kept.
     */
    override fun attachmentChanged(attachmentId: Long, flags: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // If the attachment is no longer stored, nothing happens.
            val attachment = domainFactory.attachmentRepository.getAttachment(attachmentId) ?: return@launch
            try {
                AttachmentDownloadInteractor(domainFactory.context, domainFactory).execute(listOf(attachment))
                // Pending mail is sent only after the download finished without throwing.
                SendPendingMessageInteractor(domainFactory)(attachment)
            } catch (e: Exception) {
                // Exceptions are logged and not rethrown, so the caller never learns of a failure.
                LogTimber.wtf(e)
            }
        }
    }
}
