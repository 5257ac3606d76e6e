/*
 * Tells whether an account, which may be null, syncs automatically or is stopped by roaming, and
 * resets the sync dirty status.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity

interface SyncCommandManager {
    fun isAutoSync(account: AccountEntity?): Boolean
    fun resetSyncDirtyStatus()
    fun isAutomaticSyncDisabledByRoaming(account: AccountEntity?): Boolean
}
