/*
 * Hands a message to the protocol engine for scheduled sending, then does the follow-up work of a
 * send. Engine errors are logged and surface as MessagingException, so nothing after the engine
 * call runs on failure. The recipients are saved as suggestion contacts and added to the account's
 * recent outgoing contacts. When the message has a source message, a draft-type flag is passed to
 * the original-message updater in a background coroutine that execute does not wait for.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import android.content.Context
import com.google.common.collect.Sets
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.message.UpdateOriginalMessageAfterSendMailInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AbstractChipEntity
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.interactor.AbstractInteractor
import com.brivirix.hd3.domain.model.smime.SmartCardId
import com.brivirix.hd3.domain.repository.RecentOutgoingContactsRepository
import kotlin.jvm.JvmField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScheduleSendOutgoingInteractor(
    private val context: Context,
    private val account: AccountEntity,
    private val message: MessageEntity,
    private val protocol: String,
    @JvmField protected val factory: DomainFactory
) : AbstractInteractor<SmartCardId>() {

    private val recentOutgoingContactsRepository: RecentOutgoingContactsRepository = factory.recentOutgoingContactsRepository

    /**
     * The SmartCardId parameter is ignored.
     */
    override fun execute(param: SmartCardId?) {
        executeService()
    }

    private fun executeService() {
        val engine = factory.getOrCreateEngine(protocol)
        try {
            engine.nxScheduleSendMail(message.getAccountKey(), message.id)
        } catch (e: MessagingException) {
            LogTimber.wtf(e)
            throw e
        } catch (e: Exception) {
            LogTimber.wtf(e)
            // Other exceptions are wrapped, so callers of execute see MessagingException from the
            // engine step.
            throw MessagingException("Failed to schedule send mail", e)
        }

        val messageRepo = factory.messageRepository
        val suggestRepository = factory.suggestRepository

        // Load the original message this one was created from
        val sourceKey = message.sourceKey
        // A source key of 0 means the message was not created from another one, so no original
        // update follows.
        val originalMessage = if (sourceKey != 0L) {
            messageRepo.getMessage(sourceKey)
        } else null

        val contacts = Sets.newHashSet<AbstractChipEntity>()
        suggestRepository.addItems(contacts, message, true)
        suggestRepository.insertSuggestContacts(message.getAccountKey(), contacts)
        recentOutgoingContactsRepository.addContacts(account.id, contacts)

        // Draft type passed on when updating the original message
        var flag = 1
        val messageFlags = message.flags
        // Bit 2 is checked first, so flags 3 (bits 1 and 2 both set) gives 4, flags 1 gives 3, and
        // flags 0 keeps 1.
        if ((messageFlags and 2) != 0) {
            flag = 4
        } else if ((messageFlags and 1) != 0) {
            flag = 3
        } else if ((messageFlags and 1) != 0) {
            flag = 2
        }

        originalMessage?.let {
            // This scope is not tied to the caller, so errors in the update do not reach the
            // caller of execute.
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch {
                val updater = UpdateOriginalMessageAfterSendMailInteractor(factory)
                updater.invoke(account, flag, originalMessage)
            }
        }
    }
}
