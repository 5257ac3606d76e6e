/*
 * Empties a folder's contents on the IO dispatcher by loading the stored account, getting its sync
 * engine and having that engine clear the folder, optionally with its subfolders. The engine's
 * integer status is returned unchanged to the caller, and a mailbox change is broadcast only when
 * that status is -1.
 */
package com.brivirix.hd3.data.interactor.folder

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmptyFolderInteractor(
    private val account: Account,
    private val domainFactory: DomainFactory
) {
    private val accountRepository = domainFactory.getAccountRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()

    suspend operator fun invoke(folder: Folder, deleteSubFolders: Boolean): Int {
        return withContext(Dispatchers.IO) {
            val accountEntity = accountRepository.getAccount(account.id)
                ?: return@withContext 61
            val syncEngine = domainFactory.getOrCreateEngine(accountEntity)

            val status = syncEngine.nxEmptyFolderContents(accountEntity.id, folder.id, deleteSubFolders)
            if (status == -1) {
                appChangeNotifier.notifyMailboxChange(accountEntity.id, folder.id)
            }

            status
        }
    }
}
