/*
 * Forwards every value of the account's folder-sync request flow to the callback until the monitor
 * is closed. monitor() collects in a child job of coroutineScope, so it suspends until that job
 * ends. close() sets the flag and cancels the job. The flag and the job are volatile because
 * close() may run on another thread while monitor() is suspended.
 */
package com.brivirix.hd3.engine

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.repository.SyncStateRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Watches the folder-sync requests made for an account while its sync runs, and hands each
 * requested mailbox kind to [onScheduleRequest], so the running syncs can make way for it.
 */
class RoundRobinScheduleMonitor(
    private val account: AccountEntity,
    private val syncStateRepository: SyncStateRepository,
    private val onScheduleRequest: suspend (requestMailboxKinds: Int) -> Unit,
) {
    @Volatile
    private var job: Job? = null

    @Volatile
    private var closed = false

    /** Suspends, handing on each request, until [close] is called or the caller is cancelled. */
    suspend fun monitor() {
        if (closed) return
        coroutineScope {
            job = launch {
                syncStateRepository.monitorIntentSyncFolder(account).collect { kinds ->
                    LogTimber.v("[rr-schedule] request for mailbox kind %d of %s", kinds, account.emailAddress)
                    onScheduleRequest(kinds)
                }
            }
            // If close() ran between the check above and the assignment of job, it found no job to
            // cancel, so this second check stops the collection instead.
            if (closed) job?.cancel()
        }
    }

    fun close() {
        closed = true
        job?.cancel(CancellationException("schedule monitor closed"))
    }
}
