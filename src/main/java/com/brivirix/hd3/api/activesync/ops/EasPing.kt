/*
 * Models one Ping round for an account. The caller calls run for a status, then reads retryAfter,
 * severity and isShortDurationHeartbeatMode, which match the arguments of
 * SyncErrorMap.createPingError. As shown, those three give a 60 s wait on the first failure and
 * 120 s on the second.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync Ping command, which waits on the
 * server for changes in the account's pushed folders: [run] answers that no server was reached.
 */
class EasPing(
    private val context: Context,
    val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    val accountId: Long get() = account.id

    /** The server's seconds to wait before the next try, 0 when it named none. */
    var retryAfter: Long = 0L
        /**
         * The private setter leaves writes to this class; nothing here writes it, so it stays 0
         * and SyncErrorMap computes the wait itself.
         */
        private set

    /** How bad the last failure was: 0 a passing one, 2 one that needs a longer wait. */
    var severity: Int = SEVERITY_SEVERE
        /**
         * Starts at 2 and is never lowered here; 2 meets SyncErrorMap's severe threshold, so the
         * base wait is doubled.
         */
        private set

    /**
     * When true, SyncErrorMap starts its back-off from 10 s instead of 30 s; here it stays false.
     */
    var isShortDurationHeartbeatMode: Boolean = false
        private set

    /** Sends the Ping and waits for its answer; returns its status. */
    fun run(): Int = ActiveSyncStandIn.NO_SERVER

    /** Ping statuses: 1 heartbeat expired, 2 changes found, 0 the user stopped it. */
    fun isSuccessOrUserAction(status: Int): Boolean = status == STATUS_STOPPED || status == STATUS_EXPIRED || status == STATUS_CHANGES

    /** A ping that ended at once, with changes, calls for a new one right away. */
    fun isInstantPing(status: Int): Boolean = status == STATUS_CHANGES

    /**
     * isSuccessOrUserAction accepts all three statuses, while isInstantPing accepts only
     * STATUS_CHANGES.
     */
    companion object {
        const val STATUS_STOPPED = 0
        const val STATUS_EXPIRED = 1
        const val STATUS_CHANGES = 2
        private const val SEVERITY_SEVERE = 2
    }
}
