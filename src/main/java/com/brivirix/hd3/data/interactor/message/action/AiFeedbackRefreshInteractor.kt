/*
 * Fetches the current AI feedback for one stored message, saves it on that message, and returns
 * it; the work runs on the IO dispatcher.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.domain.DomainFactory
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.FeedbackType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AiFeedbackRefreshInteractor(
    domainFactory: DomainFactory
) {
    private val aiIntelligenceController = domainFactory.aiIntelligenceController
    private val messageRepository = domainFactory.messageRepository

    suspend operator fun invoke(
        feedbackType: FeedbackType,
        messageId: Long
    ): AiFeedBack? = withContext(Dispatchers.IO) {
        // Negative ids return null without touching the repository or controller.
        if (messageId < 0) {
            return@withContext null
        }

        // A missing message also yields null. Otherwise the controller is asked by the message's
        // server id, not its local id, and whatever it returns is stored before being returned.
        messageRepository.getMessage(messageId)?.let { message ->
            val serverId = message.serverMessageId
            val feedback = aiIntelligenceController.getFeedback(feedbackType, serverId)
            messageRepository.updateAiFeedback(feedbackType, message, feedback)
            feedback
        }
    }
}
