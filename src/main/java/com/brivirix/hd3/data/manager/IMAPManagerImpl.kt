/*
 * Uploads a local note as a message into the IMAP folder named after the mailbox's display name,
 * and reports the id the server gave it. The folder is resolved from the store lazily, on first
 * use. uploadItem opens it read-write and sets opened, and close only closes the folder when that
 * flag is set, so close does nothing if no upload opened it. Gmail-protocol accounts get the Gmail
 * message id in hex, and other accounts get the IMAP UID. The prefix helpers delegate to ImapStore
 * and ImapUtils.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.ImapUtils
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.data.message.LegacyConversions
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.IMAPManager
import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.NoteUploadResult
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import java.io.Closeable

class IMAPManagerImpl(
    private val context: Context,
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val store: Store
) : IMAPManager, Closeable {
    val folder: Folder by lazy { store.getFolder(mailbox.displayName) }
    var opened = false

    override fun uploadItem(item: LocalNote): NoteUploadResult? {
        LogTimber.debugLog("[begin] uploadItem item = ${item.serverId}")

        // A missing folder returns null before opening, so opened stays false and close will not
        // touch the folder.
        if (!folder.exists()) {
            return null
        }

        folder.open(Folder.OpenMode.READ_WRITE)
        opened = true

        val legacyConversations = LegacyConversions(domainFactory)

        val removeMessage = legacyConversations.makeNote(item, account)

        folder.uploadMessage(context, account, removeMessage, false)

        // The uid is read from the message after uploadMessage; if it is still null, no result is
        // reported.
        if (removeMessage.uid == null) {
            return null
        }

        return if (account.isGmailProtocolType) {
            val gmailMessageId = folder.fetchGmailId(context, removeMessage.uid)
            LogTimber.debugLog("[end] uploadItem item = ${item.serverId} gmailMessageId=$gmailMessageId")
            if (gmailMessageId == null || gmailMessageId.isBlank()) {
                null
            } else {
                // The id is parsed as a decimal number and re-encoded in base 16, so "12345"
                // becomes "3039"; a non-numeric id throws NumberFormatException.
                val hexed = gmailMessageId.toLong().toString(16)
                NoteUploadResult(hexed)
            }
        } else {
            NoteUploadResult(removeMessage.uid)
        }
    }

    override fun findImapPrefix(): String? {
        // Any store that is not an ImapStore ends in the shouldNotBeHere exception instead of a
        // null prefix.
        if (store is ImapStore) {
            val store = store as ImapStore
            return store.findImapPrefix()
        } else {
            throw NPDebug.shouldNotBeHere()
        }
    }

    override fun createImapServerId(prefix: String?, serverId: String?): String? {
        // A null or empty server id gives null without building a folder name.
        if (serverId.isNullOrEmpty()) {
            return null
        }

        return ImapUtils.createFolderName(serverId, prefix)
    }

    override fun close() {
        if (!opened) {
            return
        }

        folder.close(false)
    }
}
