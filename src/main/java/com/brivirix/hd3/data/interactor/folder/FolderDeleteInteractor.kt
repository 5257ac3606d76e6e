/*
 * Requests deletion of a folder by queuing a DeleteFolder folder-manage command for it and then
 * asking a sync entry point to run a pending sync, all on the IO dispatcher. The entry point's
 * Android Account uses the stored email address and a type chosen from the protocol type, as for
 * folder creation.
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

class FolderDeleteInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository = domainFactory.getAccountRepository()
    private val commandRepository = domainFactory.getEasCommandRepository()

    suspend operator fun invoke(accountId: Long, targetFolder: Folder) {
        withContext(Dispatchers.IO) {
            // Without a stored account nothing is queued and no sync starts.
            val accountEntity = accountRepository.getAccount(accountId) ?: return@withContext
            commandRepository.enqueueToFolderManage(
                accountId,
                targetFolder.id,
                FolderManageType.DeleteFolder,
                ""
            )

            // Protocol type 1 selects the IMAP account manager type; all other values select
            // Exchange.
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

            // Called after the delete command is queued, with an empty Bundle.
            entryPointer.syncPending(1, Bundle())
        }
    }
}
