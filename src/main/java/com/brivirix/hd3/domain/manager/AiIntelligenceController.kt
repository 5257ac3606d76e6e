/*
 * Declares AI work on mail: batch summaries and extractions, delete and restore requests by
 * internet message id, and sending or reading feedback. Calls that queue work return a nullable
 * CompleteChannel, which the caller completes when the items it waits on are stored. Summary
 * lookups return maps keyed by String.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.DeleteRequest
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiSummary
import com.rework.foundation.model.ai.FeedbackType

interface AiIntelligenceController {
    /**
     * Unlike batchGetEmailSummery, this takes no account and works from the messages alone.
     */
    fun batchInitEmailSummaries(messages: List<MessageEntity>): Map<String, AiSummary>
    fun batchInitEmailExtractions(account: AccountEntity, mailbox: MailboxEntity, messages: List<MessageEntity>): CompleteChannel<Unit>?
    fun batchGetEmailSummery(account: AccountEntity, messages: List<MessageEntity>): Map<String, AiSummary>
    /**
     * onRequested receives a message list from within the call, and the returned channel may be
     * null.
     */
    fun batchCreateEmailSummery(
        account: AccountEntity,
        mailbox: MailboxEntity,
        messages: List<MessageEntity>,
        onRequested: (List<MessageEntity>) -> Unit
    ): CompleteChannel<Unit>?
    fun batchAiExtraction(account: AccountEntity, mailbox: MailboxEntity, messages: List<MessageEntity>, initSync: Boolean): CompleteChannel<Unit>?
    fun requestDeleteMessage(account: AccountEntity, internetMessageIds: List<String>, request: DeleteRequest)
    fun requestRestoreMessage(account: AccountEntity, internetMessageIds: List<String>)
    suspend fun sendFeedback(feedbackType: FeedbackType, message: MessageEntity, feedback: AiFeedBack, reason: String): Boolean
    suspend fun getFeedback(feedbackType: FeedbackType, serverId: String?): AiFeedBack
}
