/*
 * Runs push for one protocol type. handleWork dispatches start, stop and selective-stop actions,
 * and all three go through a single SyncHandlerSynchronizer that keeps one ImapIdleTask per
 * mailbox id. On start, each account of this protocol that supports IMAP IDLE or is a Gmail
 * account goes through modifyPing, which starts, leaves or stops the idle task for its inbox and,
 * for Gmail, its sent mailbox. Running tasks report back through idleDone and idleSuccess, which
 * remove the finished task and schedule the next push wake-up with a backoff based on consecutive
 * errors. The task map and the per-mailbox error counts are the shared state, and every public
 * synchronizer method except idleSuccess is @Synchronized on the synchronizer.
 */
package com.brivirix.hd3.data.service.handler

import android.accounts.Account
import android.content.Context
import android.os.Bundle

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.ImapIdle
import com.brivirix.hd3.api.imap.ImapIdleTask
import com.brivirix.hd3.data.extension.toDeserializeLongArray
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.engine.EngineWorker
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.CrashReportManager
import com.brivirix.hd3.domain.manager.ImapBasePushJobCreator
import com.brivirix.hd3.domain.repository.PeakScheduleRepository

import java.util.concurrent.ConcurrentHashMap

/**
 * One instance serves a single protocolType, fixed at construction, and that value filters the
 * accounts, the tasks and the job creator it uses.
 */
class BasePushServiceHandler(val context: Context,
                             val domainFactory: DomainFactory,
                             val protocolType: Int): EngineWorker {
    /**
     * Holds every running idle task for this handler, so start, stop and selective stop all act on
     * the same map.
     */
    private val mSyncHandlerMap = SyncHandlerSynchronizer(protocolType)
    private val mPeakScheduleRepo: PeakScheduleRepository = domainFactory.peakScheduleRepository
    private val crashReporter: CrashReportManager = domainFactory.crashReportManager
    private val syncCommandManager = domainFactory.syncCommandManager

    /**
     * Actions are compared by equality with the constants in BasePushServiceHandlerKt, and any
     * other action is ignored without a log beyond the verbose line.
     */
    override suspend fun handleWork(action: String, extra: Bundle) {
        LogTimber.tag(TAG).v("[protocol:$protocolType] : handleMessage - %s, %s", action, extra)

        if (ACTION_PUSH_START == action) {
            onActionPushStart()
        } else if (ACTION_PUSH_STOP == action) {
            onActionPushStop()
        } else if (ACTION_PUSH_STOP_IF_NEED == action) {
            onActionPushStopIfNeed(extra)
        }
    }

    /**
     * 일부 Mailbox가 포함되어 있으면 Push를 중단합니다.
     * IMAP의 경우는 Mailbox당 하나의 Push를 사용하므로 해당 Mailbox만 끊을 필요가 있습니다.
     */
    private fun onActionPushStopIfNeed(extra: Bundle) {
        // Mailbox ids arrive as one serialized string under EXTRA_MAILBOXES, and an empty result
        // means there is nothing to stop.
        val mailboxes = extra.getString("EXTRA_MAILBOXES").toDeserializeLongArray()
        if (mailboxes.isEmpty()) {
            return
        }

        mSyncHandlerMap.stopIdle(mailboxes)
    }

    private fun onActionPushStop() {
        // stopIdle returns false when no task is registered, so the stop is logged only when at
        // least one task was told to end.
        if (mSyncHandlerMap.stopIdle()) {
            LogTimber.tag(TAG).i("[protocol:$protocolType] Idle Push Stop")
        }
    }

    private fun onActionPushStart() {
        val accountRepo = domainFactory.accountRepository
        // Becomes true if modifyPing reports that push is wanted for at least one account,
        // including the case where the network is down.
        var safeWakeup = false

        accountRepo.accounts.filter {
            it.protocolType == protocolType && (it.isSupportImapIdle() || it.isGmailProtocolType())
        }.forEach {
            if (mSyncHandlerMap.modifyPing(it)) {
                safeWakeup = true
            }
        }

        val jobWorkerManager = domainFactory.jobWorkerManager
        val jobCreator: ImapBasePushJobCreator = jobWorkerManager.getPushJobCreator(protocolType)

        // A wake-up is kept scheduled while any account wants push; when none does, a pending
        // wake-up is cancelled.
        if (safeWakeup) {
            jobCreator.pushWakeUp(720)
        } else {
            jobCreator.cancelPushWakeUp()
        }
    }

    companion object {
        fun createImapPush(context: Context, domainFactory: DomainFactory): BasePushServiceHandler {
            return BasePushServiceHandler(context, domainFactory, 1)
        }

        fun createGmailPush(context: Context, domainFactory: DomainFactory): BasePushServiceHandler {
            return BasePushServiceHandler(context, domainFactory, 3)
        }
    }

    /**
     * An inner class, so it reads context, domainFactory, crashReporter and the other fields of
     * the enclosing handler. Idle tasks are created with this synchronizer as their callback and
     * report back through idleDone and idleSuccess.
     */
    inner class SyncHandlerSynchronizer(private val protocolType: Int) : ImapIdleTask.IdleCallback {
        /**
         * Keyed by mailbox id, so a mailbox never has more than one registered task;
         * modifyPingInternal adds entries and idleDone and clear remove them.
         */
        private val mIdleHandlers = ConcurrentHashMap<Long, ImapIdleTask>()
        /**
         * Counts consecutive failures per mailbox id to choose the retry delay in idleDone, and
         * idleSuccess removes a mailbox's count.
         */
        private val mPushErrorMap = HashMap<Long, Int>()

        @Synchronized
        fun stopIdle(): Boolean {
            if (mIdleHandlers.isEmpty()) {
                return false
            }

            val it = mIdleHandlers.values

            for (task in it) {
                task.forceEnd(context, true, true)
            }

            return true
        }

        @Synchronized
        fun stopIdle(mailboxes: List<Long>): Boolean {
            if (mIdleHandlers.isEmpty()) {
                return false
            }

            val it = mIdleHandlers.values
            try {
                for (task in it) {
                    for (id in mailboxes) {
                        if (id == task.mailboxId) {
                            task.forceEnd(context, true, false)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                crashReporter.sendException(e)
            }

            return true
        }

        @Synchronized
        fun modifyPing(account: AccountEntity?): Boolean {
            if (account == null) {
                return false
            }

            LogTimber.tag(TAG).v("modifyPing on account [%s]", account.emailAddress)

            // Accounts carrying this flag cannot use IDLE
            if ((account.flags and 0x8000000) != 0) {
                LogTimber.tag(TAG, account.id).i("This account is not supported Idle")
                return false
            }

            if (account.protocolType != protocolType) {
                LogTimber.tag(TAG, account.id).i("This account is not support (protocolType : $protocolType)")
                return false
            }

            if (ImapIdle.isManualSync(context, account, mPeakScheduleRepo)) {
                LogTimber.tag(TAG, account.id).i("Current schedule is not push mode (%d)", account.syncInterval)
                return false
            }

            val amAccount = account.createSystemAccount()
            if (syncCommandManager.isAutomaticSyncDisabledByRoaming(account)) {
                LogTimber.tag(TAG, account.id).i("modifyPing should not be executed in roaming...")
                return false
            }

            if (!syncCommandManager.isAutoSync(account)) {
                LogTimber.tag(TAG, account.id).i("modifyPing should not be executed in autosync disabled...")
                return false
            }

            val syncStateRepository = domainFactory.syncStateRepository
            if (!syncStateRepository.getSyncAutomatically(amAccount, MessageEntity.authority)) {
                LogTimber.tag(TAG, account.id).i("Email Sync disabled")
                return false
            }

            // Returning true here leaves the tasks untouched, but onActionPushStart still keeps
            // the wake-up scheduled so the check runs again later.
            val netConnected = domainFactory.networkManager.networkConnected
            if (!netConnected) {
                LogTimber.tag(TAG, account.id).i("[ImapIdle] Network disconnected")
                return true
            }

            val inbox = domainFactory.mailboxRepository.getMailboxByAccountIdAndType(
                account.id, 0)

            val sent = domainFactory.mailboxRepository.getMailboxByAccountIdAndType(
                account.id, 5)


            // Fails only when both mailboxes are missing; if one of them exists, the account goes
            // on and true is returned.
            if (inbox == null && sent == null) {
                LogTimber.tag(TAG, account.id).i("Inbox or Sent mailbox is null")
                return false
            }

            inbox?.let {
                modifyPingInternal(account, amAccount, it)
            }
            // Gmail 인 경우만 Sent 메일함도 푸쉬를 해야한다.
            if (sent != null && account.isGmailProtocolType()) {
                modifyPingInternal(account, amAccount, sent)
            }

            return true
        }

        /**
         * With a registered task, it stops that task when the mailbox syncInterval is 0 or the
         * task has expired, and otherwise does nothing. With no task, it starts one only when
         * syncInterval is 1. For example, an expired task on a mailbox with syncInterval 1 gets a
         * graceful stop, while the same task with syncInterval 0 is force-ended at once.
         */
        private fun modifyPingInternal(account: AccountEntity, amAccount: Account, m: MailboxEntity) {
            ImapIdleTask.logThread(context)

            val idleSyncHandler = mIdleHandlers[m.id]

            if (idleSyncHandler != null) {
                if (m.syncInterval == 0 || idleSyncHandler.isExpireTime) {
                    if (idleSyncHandler.isExpireTime) {
                        LogTimber.tag(TAG, account.id).i("Imap Idle [Stop] - Time Over ")
                    } else {
                        LogTimber.tag(TAG, account.id).i("Imap Idle [Stop]")
                    }

                    // A nonzero interval means the task expired: stop is requested first and
                    // forceEnd runs only if the task is still expired and not stopped after the
                    // wait.
                    if (m.syncInterval != 0) {
                        idleSyncHandler.stop()

                        var requestForceStop = true

                        // Wait up to 2 seconds for a graceful stop before forcing it
                        for (i in 0..9) {
                            try {
                                Thread.sleep(200)
                            } catch (ignore: InterruptedException) {

                            }

                            // Ten 200 ms sleeps give the 2 second bound, and the loop ends early
                            // as soon as the task is stopped or no longer expired.
                            if (idleSyncHandler.isStopped || !idleSyncHandler.isExpireTime) {
                                requestForceStop = false
                                break
                            }
                        }

                        if (requestForceStop) {
                            idleSyncHandler.forceEnd(context, true, true)
                        }
                    } else {
                        idleSyncHandler.forceEnd(context, false, false)
                    }

                }
            } else {
                if (m.syncInterval == 1) {
                    try {
                        val task = ImapIdleTask(context, domainFactory, account, amAccount, m, this)
                        // The task is put in the map before start, so an idleDone it sends later
                        // finds the entry and removes it.
                        mIdleHandlers[m.id] = task

                        task.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        @Synchronized
        override fun idleDone(idle: ImapIdle, status: Int, schedule: Boolean) {
            val mailboxId = idle.mailboxId
            mIdleHandlers.remove(mailboxId)

            var delaySec = 0
            if (ImapIdle.isSuccess(status) || status == -101) {
                delaySec = -1
            }

            if (!schedule) {
                LogTimber.tag(TAG, idle.accountId).i("Delay Idle (No schedule)")
                return
            }

            if (100 == status) {
                LogTimber.tag(TAG, idle.accountId).i("Fatal Idle (not schedule)")
                return
            }

            if (delaySec == 0) {
                // The first failure finds no count, stores 0 and waits 30 seconds; from the
                // seventh failure on, the count is 6 or more and the delay stays at 640.
                var errorCount = mPushErrorMap[mailboxId]
                if (status == -500) {
                    delaySec = 900
                } else {
                    if (errorCount == null) {
                        errorCount = 0
                        mPushErrorMap[mailboxId] = 0
                    } else {
                        errorCount++
                        mPushErrorMap[mailboxId] = errorCount
                    }

                    // Back off longer with each consecutive error
                    delaySec = when (errorCount) {
                        0 -> 30
                        1 -> 60
                        2 -> 120
                        3 -> 180
                        4 -> 240
                        5 -> 480
                        6 -> 640
                        else -> 640
                    }
                }
            }

            LogTimber.tag(TAG, idle.accountId).i("Delay Idle $delaySec Sec")

            val jobWorkerManager = domainFactory.jobWorkerManager
            val jobCreator: ImapBasePushJobCreator = jobWorkerManager.getPushJobCreator(protocolType)
            // The delay is passed on as computed, including -1 after a success.
            jobCreator.pushWakeUp(delaySec)
        }

        @Synchronized
        fun clear() {
            mIdleHandlers.clear()
        }

        /**
         * After this, the next failure of this mailbox starts the backoff again at 30 seconds.
         */
        override fun idleSuccess(mailboxId: Long) {
            mPushErrorMap.remove(mailboxId)
        }
    }
}
