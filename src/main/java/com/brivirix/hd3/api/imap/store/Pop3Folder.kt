/*
 * Presents the single POP3 mailbox through the program's Folder interface by wrapping an Angus
 * Mail POP3Folder taken from Pop3Store's shared connection. open must come first, because every
 * read goes through opened, which throws while nothing is open. Each listing or fetch first loads
 * the whole message list with its UIDLs via all, then filters or matches by UID, so the cost
 * follows the mailbox size rather than the request. Flags other than deletion live only on the
 * local Message objects.
 */
package com.brivirix.hd3.api.imap.store

import android.content.Context
import com.brivirix.hd3.api.imap.MailSessions
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.IMAPSyncResult
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import org.eclipse.angus.mail.pop3.POP3Folder
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The POP3 inbox. Messages are known by their UIDL; POP3 keeps no flags but deletion, has no dates to
 * search by and takes no uploads.
 */
class Pop3Folder(private val pop3Store: Pop3Store, val name: String) : Folder() {
    /**
     * Null before open and after close; only open sets it.
     */
    private var folder: POP3Folder? = null
    private var mode: OpenMode? = null

    /**
     * The program's own MessagingException passes through unchanged, so opened's error is not
     * converted twice; anything else goes through MailSessions.convert.
     */
    private inline fun <T> io(block: () -> T): T = try {
        block()
    } catch (e: MessagingException) {
        throw e
    } catch (e: Exception) {
        throw MailSessions.convert(e)
    }

    /**
     * A POP3Folder that has closed underneath this object also counts as not open.
     */
    private fun opened(): POP3Folder {
        val current = folder
        if (current == null || !current.isOpen) throw MessagingException(MessagingException.IOERROR, "Folder $name is not open")
        return current
    }

    override fun open(mode: OpenMode) = io {
        // Opening again while already open does nothing and keeps the first mode, even when the
        // new mode differs.
        if (folder?.isOpen == true) return@io
        // The folder's name plays no part here: INBOX is always the folder opened.
        val f = pop3Store.connectedStore().getFolder("INBOX") as POP3Folder
        f.open(if (mode == OpenMode.READ_WRITE) jakarta.mail.Folder.READ_WRITE else jakarta.mail.Folder.READ_ONLY)
        folder = f
        this.mode = mode
    }

    override fun close(expunge: Boolean) {
        try {
            // Errors are swallowed and the fields are reset anyway, so the folder can always be
            // opened again afterwards.
            folder?.takeIf { it.isOpen }?.close(expunge)
        } catch (e: Exception) {
            // a connection that is gone leaves nothing to close
        }
        folder = null
        mode = null
    }

    override fun getMode(): OpenMode? = if (folder?.isOpen == true) mode else null

    override fun exists(): Boolean = name.equals("INBOX", ignoreCase = true)

    /**
     * Nothing is created on the server; this only reports whether the name is the inbox.
     */
    override fun create(type: FolderType): Boolean = exists()

    override fun getMessageCount(): Int = io { opened().messageCount }

    override fun getStatus(): RemoteMailboxInfo = io {
        // Only the count is known; every other field is zero or null.
        RemoteMailboxInfo(opened().messageCount, 0, null, 0, null)
    }

    private fun all(): Array<jakarta.mail.Message> {
        val f = opened()
        val messages = f.messages
        // All UIDs are requested in one fetch, ahead of the getUID calls that every caller makes.
        val fp = jakarta.mail.FetchProfile()
        fp.add(jakarta.mail.UIDFolder.FetchProfileItem.UID)
        f.fetch(messages, fp)
        return messages
    }

    private fun toMessage(remote: jakarta.mail.Message): MimeMessage {
        val message = MimeMessage()
        // The UIDL becomes the uid that every other lookup matches on. Size is set only when the
        // server reports one, since a negative size means it is unknown.
        message.uid = opened().getUID(remote)
        message.setTempBodySuffix(getTempBodySuffix())
        if (remote.size >= 0) message.size = remote.size.toLong()
        return message
    }

    private fun find(uid: String?): jakarta.mail.Message? = all().firstOrNull { opened().getUID(it) == uid }

    override fun getMessage(uid: String?): Message? = io { find(uid)?.let { toMessage(it) } }

    /**
     * No server contact: this is an empty message holding just the uid, for fetch to fill later.
     */
    override fun createMessage(uid: String?): Message {
        val message = MimeMessage()
        message.uid = uid
        message.setTempBodySuffix(getTempBodySuffix())
        return message
    }

    override fun existsByUid(uid: String?): Boolean = getMessage(uid) != null

    private fun list(listener: MessageRetrievalListener?, filter: (jakarta.mail.Message) -> Boolean = { true }): Array<Message> = io {
        all().filter(filter).map { remote -> toMessage(remote).also { listener?.messageRetrieved(it, it) } }.toTypedArray()
    }

    /** POP3 has no dates to search by: every message is in range. */
    override fun getMessages(startDate: Long, endDate: Long, listener: MessageRetrievalListener?): Array<Message> = list(listener)

    /**
     * These are session message numbers counting from 1. Example: 3..5 on a mailbox of 10 gives
     * messages 3, 4 and 5; bounds past the end just give fewer.
     */
    override fun getMessagesByRange(start: Long, end: Long, listener: MessageRetrievalListener?): Array<Message> =
        list(listener) { it.messageNumber in start..end }

    /**
     * A null array asks for nothing and returns an empty result.
     */
    override fun getMessages(uids: Array<String>?, listener: MessageRetrievalListener?): Array<Message> {
        val wanted = uids.orEmpty().toSet()
        return list(listener) { opened().getUID(it) in wanted }
    }

    /**
     * Search parameters are ignored and every message is returned; the unread list below is
     * likewise every message.
     */
    override fun getMessages(params: SearchParams, listener: MessageRetrievalListener?): Array<Message> = list(listener)

    override fun getUnreadMessages(listener: MessageRetrievalListener?): Array<Message> = list(listener)

    /**
     * Always an empty result, whatever the range or modSeq.
     */
    override fun getMessagesByUid(uids: Pair<Long, Long>, modSeq: Long): IMAPSyncResult = IMAPSyncResult(emptyList())

    override fun fetch(messages: Array<Message>, fp: FetchProfile, listener: MessageRetrievalListener?, rawListener: MessageRawStreamListener?) = io {
        // Matching is by uid, so requested messages the server no longer holds are skipped without
        // a listener call.
        val byUid = all().associateBy { opened().getUID(it) }
        for (message in messages) {
            val remote = byUid[message.uid] ?: continue
            if (remote.size >= 0) message.size = remote.size.toLong()
            // Headers are copied only for an envelope-only fetch, since with BODY the parse below
            // supplies them. A null header value is stored as empty.
            if (fp.contains(FetchProfile.Item.ENVELOPE) && !fp.contains(FetchProfile.Item.BODY)) {
                val headers = remote.allHeaders
                while (headers.hasMoreElements()) {
                    val header = headers.nextElement()
                    message.addHeader(header.name, header.value ?: "")
                }
            }
            // Example: {ENVELOPE, BODY} downloads the whole message into memory, while {ENVELOPE}
            // or {FLAGS} alone downloads nothing.
            if (fp.any { it != FetchProfile.Item.ENVELOPE && it != FetchProfile.Item.FLAGS }) {
                val out = ByteArrayOutputStream()
                remote.writeTo(out)
                val bytes = out.toByteArray()
                // The raw listener and the parser each get their own stream over the same bytes.
                // Parsing happens when there is no raw listener or it asks for parsing, and only
                // for a MimeMessage.
                if (rawListener != null) rawListener.messageRawBody(bytes.inputStream())
                if ((rawListener == null || rawListener.useParseMessage()) && message is MimeMessage) {
                    message.parse(bytes.inputStream())
                }
            }
            // Called for every matched message, whether or not anything was downloaded.
            listener?.messageRetrieved(message, message)
        }
    }

    /** Only deletion is kept by POP3; it takes effect when the folder is closed with expunge. */
    override fun setFlags(messages: Array<Message>, flags: Array<Flag>, value: Boolean) = io {
        // Local flags change first, on every message, whether or not it is still on the server.
        for (message in messages) message.setFlags(flags, value)
        // Without DELETED nothing reaches the server, so other flags can be set on a closed
        // folder; with it, the folder must be open.
        if (Flag.DELETED !in flags) return@io
        val byUid = all().associateBy { opened().getUID(it) }
        // A value of false clears the deletion mark again before the folder closes.
        for (message in messages) byUid[message.uid]?.setFlag(jakarta.mail.Flags.Flag.DELETED, value)
    }

    private fun unsupported(): Nothing = throw MessagingException("POP3 does not support this operation")

    override fun copyMessages(messages: Array<Message>, folder: Folder, callbacks: MessageUpdateCallbacks?) = unsupported()

    override fun appendMessage(context: Context, account: AccountEntity, message: Message, messageRow: MessageEntity, manualSync: Boolean) = unsupported()

    override fun updateMessage(context: Context, account: AccountEntity, messageRow: MessageEntity, manualSync: Boolean): String? = unsupported()

    override fun uploadMessage(context: Context, account: AccountEntity, message: Message, manualSync: Boolean) = unsupported()

    override fun importMessage(message: MimeMessage, file: File, seen: Boolean, internalDate: String?) = unsupported()

    /** POP3 removes deleted messages when the session ends: the folder is closed with expunge. */
    override fun expunge() {
        // The folder ends up closed, so any further read needs a new open.
        close(true)
    }
}
