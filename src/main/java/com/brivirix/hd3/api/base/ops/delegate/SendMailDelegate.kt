/*
 * Sends outbox messages for any protocol, and a subclass supplies only send. Every message passes
 * through sendMail, which first offers it to a DelaySender; a message held back there is not sent,
 * and an exception from send becomes status 3. The outbox walks call sendMail for each message in
 * turn. removeSentMessage lets a subclass drop the local copy after a send.
 */
package com.brivirix.hd3.api.base.ops.delegate

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.ops.SendMessageOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.AppAlarmManager
import com.brivirix.hd3.domain.repository.MessageRepository

/**
 * The outbox walk the protocol mail senders share: a message whose delayed send time has not come is held
 * back (status 21) and an alarm is set for it; the others go to the protocol's [send].
 */
abstract class SendMailDelegate(
    protected val context: Context,
    protected val account: AccountEntity,
    protected val mailbox: MailboxEntity?,
    protected val commandAlarm: CommandAlarm?,
    private val delaySender: DelaySender?,
    protected val domainFactory: DomainFactory,
) : SendMessageOperation {
    /** Sends one stored message to the server; the status, 0 when it was sent. */
    protected abstract fun send(message: MessageEntity): Int

    override fun sendMail(messageId: Long, canNotify: Boolean): Int {
        // A message missing from the store gives 2 without contacting the server.
        val message = domainFactory.messageRepository.getViewMessage(messageId) ?: return 2
        // Without a shared DelaySender, each call makes its own non-batch one, so every held
        // message sets its alarm at once. A batch sender leaves the alarm to its owner's call to
        // registerRetryAlarmDelaySendIfNeed.
        val sender = delaySender ?: DelaySender(domainFactory.messageRepository, domainFactory.alarmManager, false)
        if (sender.addDelaySendIfNeed(message, account)) {
            return 21
        }
        // Any exception from the subclass's send is logged and turned into 3, so an outbox walk
        // moves on to the next message.
        return try {
            send(message)
        } catch (e: Exception) {
            LogTimber.tag("SendMailDelegate", account.id).w(e, "send failed: msg[%d]", messageId)
            3
        }
    }

    /**
     * After a send to a server that keeps the sent copy itself: the outbox copy and its cached attachment
     * files go, and the sent folder's next sync brings the server's copy.
     */
    protected fun removeSentMessage(message: MessageEntity) {
        // Both kinds of attachment file are removed first, by account and message id, and then the
        // stored message itself.
        val attachments = domainFactory.attachmentRepository
        attachments.deleteAllCachedAttachmentFiles(account.id, message.id)
        attachments.deleteAllAttachmentFilesWithSendMail(account.id, message.id)
        domainFactory.messageRepository.deleteMessageAfterSendMail(account, message)
    }

    override fun performSync(canNotify: Boolean): Int = sendOutbox(canNotify, false)

    override fun performDelaySync(canNotify: Boolean): Int = sendOutbox(canNotify, true)

    private fun sendOutbox(canNotify: Boolean, delayOnly: Boolean): Int {
        // With no mailbox given, the account's mailbox of type 4 is looked up; if that is missing
        // too, nothing is sent and 0 comes back.
        val outbox = mailbox ?: domainFactory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 4) ?: return 0
        // The walk keeps the last non-zero status: results 0, 21, 0, 3 return 3, and all zeros
        // return 0.
        var status = 0
        domainFactory.messageRepository.getMessagesToBeSent(delayOnly, outbox.id).forEach {
            val result = sendMail(it.id, canNotify)
            if (result != 0) status = result
        }
        return status
    }

    /**
     * Gathers the delayed send times of the messages held back. Outside a batch each one's alarm is set at
     * once; in a batch the alarm for the earliest is set once, by [registerRetryAlarmDelaySendIfNeed].
     */
    class DelaySender(
        messageRepository: MessageRepository,
        private val alarmManager: AppAlarmManager,
        private val batch: Boolean,
    ) {
        /**
         * Long.MAX_VALUE means no message has been held yet; the value only goes down, through
         * minOf.
         */
        private var minDelaySendTime = Long.MAX_VALUE

        /** Whether the message must wait: its delayed send time is still ahead. */
        fun addDelaySendIfNeed(message: MessageEntity, account: AccountEntity): Boolean {
            val time = message.delaySendTime
            // A time of 0 or less, or one already past, sends now. A time one minute ahead is held
            // and recorded.
            if (time <= 0 || time < System.currentTimeMillis()) {
                return false
            }
            minDelaySendTime = minOf(minDelaySendTime, time)
            if (!batch) registerRetryAlarmDelaySendIfNeed(account)
            return true
        }

        /** Sets the alarm for the earliest message held back, if any. */
        fun registerRetryAlarmDelaySendIfNeed(account: AccountEntity) {
            // Nothing is scheduled when no message was held.
            if (minDelaySendTime != Long.MAX_VALUE) {
                alarmManager.delaySendAlarm(account, minDelaySendTime)
            }
        }
    }
}
