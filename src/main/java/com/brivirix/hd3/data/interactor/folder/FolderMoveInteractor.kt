/*
 * Requests moving a folder under a new parent by queuing a MoveFolder command and then asking a
 * sync entry point to run a pending sync, on the IO dispatcher. The command is keyed by the
 * destination id, with the moved folder identified by its URI string. A move to the root is
 * redirected to a virtual mailbox id. The Android Account for the entry point is built as for
 * folder create and delete.
 */
package com.brivirix.hd3.data.interactor.folder

import android.accounts.Account
import android.os.Bundle
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.virtual.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderMoveInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository = domainFactory.getAccountRepository()
    private val commandRepository = domainFactory.getEasCommandRepository()

    suspend operator fun invoke(
        accountId: Long,
        targetFolder: Folder,
        oldFolder: Folder
    ) {
        withContext(Dispatchers.IO) {
            // An unknown account id makes the move a no-op.
            val accountEntity = accountRepository.getAccount(accountId) ?: return@withContext
            // The root folder's id depends on whether the account uses the Gmail protocol type, so
            // the comparison uses that flag; a root destination becomes the virtual mailbox id
            // built from the account id and 12.
            val targetId = if (targetFolder.id == Folder.rootFolder(accountEntity.isGmailProtocolType).id) {
                VirtualMailbox.getVirtualMailboxId(
                    accountId,
                    12
                )
            } else {
                targetFolder.id
            }

            // The moved folder is passed as the string form of its compatible URI, not as an id.
            commandRepository.enqueueToFolderManage(
                accountId, targetId, FolderManageType.MoveFolder, oldFolder
                    .createUriCompatibly().toString()
            )

            // Protocol type 1 maps to the IMAP manager type, anything else to Exchange.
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

            // The pending sync is requested only after the move command is queued.
            entryPointer.syncPending(1, Bundle())
        }
    }
}
