/*
 * Full, account and folder syncs, pending syncs, IMAP pending work and restart all return nothing.
 */
package com.brivirix.hd3.domain.manager

import android.os.Bundle

/**
 * Starts the sync engine's work for one account.
 */
interface SyncEngineEntryPointer {
    fun startAllSync(syncInterval: Int, force: Boolean, reason: String?)
    fun startAccountSync(syncInterval: Int)
    fun startFolderRefresh()
    fun syncPending()
    fun syncPending(accountSync: Boolean)
    /**
     * This overload and the next take the same values in swapped order, and only the next one
     * allows null extras.
     */
    fun syncPending(mailboxKind: Int, extras: Bundle)
    fun syncPending(extras: Bundle?, mailboxKind: Int)
    fun syncImapPending(type: Int, schedule: Boolean)
    fun restart()
}
