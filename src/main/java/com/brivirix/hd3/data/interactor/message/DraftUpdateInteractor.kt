/*
 * Records a draft edit of one message as message-state-change rows, all tagged with the flags from
 * the given DraftUpdate.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.repository.MessageStateChangeRepository

class DraftUpdateInteractor(
    domainFactory: DomainFactory,
    private val msg: MessageEntity
) {

    private val messageStateChangeRepository: MessageStateChangeRepository = domainFactory.messageStateChangeRepository

    suspend operator fun invoke(
        updateInfo: DraftUpdate,
    ) {
        val draftDeletedCount = updateInfo.attachmentDeletes.size
        val flags = updateInfo.draftModifiedFlags

        // One row is written per deleted attachment id. With no deletions, a single row with a
        // null attachment id still records the flags. For example, two deletions give two rows and
        // none gives one.
        if (draftDeletedCount > 0) {
            for (deletedAttachment in updateInfo.attachmentDeletes) {
                messageStateChangeRepository.addToMessageStateChange(
                    messageId = msg.id,
                    status = flags,
                    attachmentId = deletedAttachment,
                )
            }
        } else {
            messageStateChangeRepository.addToMessageStateChange(
                messageId = msg.id,
                status = flags,
                attachmentId = null // No specific attachment to delete
            )
        }
    }
}
