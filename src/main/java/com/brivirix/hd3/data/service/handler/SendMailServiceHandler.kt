/*
 * Sends Exchange mail in the background: handleWork picks a handler by action string, and each
 * handler resolves the account from the bundle's email extra and, where needed, its outbox
 * mailbox. Sending itself runs through a sender built by OperationFactory or through a
 * SyncCommandHandler, and both get this handler as their callback. As a CommandAlarm, it keeps a
 * list of PendingRequest entries, each pairing a key, a scheduled alarm intent and a live request.
 * setAlarm and clearAlarm add and remove entries, and a cancel action stops the matching request
 * and its alarm. Every read and write of that list happens while holding the list's own monitor.
 */
package com.brivirix.hd3.data.service.handler

import android.accounts.Account
import android.app.PendingIntent
import android.app.PendingReceiver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ops.EasMailSender
import com.brivirix.hd3.data.TempDirectory
import com.brivirix.hd3.data.service.factory.OperationFactory
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.engine.EngineWorker
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.http.NxCommonRequest
import com.brivirix.hd3.domain.manager.AlarmType
import com.brivirix.hd3.engine.syncerror.SyncResult

import kotlin.io.use

class SendMailServiceHandler(
    private val context: Context,
    private val domainFactory: DomainFactory
) : CommandAlarm, SyncComplete, UrgencyAction, EngineWorker {

    companion object {
        /**
         * TAG is a var, so any code can reassign it, and that changes the tag on every later log
         * line from this class.
         */
        var TAG = "SendMailServiceImpl"

        /**
         * Matches only the delayed-send action, and ignores case; handleWork compares actions
         * case-sensitively.
         */
        @JvmStatic
        fun containBroadcastAction(action: String): Boolean {
            return EasIntents.Action.SEND_DELAY_MAIL.equals(action, ignoreCase = true)
        }
    }

    /**
     * One scheduled alarm: key is the value a cancel looks up, intent is what went to the alarm
     * manager, and request is the in-flight command stopped on cancel. All three start null and
     * setAlarm fills them together.
     */
    class PendingRequest {
        var key: Long? = null
        var intent: PendingIntent? = null
        var request: NxCommonRequest? = null
    }

    /**
     * Guarded by its own monitor; stopSync and findPendingIntents don't lock it, so their callers
     * must already hold it.
     */
    private val mPendingIntents = mutableListOf<PendingRequest>()

    override fun isUrgencyStop(): Boolean = false

    private val accountRepository = domainFactory.getAccountRepository()

    private val mailboxRepository = domainFactory.getMailboxRepository()

    /**
     * Takes the first entry whose non-null key equals the given key, stops its request if it is
     * still running, cancels its alarm and drops it. The break right after remove ends the
     * for-each before it would iterate further over the changed list. Exceptions from stop() are
     * only printed, so the alarm is still cancelled and the entry is still removed.
     */
    private fun stopSync(key: Long) {
        val alarmManager = domainFactory.getAlarmManager()
        for (p in mPendingIntents) {
            if (p.key != null && p.key == key) {
                val request = p.request
                if (request != null) {
                    try {
                        if (!request.isStop()) {
                            // stop() runs inside run{} on the logger's result, so it happens right
                            // after the verbose log line.
                            LogTimber.tag(TAG).v("Disconnect zombies socket,$request").run {
                                request.stop()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val pi = p.intent
                if (pi != null) {
                    alarmManager.cancel(pi)
                }
                mPendingIntents.remove(p)
                break
            }
        }
    }

    /**
     * Does nothing if this exact request object already has an entry, so a repeated call neither
     * reschedules the alarm nor moves its trigger time. Otherwise it records the entry and
     * schedules an RTC wake-up alarm millis from now; for example, millis 30000 fires about 30
     * seconds after the call.
     */
    override fun setAlarm(key: Long, request: NxCommonRequest, millis: Long) {
        synchronized(mPendingIntents) {
            var pi = findPendingIntents(request)
            if (pi == null) {
                pi = PendingRequest()
                val intent =
                    PendingIntent(PendingReceiver.MailboxAlarm, EasIntents.Action.CANCEL_SEND_MAIL_INTENT_ACTION)
                val bundle = Bundle()
                bundle.putLong("key", key)
                intent.putExtra(bundle)
                // The data URI carries the key, so key 7 gives "key7" and intents for different
                // keys differ in their data as well as in their extras.
                intent.setData(Uri.parse("key$key"))
                pi.intent = intent
                pi.key = key
                pi.request = request
                mPendingIntents.add(pi)
                val alarmManager = domainFactory.getAlarmManager()
                // pi.intent was assigned just above, so the elvis only narrows the nullable type.
                val pendingIntent = pi.intent ?: return
                alarmManager.setAlarm(AlarmType.RtcWakeUp, System.currentTimeMillis() + millis, pendingIntent)
            }
        }
    }

    /**
     * Finds the entry by request identity, cancels its alarm and removes it, but leaves the
     * request running, unlike stopSync. Requests with no entry are ignored.
     */
    override fun clearAlarm(request: NxCommonRequest) {
        synchronized(mPendingIntents) {
            val pi = findPendingIntents(request)
            if (pi != null) {
                val alarmManager = domainFactory.getAlarmManager()
                val pendingIntent = pi.intent
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                }
                mPendingIntents.remove(pi)
            }
        }
    }

    /**
     * Uses ===, so a different request object that is equal under equals() won't match; returns
     * the first hit, or null.
     */
    private fun findPendingIntents(request: NxCommonRequest): PendingRequest? {
        for (p in mPendingIntents) {
            if (p.request === request) {
                return p
            }
        }
        return null
    }

    /**
     * The wake-lock and mailbox-sync callbacks do nothing in this handler.
     */
    override fun acquirePushWakeLock(accountId: Long) {}
    override fun releasePushWakeLock(accountId: Long) {}
    override fun mailboxSyncComplete(accountId: Long, statusCode: Int, mailboxId: Long) {}
    override fun mailboxSyncError(accountId: Long, mailboxIdd: Long, syncResult: SyncResult) {}

    /**
     * The cancel action is checked first and returns early. Every other action goes to at most one
     * handler, and an unrecognised action does nothing beyond the debug log.
     */
    override suspend fun handleWork(action: String, bundle: Bundle) {
        LogTimber.tag(TAG).debugLog("handleMessage - $action")
        if (TextUtils.equals(EasIntents.Action.CANCEL_SEND_MAIL_INTENT_ACTION, action)) {
            // -1 is the default when the extra is absent and means there is nothing to cancel. The
            // lock is taken here because stopSync doesn't take it itself.
            val cancelKey = bundle.getLong("EXTRA_CANCEL_KEY", -1L)
            if (cancelKey != -1L) {
                synchronized(mPendingIntents) {
                    stopSync(cancelKey)
                }
            }
            return
        }
        if (EasIntents.Action.SEND_MAIL_RETRY == action) {
            onActionSendMailRetry(action, bundle)
        } else if (EasIntents.Action.SEND_MAIL == action) {
            onActionSendMail(action, bundle)
        } else if (EasIntents.Action.SEND_DELAY_MAIL == action) {
            onActionSendDelayMail(action, bundle)
        } else if (EasIntents.Action.OUTBOX_SEND_MAIL == action) {
            onActionOutboxSync(action, bundle, false)
        } else if (EasIntents.Action.OUTBOX_SEND_MAIL_IMMEDIATELY == action) {
            onActionOutboxSync(action, bundle, true)
        }
    }

    /**
     * Loads the account and skips it when flag bit 0x10 is set. It then runs the outbox sender's
     * delayed pass before a SyncCommandHandler processes the delayed mails. A missing email extra,
     * account or outbox ends the call with at most a log line.
     */
    private fun onActionSendDelayMail(action: String?, bundle: Bundle) {
        Log.i(TAG, "onActionSendDelayMail")

        val account = getAccount(bundle) ?: return

        val accountEntity = accountRepository.getAccount(account.name)
        if (accountEntity == null) {
            LogTimber.tag(TAG).w("onPerformSync: could not load account")
            return
        }
        if ((accountEntity.flags and 0x10) != 0) {
            LogTimber.tag(TAG).v("onPerformSync: could not load incomplete account")
            return
        }
        // The temp directory is set before any sender or command handler is built.
        TempDirectory.setTempDirectory(context)

        // mailbox type 4 is the outbox
        val mailboxEntity =
            mailboxRepository.getMailboxByAccountIdAndType(accountEntity.id, 4)
        if (mailboxEntity == null) {
            LogTimber.tag(TAG).w("Outbox must be exist!!")
            return
        }

        // Locking on the EasMailSender class object lets only one block that uses this lock run at
        // a time, across all handler instances in the process.
        synchronized(EasMailSender::class.java) {
            val factory = OperationFactory.createFactory(context, accountEntity)
            val mailSender =
                factory.createSendMessage(mailboxEntity, this, null, domainFactory)

            mailSender.performDelaySync(true)
        }

        // Failures in the handler pass are logged and swallowed. The sender pass above sits
        // outside this try, so its exceptions reach handleWork's caller.
        try {
            SyncCommandHandler(
                context, accountEntity,
                this, SendMailAction.NONE_ACTION, this, "outbox-sync", null, domainFactory
            ).use {
                it.processSendDelayMails(1, this)
            }
        } catch (e: Exception) {
            LogTimber.wtf(e, "SendMail", "Retry\n")
            e.printStackTrace()
        }
    }

    /**
     * When onlyOutbox is true, only the outbox sender's sync runs; when false, a
     * SyncCommandHandler processes the outbox items instead. Neither branch catches exceptions, so
     * they reach the caller.
     */
    private suspend fun onActionOutboxSync(action: String?, bundle: Bundle, onlyOutbox: Boolean) {
        val account = getAccount(bundle) ?: return

        val accountEntity = accountRepository.getAccount(account.name)
        if (accountEntity == null) {
            LogTimber.tag(TAG).w("onPerformSync: could not load account")
            return
        }
        if ((accountEntity.flags and 0x10) != 0) {
            LogTimber.tag(TAG).v("onPerformSync: could not load incomplete account")
            return
        }
        LogTimber.tag(TAG).v("Outbox sync requested. %s", accountEntity.emailAddress)
        TempDirectory.setTempDirectory(context)

        if (onlyOutbox) {
            val mailboxEntity = mailboxRepository.getMailboxByAccountIdAndType(
                accountEntity.id, 4
            )
            if (mailboxEntity == null) {
                LogTimber.tag(TAG).w("Outbox must be exist!!")
                return
            }

            synchronized(EasMailSender::class.java) {
                val factory = OperationFactory.createFactory(context, accountEntity)
                val mailSender = factory.createSendMessage(mailboxEntity, this, null, domainFactory)

                mailSender.performSync(true)
            }
        } else {

            SyncCommandHandler(
                context, accountEntity,
                this, SendMailAction.NONE_ACTION, this, "outbox-sync", null, domainFactory
            ).use {
                it.processOutboxItems(1, this)
            }
        }
    }

    /**
     * Sends the single message named by EXTRA_MESSAGE_ID; unlike the other paths, it neither
     * checks flag bit 0x10 nor sets the temp directory.
     */
    private fun onActionSendMail(action: String?, bundle: Bundle) {

        val account = getAccount(bundle)!!

        val accountEntity = accountRepository.getAccount(account.name)
        if (accountEntity == null) {
            LogTimber.tag(TAG).w("onPerformSync: could not load account")
            return
        }

        // -1 is the default when the extra is absent, and in that case nothing is sent.
        val messageId = bundle.getLong("EXTRA_MESSAGE_ID", -1L)
        if (messageId == -1L) {
            return
        }

        val mailboxEntity = mailboxRepository.getMailboxByAccountIdAndType(
            accountEntity.id, 4
        )
        if (mailboxEntity == null) {
            LogTimber.tag(TAG).w("Outbox must be exist!!")
            return
        }

        synchronized(EasMailSender::class.java) {
            val factory = OperationFactory.createFactory(context, accountEntity)
            val mailSender = factory.createSendMessage(mailboxEntity, this, null, domainFactory)
            mailSender.sendMail(messageId, true)
        }
    }

    /**
     * Builds an Account of the Exchange manager type from the email extra; a null or empty extra
     * yields null.
     */
    private fun getAccount(bundle: Bundle): Account? {
        val accountEmail = bundle.getString("EXTRA_ACCOUNT_EMAIL")
        return if (TextUtils.isEmpty(accountEmail)) {
            null
        } else Account(accountEmail, AccountProtocolType.exchangeAccountManagerType)
    }

    /**
     * Retries pending sends through processSendMails under the "SendMailRetry" label. Exceptions
     * are logged at wtf level and swallowed, so a failed retry never reaches handleWork's caller.
     */
    private fun onActionSendMailRetry(action: String?, bundle: Bundle) {
        val account = getAccount(bundle)!!

        val accountEntity = accountRepository.getAccount(account.name)
        if (accountEntity == null) {
            LogTimber.tag(TAG).w("onPerformSync: could not load account")
            return
        }

        if ((accountEntity.flags and 0x10) != 0) {
            LogTimber.tag(TAG).v("onPerformSync: could not load incomplete account")
            return
        }

        TempDirectory.setTempDirectory(context)

        try {
            SyncCommandHandler(
                context, accountEntity,
                this, SendMailAction.NONE_ACTION, this, "outbox-sync", null, domainFactory
            ).use {
                it.processSendMails("SendMailRetry", 1, this)
            }
        } catch (e: Exception) {
            LogTimber.tag(TAG).wtf("Retry\n", e)
            e.printStackTrace()
        }
    }
}
