/*
 * Logs the call, then emits the mailbox kind into the account's sync-folder flow, which
 * getOrCreateIntentSyncFolderFlow returns or creates first.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.AccountEntity

internal suspend fun SyncStateRepositoryImpl.notifySyncFolder(mailboxKind: Int, account: AccountEntity) {
    LogTimber.v("[rr-schedule] notifySyncFolder called [mailboxKind:$mailboxKind]")
    val flow = getOrCreateIntentSyncFolderFlow(account)
    flow.emit(mailboxKind)
}
