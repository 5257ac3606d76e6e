package com.brivirix.hd3.engine.eas.schedule

import android.accounts.Account
import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.exception.EasCommonException
import com.brivirix.hd3.api.activesync.ops.EasPing
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * The push connection of an ActiveSync account: on its own thread it pings the server again and
 * again, asking for the syncs the pings report, until it is stopped or a ping fails; then it tells
 * [callback] how the last ping ended.
 */
class PingTask(
    private val context: Context,
    private val account: AccountEntity,
    private val amAccount: Account,
    private val callback: PingCallback,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** What the push connection reports to its owner. */
    interface PingCallback {
        fun pingComplete(ping: EasPing, pingStatus: Int)
        fun pingSuccess(accountId: Long)
        fun pushPingResponseTime(context: Context, accountId: Long)
        fun checkIsMaximumLimitedTryPing(accountId: Long): Boolean
    }

    @Volatile
    private var stopped = false

    @Volatile
    private var thread: Thread? = null

    private var authsToSync: Set<String> = currentAuthsToSync()

    fun isStop(): Boolean = stopped

    @Synchronized
    fun start() {
        stopped = false
        authsToSync = currentAuthsToSync()
        thread = Thread(::run, "ping-${account.emailAddress}").apply {
            isDaemon = true
        }
        thread?.start()
    }

    /** Makes the running ping end, so the next one is sent with the folders to push now. */
    @Synchronized
    fun restart() {
        authsToSync = currentAuthsToSync()
        thread?.interrupt()
    }

    @Synchronized
    fun stop() {
        stopped = true
        thread?.interrupt()
    }

    /** Ends the running ping and the task, as [stop] does. */
    fun forceEnd(context: Context) = stop()

    fun forceStop(context: Context) = stop()

    /** True when the folders to push have changed since the task started. */
    fun isChangeAuthsToSync(): Boolean = currentAuthsToSync() != authsToSync

    /** The desktop's pings always go over the system's data connection. */
    fun isUseBackgroundSystemData(context: Context): Boolean = true

    private fun currentAuthsToSync(): Set<String> =
        domainFactory.syncStateRepository.getAuthsToSync(amAccount, account, null)

    private fun run() {
        var ping = EasPing(context, account, commandAlarm, domainFactory)
        var status = EasPing.STATUS_STOPPED
        try {
            while (!stopped && thread === Thread.currentThread()) {
                if (callback.checkIsMaximumLimitedTryPing(account.id)) {
                    LogTimber.tag(TAG, account.id).w("too many pings in a short time")
                    break
                }
                ping = EasPing(context, account, commandAlarm, domainFactory)
                status = ping.run()
                callback.pushPingResponseTime(context, account.id)
                if (stopped || thread !== Thread.currentThread() || !ping.isSuccessOrUserAction(status)) break
                callback.pingSuccess(account.id)
                if (status == EasPing.STATUS_CHANGES) {
                    domainFactory.jobWorkerManager.syncJobCreator.syncPending(account)
                }
            }
        } catch (e: Exception) {
            LogTimber.tag(TAG, account.id).w(e, "ping failed")
            status = EasCommonException.GENERAL_ERROR
        } finally {
            if (stopped && ping.isSuccessOrUserAction(status)) status = EasPing.STATUS_STOPPED
            if (thread === Thread.currentThread()) callback.pingComplete(ping, status)
        }
    }

    private companion object {
        const val TAG = "Ping"
    }
}
