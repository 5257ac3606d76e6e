/*
 * Sends a reply to a meeting invitation on the IO dispatcher and returns whether the engine
 * accepted it. It loads the stored message and its account, returning false if either is missing.
 * It then builds an ExchangeMeetingMessage from the message, addressed back to the sender,
 * carrying the comment, the response status and any proposed new times. That message goes to the
 * account's engine, and only a successful send deletes the original message through
 * DeleteMessageInteractor.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.ExchangeMeetingMessage
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.meeting.UserMeetingNewTimeProposal
import com.brivirix.hd3.domain.model.meeting.UserMeetingResponse
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeetingResponseInteractor(private val domainFactory: DomainFactory) {
    
    private val messageRepository = domainFactory.messageRepository
    private val accountRepository = domainFactory.accountRepository
    
    /**
     * Created on first use, so a call that never succeeds never builds a DeleteMessageInteractor.
     */
    private val deleteInteractor by lazy {
        DeleteMessageInteractor(domainFactory)
    }

    data class Param(
        val response: UserMeetingResponse,
        val message: String?,
        val newTimeProposal: UserMeetingNewTimeProposal? = null,
        val notSend: Boolean = false
    )
    
    suspend operator fun invoke(messageId: Long, param: Param): Boolean = withContext(Dispatchers.IO) {
        val emailContent = messageRepository.getMessage(messageId) ?: return@withContext false
        val accountId = emailContent.accountKey
        val account = accountRepository.getAccount(accountId) ?: return@withContext false

        val extraData = ExchangeMeetingMessage(emailContent)
        extraData.to = emailContent.from // Reply to the original sender

        /**
         * Without a proposal, start and end stay as ExchangeMeetingMessage built them from
         * emailContent.
         */
        if (param.newTimeProposal != null) {
            extraData.startTime = param.newTimeProposal.startTime
            extraData.endTime = param.newTimeProposal.endTime
        }

        // Add comment
        extraData.comment = param.message
        extraData.response = param.response.status

        val engine = domainFactory.getOrCreateEngine(account)
        /**
         * notSend is checked first, so notSend = true with a non-empty message still yields 2. A
         * null or "" message yields 1, and any other text yields 0.
         */
        val cmd = when {
            param.notSend -> 2
            param.message.isNullOrEmpty() -> 1
            else -> 0
        }

        val res = engine.nxSendMeetingResponse(
            cmd, emailContent.mailboxKey,
            messageId, -1L, extraData.response, extraData
        )
        /**
         * Deleting only after a true result keeps the invitation when the send fails.
         */
        if (res) {
            deleteInteractor(setOf(messageId), MessageActionOption.single)
        }

        return@withContext res
    }
}
