/*
 * Every folder action runs inside manage, which logs any exception and maps its HTTP status to a
 * folder-manage code. Gmail keeps nesting only in label names, so create, rename and move build
 * the full path from names read from the server by id. A move is therefore a rename.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.FolderManageOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.google.api.services.gmail.model.Label

/**
 * Creates, renames, moves and deletes Gmail labels; a nested label's name is its path ("Parent/Child").
 * Each call returns the folder-manage status: 1 done, 2 the label exists, 4 not found, 6 a server error.
 * The local folder list follows at the next folder sync.
 */
class GmailFolderManageHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), FolderManageOperation {

    override fun createFolder(parentServerId: String?, displayName: String?): Int = manage("create") {
        // An absent, empty or ROOT parent creates a top-level label.
        val parent = parentServerId?.takeIf { it.isNotEmpty() && it != ROOT }?.let { labelName(it) }
        val name = if (parent == null) displayName.orEmpty() else "$parent/${displayName.orEmpty()}"
        labels().create(ME, Label().setName(name)).execute()
    }

    override fun renameFolder(mailbox: MailboxEntity, displayName: String?): Int = manage("rename") {
        // The parent path is kept and only the last segment changes: renaming "A/B/C" to D gives
        // "A/B/D".
        val path = labelName(mailbox.serverId).substringBeforeLast('/', "")
        rename(mailbox.serverId, if (path.isEmpty()) displayName.orEmpty() else "$path/${displayName.orEmpty()}")
    }

    override fun deleteFolder(mailbox: MailboxEntity): Int = manage("delete") {
        labels().delete(ME, mailbox.serverId).execute()
    }

    override fun moveFolder(source: MailboxEntity?, target: MailboxEntity): Int = manage("move") {
        // A null source makes NOT_FOUND the block's result, and no request is sent.
        val label = source?.serverId ?: return@manage NOT_FOUND
        // Moving "A/B" under the label named "X/Y" renames it to "X/Y/B".
        rename(label, labelName(target.serverId) + "/" + labelName(label).substringAfterLast('/'))
    }

    override fun moveRootFolder(mailbox: MailboxEntity?): Int = manage("move to root") {
        val label = mailbox?.serverId ?: return@manage NOT_FOUND
        // Dropping the path moves "A/B" to the top level as "B".
        rename(label, labelName(label).substringAfterLast('/'))
    }

    private fun labels() = gmail().users().labels()

    /**
     * Each call costs one request to read the label's current name.
     */
    private fun labelName(labelId: String?): String = labels().get(ME, labelId).execute().name

    private fun rename(labelId: String?, name: String) {
        labels().patch(ME, labelId, Label().setName(name)).execute()
    }

    private inline fun manage(what: String, block: () -> Any?): Int = try {
        // Only an Int result is taken as a status; the Unit or Label that other blocks return
        // becomes DONE.
        block() as? Int ?: DONE
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("label %s failed: %s", what, e.toString())
        // Any status other than 409 and 404 becomes SERVER_ERROR.
        when (statusOf(e)) {
            409 -> EXISTS
            404 -> NOT_FOUND
            else -> SERVER_ERROR
        }
    }

    private companion object {
        /**
         * A parent server id of "0" stands for the top of the folder tree, not for a label.
         */
        const val ROOT = "0"
        const val DONE = 1
        const val EXISTS = 2
        const val NOT_FOUND = 4
        const val SERVER_ERROR = 6
    }
}
