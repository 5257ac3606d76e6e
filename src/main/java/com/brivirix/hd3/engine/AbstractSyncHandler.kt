/*
 * Runs a sync of one mailbox through an adapter that a subclass creates and accumulates the
 * adapter's change counts in properties that only subclasses may set. performSync creates the
 * adapter, runs it, adds its counts and new-mail flag to the handler's totals, then reports either
 * the totals or the failure status to the shared SyncResult. The companion maps a sync status to
 * the code a command result or a folder shows.
 */
package com.brivirix.hd3.engine

import android.content.Context
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.engine.syncerror.SyncResult

/**
 * Syncs one mailbox through the sync adapter made for it and keeps the counts of what changed,
 * for the command handlers to collect.
 */
abstract class AbstractSyncHandler(
    val context: Context,
    val account: AccountEntity,
    val mailbox: MailboxEntity,
    val syncResult: SyncResult,
    val commandAlarm: CommandAlarm,
    val domainFactory: DomainFactory,
) {
    /**
     * Counts only grow: each performSync adds the adapter's counts on top of earlier ones.
     */
    var addCount = 0
        protected set
    var updateCount = 0
        protected set
    var deleteCount = 0
        protected set
    var attachmentCount = 0
        protected set
    var rubusCount = 0
        protected set
    var isNewMailNotify = false
        protected set
    var errorDetails: String? = null
        protected set

    /**
     * attachmentCount and rubusCount are not part of this total.
     */
    val totalChangeCount: Int get() = addCount + updateCount + deleteCount

    /** The adapter that syncs this mailbox, or null when the mailbox's type has none. */
    protected abstract fun createAdapter(): BaseJobSyncAdapter?

    /** Runs the mailbox's adapter; returns its status, 0 when the sync succeeded. */
    fun performSync(): Int {
        val adapter = createAdapter()
        if (adapter == null) {
            errorDetails = "no sync adapter for mailbox type ${mailbox.type}"
            // The adapter never runs and syncResult is not touched.
            return STATUS_NOT_SUPPORTED
        }
        val status = adapter.performSync()
        addCount += adapter.addCount
        updateCount += adapter.updateCount
        deleteCount += adapter.deleteCount
        // Once any run reports new mail, this stays true.
        isNewMailNotify = isNewMailNotify || adapter.isNewMailNotify
        if (status == 0) {
            // The totals, including counts from earlier calls, go to syncResult only on success; a
            // failure records just its status.
            syncResult.add(addCount, updateCount, deleteCount, isNewMailNotify)
        } else {
            syncResult.setError(status)
        }
        return status
    }

    companion object {
        /** Command finished although nothing was synced (the mailbox's type has no adapter). */
        const val STATUS_NOT_SUPPORTED = 13

        private const val AUTH_ERROR = 65558
        private const val CONNECTION_ERROR = 65568

        /**
         * The status a command's result is reported under: the statuses that finish a command
         * (0, 13, 15) are successes, an authentication failure (3) or a connection failure (2, 6)
         * becomes the service's code for it (65558, 65568), any other status stays as it is.
         */
        @JvmStatic
        fun convertErrorCode(status: Int): Int = when (status) {
            0, 13, 15 -> 0
            3 -> AUTH_ERROR
            2, 6 -> CONNECTION_ERROR
            else -> status
        }

        /** The last result a folder shows: the reported status of [status]. */
        @JvmStatic
        fun convertUiErrorCode(status: Int): Int = convertErrorCode(status)

        /** True for the statuses [convertErrorCode] reports as an authentication failure. */
        internal fun isAuthError(status: Int): Boolean = convertErrorCode(status) == AUTH_ERROR
    }
}
