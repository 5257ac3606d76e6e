/*
 * Creates, renames, moves and deletes folders on the EWS server through the ews-java-api Folder
 * class. Every action runs inside manage, which turns the block's outcome into a status. An Int
 * the block returns is passed on as is, anything else counts as DONE, and exceptions map to
 * EXISTS, NOT_FOUND or SERVER_ERROR. The store is not changed here.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.FolderManageOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.property.complex.FolderId

/**
 * Creates, renames, moves and deletes folders on the EWS server. Each call returns the folder-manage
 * status: 1 done, 2 the folder exists, 4 not found, 6 a server error. The local folder list follows at
 * the next folder sync.
 */
class EWSFolderManageOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), FolderManageOperation {

    override fun createFolder(parentServerId: String?, displayName: String?): Int = manage("create") {
        val folder = Folder(service())
        folder.displayName = displayName
        // An empty parent or ROOT puts the folder under the mailbox root; any other value is taken
        // as the parent's EWS folder id.
        if (parentServerId.isNullOrEmpty() || parentServerId == ROOT) folder.save(WellKnownFolderName.MsgFolderRoot)
        else folder.save(FolderId(parentServerId))
    }

    override fun renameFolder(mailbox: MailboxEntity, displayName: String?): Int = manage("rename") {
        val folder = Folder.bind(service(), FolderId(mailbox.serverId))
        folder.displayName = displayName
        folder.update()
    }

    override fun deleteFolder(mailbox: MailboxEntity): Int = manage("delete") {
        // Deleting moves the folder into Deleted Items rather than removing it for good.
        Folder.bind(service(), FolderId(mailbox.serverId)).delete(DeleteMode.MoveToDeletedItems)
    }

    override fun moveFolder(source: MailboxEntity?, target: MailboxEntity): Int = manage("move") {
        // With no source, the server is not asked and NOT_FOUND comes back.
        val folder = source ?: return@manage NOT_FOUND
        Folder.bind(service(), FolderId(folder.serverId)).move(FolderId(target.serverId))
    }

    override fun moveRootFolder(mailbox: MailboxEntity?): Int = manage("move to root") {
        val folder = mailbox ?: return@manage NOT_FOUND
        Folder.bind(service(), FolderId(folder.serverId)).move(WellKnownFolderName.MsgFolderRoot)
    }

    private inline fun manage(what: String, block: () -> Any?): Int = try {
        // Only an Int result is a status, so a block must not end in an Int meant as data. The
        // Folder that move returns and the Unit from save both count as DONE.
        block() as? Int ?: DONE
    } catch (e: ServiceResponseException) {
        LogTimber.tag("EWS", account.id).w("folder %s refused: %s", what, e.toString())
        when (e.errorCode) {
            ServiceError.ErrorFolderExists -> EXISTS
            ServiceError.ErrorItemNotFound, ServiceError.ErrorFolderNotFound -> NOT_FOUND
            else -> SERVER_ERROR
        }
    } catch (e: Exception) {
        // Any other exception, such as a network failure, is SERVER_ERROR.
        LogTimber.tag("EWS", account.id).w("folder %s failed: %s", what, e.toString())
        SERVER_ERROR
    }

    private companion object {
        const val ROOT = "0"
        const val DONE = 1
        const val EXISTS = 2
        const val NOT_FOUND = 4
        const val SERVER_ERROR = 6
    }
}
