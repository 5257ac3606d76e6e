/*
 * Sends one stored message through a protocol engine, then runs the follow-up bookkeeping. execute
 * first hands the account, message and smart card id to a subclass's executeInternal. It then asks
 * the engine to send by account key and message id, records the message's addresses as suggested
 * and recent contacts, and updates the replied-to original in the background. Last, it queues a
 * delayed-send job when the message asks for one. The companion factory picks the scheduled or
 * normal subclass from the message's delay fields.
 */
package com.brivirix.hd3.data.interactor.message

import android.content.Context

import com.google.common.collect.Sets
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.message.schedulesend.ScheduleSendOutgoingInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.interactor.AbstractInteractor
import com.brivirix.hd3.domain.model.smime.SmartCardId
import com.brivirix.hd3.domain.utils.mime.mail.Address

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses supply only executeInternal; the constructor fields feed both it and the shared send
 * path.
 */
abstract class OutgoingInteractor protected constructor(
    private val context: Context,
    private val account: AccountEntity,
    private val message: MessageEntity,
    private val protocol: String,
    @JvmField protected val factory: DomainFactory
) : AbstractInteractor<SmartCardId>() {
    private val recentOutgoingContactsRepository = factory.recentOutgoingContactsRepository

    /**
     * executeInternal runs first; if it throws, the exception leaves execute and no send or
     * bookkeeping happens.
     */
    override fun execute(param: SmartCardId?) {
        executeInternal(account, message, param)
        executeService()
    }

    @Throws(MessagingException::class)
    protected abstract fun executeInternal(
        account: AccountEntity?,
        message: MessageEntity?,
        cardId: SmartCardId?
    )

    private fun executeService() {
        val engine = factory.getOrCreateEngine(protocol)

        // Send failures are only logged, so contacts, reply state and delay scheduling still
        // proceed.
        try {
            engine.nxSendMail(message.accountKey, message.id)
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }

        val messageRepo = factory.messageRepository
        val suggestRepo = factory.suggestRepository
        // 답장 정보를 업데이트 한다.
        val originalMsgId = message.sourceKey
        // A sourceKey of 0 means there is no original message to update.
        val originalMsg = if (originalMsgId != 0L) messageRepo.getMessage(originalMsgId) else null

        // 받는 사람 정보를 보낸 편지함 DB에 추가한다.
        val contacts = Sets.newHashSet<Address>()
        suggestRepo.addItems(contacts, message, true)
        suggestRepo.insertSuggestContacts(message.accountKey, contacts)
        recentOutgoingContactsRepository.addContacts(account.id, contacts)

        // Flag bit 0x2 wins and gives 4; otherwise bit 0x1 gives 3; with neither bit set the value
        // stays 1.
        var draftType = 1
        if (message.flags and 0x00000002 != 0) {
            draftType = 4
        } else if (message.flags and 0x00000001 != 0) {
            draftType = 3
        } else if (message.flags and 0x00000001 != 0) {
            draftType = 2
        }

        if (originalMsg != null) {
            // Fire-and-forget on the IO dispatcher: execute returns without waiting for the
            // original to be updated.
            CoroutineScope(Dispatchers.IO).launch {
                val interactor = UpdateOriginalMessageAfterSendMailInteractor(factory)
                interactor(account, draftType, originalMsg)
            }
        }


        if (message.delaySendTime > 0 && message.delaySendType == 1) {
            val workManager = factory.jobWorkerManager
            workManager.startSendMailDelay(message)
        }
    }

    companion object {
        fun create(
            context: Context,
            account: AccountEntity,
            message: MessageEntity,
            protocol: String,
            lenientCRLCheck: Boolean,
            factory: DomainFactory
        ): AbstractInteractor<*> {
            // For example, delaySendType 1 with delaySendTime 5000 goes to the scheduled subclass,
            // while type 0 or a time of 0 gives the normal one.
            if (message.delaySendType != 0 && message.delaySendTime > 0) {
                return ScheduleSendOutgoingInteractor(
                    context,
                    account,
                    message,
                    protocol,
                    factory
                )
            }

            return OutgoingNormalInteractor(context, account, message, protocol, factory)
        }
    }
}
