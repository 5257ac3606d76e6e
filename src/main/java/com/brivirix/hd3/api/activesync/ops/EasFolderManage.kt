/*
 * Implements FolderManageOperation by refusing every create, rename, delete and move with status
 * SERVER_ERROR. It also offers one working helper that reads the mailbox a move command names,
 * looking it up by the numeric last segment of its URI in MailboxRepository.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import android.net.Uri
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.FolderManageOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.repository.MailboxRepository

/**
 * Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync FolderCreate/Update/Delete commands: each
 * answers the folder-manage status for a server error (6).
 */
class EasFolderManage(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : FolderManageOperation {
    /**
     * Every folder change, including moves to the root, returns the same code without touching the
     * mailbox or the repository.
     */
    override fun createFolder(parentServerId: String?, displayName: String?): Int = SERVER_ERROR

    override fun renameFolder(mailbox: MailboxEntity, displayName: String?): Int = SERVER_ERROR

    override fun deleteFolder(mailbox: MailboxEntity): Int = SERVER_ERROR

    override fun moveFolder(source: MailboxEntity?, target: MailboxEntity): Int = SERVER_ERROR

    override fun moveRootFolder(mailbox: MailboxEntity?): Int = SERVER_ERROR

    companion object {
        /**
         * The value these methods return. It is not the same as ActiveSyncStandIn.NO_SERVER.
         */
        private const val SERVER_ERROR = 6

        /** The folder a move command names by its mailbox URI (".../mailbox/<id>"), or null. */
        @JvmStatic
        fun getSourceMailbox(mailboxRepository: MailboxRepository, uri: String?): MailboxEntity? {
            // For example, ".../mailbox/12" looks up mailbox 12. A null uri, or a last segment
            // such as "abc" that is not a number, returns null without calling the repository.
            val id = uri?.let { Uri.parse(it).lastPathSegment?.toLongOrNull() } ?: return null
            return mailboxRepository.getMailbox(id)
        }
    }
}
