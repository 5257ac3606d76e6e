/*
 * Renames a folder by queueing a rename command for the account, then building a sync engine for
 * the account's system account type and starting a pending sync on it. An unknown account id ends
 * the call with no command queued and no sync started.
 */
package com.brivirix.hd3.data.interactor.folder

import android.accounts.Account
import android.os.Bundle

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.EasCommandRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderRenameInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val commandRepository: EasCommandRepository = domainFactory.easCommandRepository

    suspend operator fun invoke(accountId: Long, targetFolder: Folder, folderName: String) = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and returns Unit either way, so callers cannot tell a missing
        // account from a queued rename.
        val account = accountRepository.getAccount(accountId) ?: return@withContext

        // The rename is queued before the engine is created and told to sync, so it is already
        // pending when syncPending runs.
        commandRepository.enqueueToFolderManage(accountId, targetFolder.id, FolderManageType.RenameFolder, folderName)

        // protocol type 1 is IMAP, everything else goes through the Exchange account type
        val systemAccount = if (account.protocolType == 1) {
            Account(account.emailAddress, AccountProtocolType.imapAccountManagerType)
        } else {
            Account(account.emailAddress, AccountProtocolType.exchangeAccountManagerType)
        }
        val engine = domainFactory.syncEngineEntryPointFactory
            .create(accountId, systemAccount)

        engine.syncPending(1, Bundle())
    }
}
