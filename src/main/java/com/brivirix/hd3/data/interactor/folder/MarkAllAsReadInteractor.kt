/*
 * Marks every message in a folder as read through the account's engine and returns the engine's
 * result code. Mailbox listeners are notified only when that code is -1.
 */
package com.brivirix.hd3.data.interactor.folder

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Folder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkAllAsReadInteractor(
    private val account: Account,
    private val domainFactory: DomainFactory,
) {
    private val accountRepository = domainFactory.accountRepository
    private val appChangeNotifier = domainFactory.appChangeNotifier

    suspend operator fun invoke(folder: Folder): Int = withContext(Dispatchers.IO) {
        // Looks up the account by the constructor's id. From here on, the fetched account shadows
        // that property. If no account is found, the call returns 61 without touching the engine.
        val account = accountRepository.getAccount(account.id)
            ?: return@withContext 61
        val engine = domainFactory.getOrCreateEngine(account)
        val result = engine.nxMarkAllAsRead(account.id, folder.id)

        if (result == -1)  {
            appChangeNotifier.notifyMailboxChange(account.id, folder.id)
        }

        result
    }
}
