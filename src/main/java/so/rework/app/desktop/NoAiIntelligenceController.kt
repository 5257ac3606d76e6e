/*
 * Answers every AI request with an empty result: summary lookups return empty maps, extraction and
 * summary creation return null channels, deletes and restores are ignored, feedback is never sent,
 * and reading feedback yields AiFeedBack.None. Calls have no effect on one another, so they may be
 * made in any order and any number of times.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AiIntelligenceController
import com.brivirix.hd3.domain.manager.CompleteChannel
import com.brivirix.hd3.domain.model.DeleteRequest
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiSummary
import com.rework.foundation.model.ai.FeedbackType

/**
 * A plain stand-in for the controller of the vendor's AI service (mail summaries, extractions and
 * feedback), which runs on the workspace backend and is not rebuilt here: it knows no summary,
 * starts no extraction, sends nothing and takes no feedback, so the mail sync stores mail without
 * AI results.
 */
class NoAiIntelligenceController : AiIntelligenceController {
    override fun batchInitEmailSummaries(messages: List<MessageEntity>): Map<String, AiSummary> = emptyMap()

    /**
     * A null channel leaves the caller nothing to wait on for completion.
     */
    override fun batchInitEmailExtractions(account: AccountEntity, mailbox: MailboxEntity, messages: List<MessageEntity>): CompleteChannel<Unit>? = null

    override fun batchGetEmailSummery(account: AccountEntity, messages: List<MessageEntity>): Map<String, AiSummary> = emptyMap()

    /**
     * onRequested is never called, so no message is reported as requested.
     */
    override fun batchCreateEmailSummery(
        account: AccountEntity,
        mailbox: MailboxEntity,
        messages: List<MessageEntity>,
        onRequested: (List<MessageEntity>) -> Unit
    ): CompleteChannel<Unit>? = null

    override fun batchAiExtraction(account: AccountEntity, mailbox: MailboxEntity, messages: List<MessageEntity>, initSync: Boolean): CompleteChannel<Unit>? = null

    /**
     * Deletes and restores are dropped without error or record.
     */
    override fun requestDeleteMessage(account: AccountEntity, internetMessageIds: List<String>, request: DeleteRequest) = Unit

    override fun requestRestoreMessage(account: AccountEntity, internetMessageIds: List<String>) = Unit

    /**
     * false reports the feedback as not sent.
     */
    override suspend fun sendFeedback(feedbackType: FeedbackType, message: MessageEntity, feedback: AiFeedBack, reason: String): Boolean = false

    /**
     * None is returned whatever the type or server id, even for a null id.
     */
    override suspend fun getFeedback(feedbackType: FeedbackType, serverId: String?): AiFeedBack = AiFeedBack.None
}
