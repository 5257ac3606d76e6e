/*
 * Updates the original message after a reply, reply-all or forward has been sent. invoke sets a
 * reply or forward bit on a copy of the original's flags and records the current time. It can mark
 * the original read, depending on a user preference. It then sends the flag change through
 * MessageActionInteractor for personal-protocol accounts, or writes the flags and reply time
 * directly to the repository.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.data.interactor.message.action.MessageActionInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppMessageChangeNotifier
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption

class UpdateOriginalMessageAfterSendMailInteractor constructor(domainFactory: DomainFactory) {
    private val updateActionInteractor = MessageActionInteractor(domainFactory,
        (domainFactory.appChangeNotifier as AppMessageChangeNotifier))
    private val preferenceRepository = domainFactory.preferenceRepository
    private val messageRepository = domainFactory.messageRepository

    suspend operator fun invoke(account: AccountEntity, draftType: Int, originalMsg: MessageEntity) {
        var originFlags = originalMsg.flags
        // sentinel meaning "no reply time"
        var lastReplyTime: Long = -62135769600000L
        var updateReplyFlag = false

        // Any other draft type leaves the flags unchanged and keeps the sentinel, so only the
        // repository branch runs, writing back the original flags with the sentinel time.
        when (draftType) {
            // reply / reply all
            2, 3 -> {
                originFlags = originFlags or 0x40000
                lastReplyTime = System.currentTimeMillis()
                updateReplyFlag = true
            }
            // forward
            4 -> {
                originFlags = originFlags or 0x80000
                lastReplyTime = System.currentTimeMillis()
                updateReplyFlag = true
            }
            else -> {
                // Pass
            }
        }

        // Marking as read is a separate action, taken only for an unread original, a reply or
        // forward type and an enabled preference, and it happens before the flag update.
        if (!originalMsg.flagRead) {
            if (draftType == 4 || draftType == 2 || draftType == 3) {
                if (preferenceRepository.isAutoMarkAsReadWhenReplyingOrForwarding) {
                    updateActionInteractor(
                        originalMsg.id,
                        EmailAction(1, null, null, null, null, null, null, null, null, null, null, null, null, 1),
                        MessageActionOption.single
                    )
                }
            }
        }

        val lastReplyTimeValue = if (lastReplyTime > -62135769600000L) {
            lastReplyTime
        } else {
            null
        }

        // A personal-protocol account with no reply or forward also falls through to the direct
        // repository write.
        if (account.isPersonalProtocolType && updateReplyFlag) {
            val action = EmailAction(
                flags = originFlags,
                lastTime = lastReplyTimeValue
            )
            updateActionInteractor(
                originalMsg.id,
                action,
                MessageActionOption.single
            )
        } else {
            messageRepository.updateMessageFlagAndLastReplyTime(
                originalMsg.id,
                originFlags,
                lastReplyTime
            )
        }
    }
}
