/*
 * Asks the sync state repository, on the IO dispatcher, for a system sync of one account under the
 * authority for kind 1. The extras bundle carries two boolean flags and no mailbox ids.
 */
package com.brivirix.hd3.data.interactor.sync

import android.os.Bundle
import com.brivirix.hd3.domain.model.MailboxKind
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.SyncStateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Folder 갱신을 위한 시스템 동기화 요청.
 */
class FolderRefreshInteractor(
    private val repository: SyncStateRepository,
) {
    suspend operator fun invoke(account: Account): Unit = withContext(Dispatchers.IO) {
        // Both flags are set to true on a new bundle, so each call sends the same extras whatever
        // the account.
        val extras = Bundle().apply {
            putBoolean("extra_folder_sync", true)
            putBoolean("__account_only__", true)
        }
        repository.suspendRequestSync(
            account.systemAccount,
            MailboxKind.getAuthority(1),
            extras,
        )
    }
}
