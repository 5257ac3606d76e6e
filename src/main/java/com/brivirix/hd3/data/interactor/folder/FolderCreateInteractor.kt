/*
 * Requests creation of a folder under a target folder without creating it locally: a CreateFolder
 * folder-manage command carrying the new name is queued for the account, and a pending sync is
 * then requested. That request goes through a sync entry point built from an Android Account whose
 * type comes from the stored protocol type. Everything runs on the IO dispatcher.
 */
package com.brivirix.hd3.data.interactor.folder

import android.accounts.Account
import android.os.Bundle
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.virtual.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderCreateInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository = domainFactory.getAccountRepository()
    private val commandRepository = domainFactory.getEasCommandRepository()

    suspend operator fun invoke(accountId: Long, targetFolder: Folder, folderName: String) {
        withContext(Dispatchers.IO) {
            // An unknown account id ends the call before any command is queued or any sync is
            // requested.
            val accountEntity = accountRepository.getAccount(accountId) ?: return@withContext
            commandRepository.enqueueToFolderManage(
                accountId,
                targetFolder.id,
                FolderManageType.CreateFolder,
                folderName
            )

            // Protocol type 1 gets the IMAP account manager type; any other value gets the
            // Exchange type, and the email address is the account name in both cases.
            val systemAccount = if (accountEntity.protocolType == 1) {
                Account(
                    accountEntity.emailAddress,
                    AccountProtocolType.getImapAccountManagerType()
                )
            } else {
                Account(
                    accountEntity.emailAddress,
                    AccountProtocolType.getExchangeAccountManagerType()
                )
            }

            val entryPointer = domainFactory.syncEngineEntryPointFactory.create(
                accountId,
                systemAccount
            )

            // Runs only after the enqueue above has returned, and passes an empty Bundle as
            // extras.
            entryPointer.syncPending(1, Bundle())
        }
    }
}
