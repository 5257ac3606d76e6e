/*
 * Sends a user's feedback and reason about an AI result for one message, and stores that feedback
 * locally only when the controller reports success; the work runs on the IO dispatcher.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.domain.DomainFactory
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.FeedbackType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AiFeedbackSendInteractor(
    domainFactory: DomainFactory
) {
    private val aiIntelligenceController = domainFactory.aiIntelligenceController
    private val messageRepository = domainFactory.messageRepository

    suspend operator fun invoke(
        feedbackType: FeedbackType,
        messageId: Long,
        feedback: AiFeedBack,
        reason: String
    ): Boolean = withContext(Dispatchers.IO) {
        // The repository is updated only after a successful send, so a failed send leaves the
        // stored feedback unchanged.
        messageRepository.getMessage(messageId)?.let { message ->
            val isSuccess = aiIntelligenceController.sendFeedback(feedbackType, message, feedback, reason)
            if (isSuccess) {
                messageRepository.updateAiFeedback(feedbackType, message, feedback)
            }
            return@withContext isSuccess
        }
        // Reached only when no message exists for the id, so nothing is sent.
        return@withContext false
    }
}
