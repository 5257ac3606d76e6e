/*
 * Adapts an Angus Mail IMAPFolder to the app's Folder API. Every server call runs inside io, which
 * calls the block within imapStore.using, passes MessagingException through and converts other
 * exceptions with MailSessions.convert. The Angus folder is looked up by name lazily, and again
 * after its store disconnects. Open marks this folder as one use of the store and close gives it
 * back, so each open needs a close. Reads map server messages to new MimeMessages by uid in one
 * batched fetch; flags, copy, labels and append find server messages by uid and report new uids.
 */
package com.brivirix.hd3.api.imap.store

import android.content.Context
import com.brivirix.hd3.api.imap.MailSessions
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.IMAPSyncResult
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.utils.mime.MimeBodyPart
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeMultipart
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.TempFileBody
import com.brivirix.hd3.domain.utils.mime.mail.Body
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.domain.utils.mime.mail.Part
import jakarta.mail.Flags
import jakarta.mail.Multipart
import jakarta.mail.UIDFolder
import jakarta.mail.internet.MailDateFormat
import jakarta.mail.search.AndTerm
import jakarta.mail.search.BodyTerm
import jakarta.mail.search.ComparisonTerm
import jakarta.mail.search.FlagTerm
import jakarta.mail.search.FromStringTerm
import jakarta.mail.search.HeaderTerm
import jakarta.mail.search.OrTerm
import jakarta.mail.search.ReceivedDateTerm
import jakarta.mail.search.RecipientStringTerm
import jakarta.mail.search.SearchTerm
import jakarta.mail.search.SubjectTerm
import org.eclipse.angus.mail.iap.Response
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPMessage
import org.eclipse.angus.mail.imap.protocol.BODY
import org.eclipse.angus.mail.imap.protocol.Status
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An IMAP mailbox on Angus Mail's IMAPFolder. Messages are [MimeMessage]s that carry the server uid;
 * part bodies are fetched by their section, which the structure fetch puts in the
 * X-Android-Attachment-StoreData header of each part.
 */
class ImapFolder(private val imapStore: ImapStore, val name: String) : Folder() {
    /**
     * The cached Angus folder: null until remote first runs, and replaced whenever its store is no
     * longer connected.
     */
    private var folder: IMAPFolder? = null
    /**
     * The mode last asked of open; getMode reports it only while the Angus folder is actually
     * open.
     */
    private var mode: OpenMode? = null

    /** Whether this folder, open, counts as a user of the store's connection until it is closed. */
    private var held = false

    private inline fun <T> io(block: () -> T): T = try {
        imapStore.using(block)
    } catch (e: MessagingException) {
        // MessagingException is rethrown as is, so an error that is already converted is not
        // converted again.
        throw e
    } catch (e: Exception) {
        throw MailSessions.convert(e)
    }

    private fun remote(): IMAPFolder {
        val current = folder
        // A folder whose store dropped its connection is discarded, so a reconnect gets a fresh
        // folder object from connectedStore.
        if (current != null && current.store.isConnected) return current
        return (imapStore.connectedStore().getFolder(name) as IMAPFolder).also { folder = it }
    }

    private fun opened(): IMAPFolder {
        val current = folder
        // This never opens the folder. Message calls need a prior open and fail with an IOERROR
        // MessagingException otherwise.
        if (current == null || !current.isOpen) throw MessagingException(MessagingException.IOERROR, "Folder $name is not open")
        return current
    }

    override fun open(mode: OpenMode) = io {
        val f = remote()
        if (f.isOpen) {
            // Asking again for the current mode does nothing; another mode closes without
            // expunging and reopens.
            if (this.mode == mode) return@io
            f.close(false)
        }
        f.open(if (mode == OpenMode.READ_WRITE) jakarta.mail.Folder.READ_WRITE else jakarta.mail.Folder.READ_ONLY)
        this.mode = mode
        // held makes this count once per open and close pair: open read-only then read-write calls
        // use once, and the single close releases once.
        if (!held) imapStore.use()
        held = true
    }

    override fun close(expunge: Boolean) {
        val f = folder
        try {
            if (f != null && f.isOpen) f.close(expunge)
        } catch (e: Exception) {
            // a connection that is gone leaves nothing to close
        }
        // The reset and release run even when the server close threw, so the store's use count is
        // returned whatever happened to the connection.
        mode = null
        if (held) imapStore.release()
        held = false
    }

    /**
     * After a dropped connection the stored mode is still set, but this returns null because the
     * folder is no longer open.
     */
    override fun getMode(): OpenMode? = if (folder?.isOpen == true) mode else null

    override fun exists(): Boolean = io { remote().exists() }

    override fun create(type: FolderType): Boolean = io {
        // Any type other than HOLDS_MESSAGES creates a folder that holds only sub-folders.
        remote().create(if (type == FolderType.HOLDS_MESSAGES) jakarta.mail.Folder.HOLDS_MESSAGES else jakarta.mail.Folder.HOLDS_FOLDERS)
    }

    override fun getMessageCount(): Int = io { remote().messageCount }

    override fun getStatus(): RemoteMailboxInfo? = io {
        val items = arrayListOf("MESSAGES", "UNSEEN", "UIDNEXT", "RECENT")
        // HIGHESTMODSEQ is asked only when the server advertises CONDSTORE.
        if (isCondStore()) items.add("HIGHESTMODSEQ")
        val f = remote()
        // STATUS is sent with the folder's full name through the folder's protocol, without
        // selecting the folder.
        val status = f.doCommand { p -> p.status(f.fullName, items.toTypedArray()) } as Status
        // A negative uidnext or highestmodseq becomes null rather than a number string.
        RemoteMailboxInfo(
            status.total,
            status.unseen,
            status.uidnext.takeIf { it >= 0 }?.toString(),
            status.recent,
            status.highestmodseq.takeIf { it >= 0 }?.toString(),
        )
    }

    override fun isCondStore(): Boolean = imapStore.hasCapability("CONDSTORE")

    override fun supportForwardFlag(): Boolean = try {
        // Flags.Flag.USER in PERMANENTFLAGS means the server accepts new keywords, so $Forwarded
        // can be stored even when it is not listed. A closed folder or any error gives false.
        val flags = opened().permanentFlags
        flags.contains(Flags.Flag.USER) || flags.contains(FORWARDED)
    } catch (e: Exception) {
        false
    }

    private fun newMessage(uid: String?): MimeMessage {
        val message = MimeMessage()
        message.uid = uid
        message.setTempBodySuffix(getTempBodySuffix())
        return message
    }

    override fun getMessage(uid: String?): Message? = io {
        // A null or non-numeric uid gives null without asking the server.
        val id = uid?.toLongOrNull() ?: return@io null
        val found = opened().getMessageByUID(id)
        // The result is a new empty message that carries only the uid; its flags and content are
        // not loaded here.
        if (found == null || found.isExpunged) null else newMessage(uid)
    }

    override fun createMessage(uid: String?): Message = newMessage(uid)

    /**
     * Needs the folder open, since getMessage goes through opened.
     */
    override fun existsByUid(uid: String?): Boolean = getMessage(uid) != null

    /** Our messages for server messages, with uid, flags, internal date and size. */
    private fun toMessages(found: Array<jakarta.mail.Message>, listener: MessageRetrievalListener?): Array<Message> {
        val f = opened()
        // Expunged messages are dropped first, so the result may be shorter than the array given.
        val live = found.filter { !it.isExpunged }.toTypedArray()
        if (live.isEmpty()) return Message.EMPTY_ARRAY
        val fp = jakarta.mail.FetchProfile()
        fp.add(UIDFolder.FetchProfileItem.UID)
        fp.add(jakarta.mail.FetchProfile.Item.FLAGS)
        fp.add(IMAPFolder.FetchProfileItem.INTERNALDATE)
        fp.add(IMAPFolder.FetchProfileItem.SIZE)
        // One FETCH for all messages gets UID, FLAGS, INTERNALDATE and RFC822.SIZE, so the loop
        // below reads that data instead of making a round trip for each message.
        f.fetch(live, fp)
        return live.map { remote ->
            val message = newMessage(f.getUID(remote).toString())
            applyAttributes(message, remote)
            // The same message is passed as both listener arguments.
            listener?.messageRetrieved(message, message)
            message
        }.toTypedArray()
    }

    private fun applyAttributes(message: Message, remote: jakarta.mail.Message) {
        val flags = remote.flags
        message.setFlag(Flag.SEEN, flags.contains(Flags.Flag.SEEN))
        message.setFlag(Flag.DELETED, flags.contains(Flags.Flag.DELETED))
        message.setFlag(Flag.ANSWERED, flags.contains(Flags.Flag.ANSWERED))
        message.setFlag(Flag.FLAGGED, flags.contains(Flags.Flag.FLAGGED))
        // FORWARD has no system flag; it is read from the $Forwarded keyword.
        message.setFlag(Flag.FORWARD, flags.contains(FORWARDED))
        message.internalDate = remote.receivedDate
        // When the server reported no size, the value stays negative and the message's size is
        // left as it was.
        if (remote.size >= 0) message.size = remote.size.toLong()
    }

    override fun getMessages(startDate: Long, endDate: Long, listener: MessageRetrievalListener?): Array<Message> = io {
        var term: SearchTerm = ReceivedDateTerm(ComparisonTerm.GE, Date(endDate))
        // With startDate zero or below, only the one date term is searched.
        if (startDate > 0) term = AndTerm(term, ReceivedDateTerm(ComparisonTerm.LT, Date(startDate)))
        toMessages(opened().search(term), listener)
    }

    override fun getMessagesByRange(start: Long, end: Long, listener: MessageRetrievalListener?): Array<Message> = io {
        // An end at or above Int.MAX_VALUE becomes LASTUID, an open range: start 100 and end
        // Long.MAX_VALUE ask for 100:*.
        val last = if (end >= Int.MAX_VALUE) UIDFolder.LASTUID else end
        toMessages(opened().getMessagesByUID(start, last), listener)
    }

    override fun getMessages(uids: Array<String>?, listener: MessageRetrievalListener?): Array<Message> = io {
        // A null array, or uids that are not numbers, are skipped instead of failing.
        val ids = uids.orEmpty().mapNotNull { it?.toLongOrNull() }.toLongArray()
        if (ids.isEmpty()) return@io Message.EMPTY_ARRAY
        // Uids the folder no longer has come back as nulls and are dropped.
        toMessages(opened().getMessagesByUID(ids).filterNotNull().toTypedArray(), listener)
    }

    override fun getMessages(params: SearchParams, listener: MessageRetrievalListener?): Array<Message> = io {
        val terms = ArrayList<SearchTerm>()
        // A blank filter adds no text term.
        val filter = params.mFilter?.trim()
        if (!filter.isNullOrEmpty()) {
            // The text may match in subject, From, To recipients or body; any one of them is
            // enough.
            terms.add(OrTerm(arrayOf(
                SubjectTerm(filter),
                FromStringTerm(filter),
                RecipientStringTerm(jakarta.mail.Message.RecipientType.TO, filter),
                BodyTerm(filter),
            )))
        }
        params.mStartDate?.let { terms.add(ReceivedDateTerm(ComparisonTerm.GE, it)) }
        params.mEndDate?.let { terms.add(ReceivedDateTerm(ComparisonTerm.LT, it)) }
        val f = opened()
        val found = when (terms.size) {
            // With no terms at all, every message in the folder is returned.
            0 -> f.messages
            1 -> f.search(terms[0])
            else -> f.search(AndTerm(terms.toTypedArray()))
        }
        // Every hit, newest first: the search pages through them itself.
        toMessages(found.sortedByDescending { it.messageNumber }.toTypedArray(), listener)
    }

    override fun getUnreadMessages(listener: MessageRetrievalListener?): Array<Message> = io {
        // FlagTerm with false matches messages that lack the Seen flag.
        toMessages(opened().search(FlagTerm(Flags(Flags.Flag.SEEN), false)), listener)
    }

    override fun getMessagesByUid(uids: Pair<Long, Long>, modSeq: Long): IMAPSyncResult = io {
        // An upper uid at or above MAXUID is sent as LASTUID, so the range stays open-ended.
        val last = if (uids.second >= UIDFolder.MAXUID) UIDFolder.LASTUID else uids.second
        // Only messages in the uid range whose mod-sequence is above modSeq are returned, as
        // CHANGEDSINCE asks.
        val changed = opened().getMessagesByUIDChangedSince(uids.first, last, modSeq)
        IMAPSyncResult(toMessages(changed, null).toList())
    }

    override fun fetch(
        messages: Array<Message>,
        fp: FetchProfile,
        listener: MessageRetrievalListener?,
        rawListener: MessageRawStreamListener?,
    ) = io {
        if (messages.isEmpty()) return@io
        val f = opened()
        // remotes lines up with messages index for index, with null where a message has no server
        // match.
        val remotes = remotesOf(messages)
        val envelope = fp.contains(FetchProfile.Item.ENVELOPE)
        // The largest limit among the body items asked for wins: BODY_FAST_SANE with BODY_SANE
        // gives 131072 bytes. When none is asked, this is null and no text is loaded.
        val textLimit = SANE_LIMITS.filterKeys { fp.contains(it) }.values.maxOrNull()
        val structure = textLimit != null || fp.contains(FetchProfile.Item.STRUCTURE)
        val body = fp.contains(FetchProfile.Item.BODY)
        // Part entries in the profile name single parts to load by their section.
        val parts = fp.filterIsInstance<Part>()

        val jfp = jakarta.mail.FetchProfile()
        jfp.add(UIDFolder.FetchProfileItem.UID)
        jfp.add(jakarta.mail.FetchProfile.Item.FLAGS)
        jfp.add(IMAPFolder.FetchProfileItem.INTERNALDATE)
        jfp.add(IMAPFolder.FetchProfileItem.SIZE)
        if (envelope) {
            jfp.add(jakarta.mail.FetchProfile.Item.ENVELOPE)
            // HEADERS fetches all header lines so the loop below can copy them.
            jfp.add(IMAPFolder.FetchProfileItem.HEADERS)
        }
        // CONTENT_INFO brings BODYSTRUCTURE, which loadStructure turns into the part tree.
        if (structure) jfp.add(jakarta.mail.FetchProfile.Item.CONTENT_INFO)
        // One fetch covers every live message; nulls and expunged ones are left out.
        f.fetch(remotes.filterNotNull().filter { !it.isExpunged }.toTypedArray(), jfp)

        for ((index, message) in messages.withIndex()) {
            val remote = remotes[index] as IMAPMessage?
            if (remote == null || remote.isExpunged) continue
            applyAttributes(message, remote)
            if (envelope) {
                val headers = remote.allHeaders
                val seen = HashSet<String>()
                while (headers.hasMoreElements()) {
                    val header = headers.nextElement()
                    // The first time a name is seen, case ignored, its local copies are removed.
                    // Repeated headers such as two Received lines are therefore both kept, while
                    // stale local values go.
                    if (seen.add(header.name.lowercase(Locale.ROOT))) message.removeHeader(header.name)
                    message.addHeader(header.name, header.value ?: "")
                }
            }
            if (structure) {
                // Without fetched headers the message may lack a Content-Type, so the server's is
                // set before the structure is built.
                if (!envelope && message.getHeader("Content-Type") == null) {
                    message.setHeader("Content-Type", remote.contentType)
                }
                loadStructure(f, message, remote, textLimit)
            }
            if (body) fetchWhole(message, remote, rawListener)
            // Single parts load after the structure, each by the section header already on the
            // part.
            for (part in parts) fetchPart(f, remote, part, listener)
            // The listener hears of each message once, after all its data is loaded.
            listener?.messageRetrieved(message, message)
        }
    }

    /**
     * Builds the part tree from BODYSTRUCTURE. With a text limit the viewable text parts are fetched
     * too, each up to the limit; a part cut short leaves the message incomplete, its type and
     * disposition noted as the last ones read.
     */
    private fun loadStructure(f: IMAPFolder, message: Message, remote: IMAPMessage, textLimit: Int?) {
        // With no limit this is null, and only the tree with section headers is built, without
        // text.
        val loadText: ((jakarta.mail.Part, String) -> Body?)? = if (textLimit == null) null else { part, section ->
            if (!isViewable(part)) {
                null
            } else if (part.size in 0..textLimit) {
                part.inputStream.use { TempFileBody.create(it, getTempBodySuffix()) }
            } else {
                if (message is MimeMessage) {
                    message.isComplete = false
                    message.lastMimeType = part.contentType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT)
                    message.lastContentDisposition = part.disposition
                }
                val number = remote.messageNumber
                // peekBody asks BODY.PEEK[section] from offset 0 for textLimit bytes, so the Seen
                // flag is not set.
                val data = f.doCommand { p -> p.peekBody(number, section, 0, textLimit) } as BODY?
                val encoding = (part as? jakarta.mail.internet.MimePart)?.encoding
                // The partial raw bytes are decoded with the part's transfer encoding; a null
                // response leaves the part without a body.
                data?.let { MimeUtility.decodeStream(it.byteArrayInputStream, encoding).use { input -> TempFileBody.create(input, getTempBodySuffix()) } }
            }
        }
        if (remote.isMimeType("multipart/*")) {
            message.body = toMultipart(remote.content as Multipart, remote.contentType, "", loadText)
        } else {
            // A message with a single part keeps its text under section TEXT.
            message.setHeader(STORE_DATA, "TEXT")
            loadText?.invoke(remote, "TEXT")?.let { message.body = it }
        }
    }

    private fun toMultipart(content: Multipart, contentType: String, section: String, loadText: ((jakarta.mail.Part, String) -> Body?)?): MimeMultipart {
        // The server's boundary is reused when present.
        val boundary = MimeUtility.getHeaderParameter(contentType, "boundary")
        val multipart = if (boundary == null) MimeMultipart() else MimeMultipart(boundary)
        // The subtype is what follows the slash of that type value, lowercased:
        // multipart/Alternative gives alternative.
        multipart.subType = MimeUtility.getHeaderParameter(contentType, null)!!.substringAfter('/').lowercase(Locale.ROOT)
        for (i in 0 until content.count) {
            val child = content.getBodyPart(i)
            // Sections follow IMAP numbering from 1: top-level children are 1 and 2, and the first
            // child inside part 2 is 2.1.
            val childSection = if (section.isEmpty()) "${i + 1}" else "$section.${i + 1}"
            val part = MimeBodyPart()
            part.setHeader("Content-Type", child.contentType)
            child.disposition?.let { disposition ->
                val fileName = child.fileName
                // A filename is added as a quoted parameter on a folded line, with inner quotes
                // escaped.
                part.setHeader("Content-Disposition",
                    if (fileName == null) disposition else "$disposition;\r\n filename=\"${fileName.replace("\"", "\\\"")}\"")
            }
            (child as? jakarta.mail.internet.MimePart)?.let { mimePart ->
                mimePart.contentID?.let { part.setHeader("Content-ID", it) }
                mimePart.encoding?.let { part.setHeader("Content-Transfer-Encoding", it) }
            }
            // fetchPart later reads this section header to load the part on its own.
            part.setHeader(STORE_DATA, childSection)
            if (child.size >= 0) part.size = child.size.toLong()
            // Nested multiparts recurse with this section as prefix; only leaves get text through
            // loadText.
            if (child.isMimeType("multipart/*")) {
                part.body = toMultipart(child.content as Multipart, child.contentType, childSection, loadText)
            } else {
                loadText?.invoke(child, childSection)?.let { part.body = it }
            }
            multipart.addBodyPart(part)
        }
        return multipart
    }

    /**
     * Plain or HTML text counts as viewable unless marked as an attachment; inline and missing
     * dispositions both pass.
     */
    private fun isViewable(part: jakarta.mail.Part): Boolean =
        (part.isMimeType("text/plain") || part.isMimeType("text/html")) &&
            !jakarta.mail.Part.ATTACHMENT.equals(part.disposition, ignoreCase = true)

    /** The whole RFC 822 message: handed to the raw listener, and parsed unless the listener declines. */
    private fun fetchWhole(message: Message, remote: IMAPMessage, rawListener: MessageRawStreamListener?) {
        val prefix = getTempBodySuffix()?.let { "tmp_${it}_body" } ?: "body"
        // The message goes to a temp file so it can be read twice, once by the raw listener and
        // once by the parser.
        val file = File.createTempFile(prefix, ".eml")
        try {
            BufferedOutputStream(file.outputStream()).use { remote.writeTo(it) }
            if (rawListener != null) {
                file.inputStream().buffered().use { rawListener.messageRawBody(it) }
                // A listener that declines parsing ends the call here, and the finally block still
                // deletes the file.
                if (!rawListener.useParseMessage()) return
            }
            if (message is MimeMessage) file.inputStream().buffered().use { message.parse(it) }
        } finally {
            file.delete()
        }
    }

    /** Loads one part's body by its section, telling the literal listener of the bytes read. */
    private fun fetchPart(f: IMAPFolder, remote: IMAPMessage, part: Part, listener: MessageRetrievalListener?) {
        // A part with no section header is skipped.
        val section = part.getHeader(STORE_DATA)?.firstOrNull() ?: return
        val number = remote.messageNumber
        // BODY.PEEK leaves the Seen flag unset; a null response leaves the part as it was.
        val data = f.doCommand { p -> p.peekBody(number, section) } as BODY? ?: return
        val literalListener = listener?.getLiteralListener()
        val counted = object : FilterInputStream(data.byteArrayInputStream) {
            private var count = 0L

            override fun read(b: ByteArray, off: Int, len: Int): Int {
                val n = super.read(b, off, len)
                if (n > 0) {
                    // count is cumulative, so the listener gets the total bytes so far: 8192, then
                    // 16384 after two full reads of 8192.
                    count += n
                    // A listener answering false stops the load with an exception that leaves
                    // fetch through io.
                    if (literalListener != null && !literalListener.onAttachmentCopy(count)) {
                        throw MessagingException("Attachment download cancelled")
                    }
                }
                return n
            }
        }
        val encoding = part.getHeader("Content-Transfer-Encoding")?.firstOrNull()
        // The bytes are decoded by the part's Content-Transfer-Encoding while they are copied to a
        // temp body.
        part.body = MimeUtility.decodeStream(counted, encoding).use { TempFileBody.create(it, getTempBodySuffix()) }
        // Progress 100 is reported once the part's body is set.
        listener?.loadAttachmentProgress(100)
    }

    private fun toFlags(flags: Array<Flag>): Flags {
        val result = Flags()
        for (flag in flags) {
            when (flag) {
                Flag.SEEN -> result.add(Flags.Flag.SEEN)
                Flag.DELETED -> result.add(Flags.Flag.DELETED)
                Flag.ANSWERED -> result.add(Flags.Flag.ANSWERED)
                Flag.FLAGGED -> result.add(Flags.Flag.FLAGGED)
                // FORWARD becomes the $Forwarded keyword, matching how applyAttributes reads it.
                Flag.FORWARD -> result.add(FORWARDED)
            }
        }
        return result
    }

    /** The server messages of our messages, in their order; null where the uid is missing or gone. */
    private fun remotesOf(messages: Array<Message>): List<jakarta.mail.Message?> {
        // A uid that is not a positive number becomes null.
        val uids = messages.map { it.uid?.toLongOrNull()?.takeIf { uid -> uid > 0 } }
        val valid = uids.filterNotNull().distinct().toLongArray()
        val found = if (valid.isEmpty()) emptyArray() else opened().getMessagesByUID(valid)
        // Found entries line up with the requested uids, so each uid maps to its message or null:
        // uids 5, x, 5 give m5, null, m5.
        val byUid = valid.indices.associate { valid[it] to found[it] }
        return uids.map { uid -> uid?.let { byUid[it] } }
    }

    override fun setFlags(messages: Array<Message>, flags: Array<Flag>, value: Boolean) = io {
        if (messages.isEmpty()) return@io
        // Only messages found on the server get the STORE.
        opened().setFlags(remotesOf(messages).filterNotNull().toTypedArray(), toFlags(flags), value)
        // Local flags change for every message given, whether it was found on the server or not.
        for (message in messages) message.setFlags(flags, value)
    }

    override fun setLabels(message: Message?, addLabels: List<String>?, removeLabels: List<String>?): Int = io {
        val uid = message?.uid ?: return@io 0
        // Without the X-GM-EXT-1 capability, nothing is sent and 0 is returned.
        if (!imapStore.hasCapability("X-GM-EXT-1")) return@io 0
        val f = opened()
        fun store(sign: String, labels: List<String>?) {
            if (labels.isNullOrEmpty()) return
            // System labels ("\\Inbox") go as atoms; others are quoted, their backslashes escaped by
            // the caller (ImapUtils.replaceBackslash).
            val list = labels.joinToString(" ") {
                if (SYSTEM_LABEL.matches(it)) it else "\"" + it.replace("\"", "\\\"") + "\""
            }
            // The last, tagged response goes through handleResult, so a refused STORE throws
            // instead of passing silently.
            f.doCommand { p -> p.command("UID STORE $uid ${sign}X-GM-LABELS ($list)", null).also { p.handleResult(it.last()) } }
        }
        // Labels are added before others are removed.
        store("+", addLabels)
        store("-", removeLabels)
        // The labels are fetched again afterwards. The result is how many the message now carries,
        // or 0 when none came back.
        val text = gmailFetch(f, uid, "X-GM-LABELS") ?: return@io 0
        val labels = Regex("X-GM-LABELS \\(([^)]*)\\)").find(text)?.groupValues?.get(1)?.trim().orEmpty()
        // Each quoted string (escaped quotes allowed) or run of non-spaces counts as one label. A
        // list with a system label, a quoted two-word label and a bare word gives 3.
        if (labels.isEmpty()) 0 else Regex("\"(?:[^\"\\\\]|\\\\.)*\"|\\S+").findAll(labels).count()
    }

    private fun gmailFetch(f: IMAPFolder, uid: String, item: String): String? {
        @Suppress("UNCHECKED_CAST")
        val responses = f.doCommand { p -> p.command("UID FETCH $uid ($item)", null) } as Array<Response>
        // The first response whose text names the item is taken; when there is none, the result is
        // null.
        return responses.map { it.toString() }.firstOrNull { it.contains(item) }
    }

    override fun fetchGmailId(context: Context, uid: String?): String? = io {
        if (uid == null || !imapStore.hasCapability("X-GM-EXT-1")) return@io null
        val text = gmailFetch(opened(), uid, "X-GM-MSGID") ?: return@io null
        // Only the digits after X-GM-MSGID are returned.
        Regex("X-GM-MSGID (\\d+)").find(text)?.groupValues?.get(1)
    }

    override fun copyMessages(messages: Array<Message>, folder: Folder, callbacks: MessageUpdateCallbacks?) = io {
        if (messages.isEmpty()) return@io
        // The target need not be open, since remote only looks it up.
        val target = (folder as ImapFolder).remote()
        val remotes = remotesOf(messages)
        val present = remotes.filterNotNull().toTypedArray()
        // A null result from copyUIDMessages is taken as no new uids, so each copied message is
        // then reported not found.
        val appended = if (present.isEmpty()) emptyArray() else opened().copyUIDMessages(present, target) ?: emptyArray()
        // next walks the copy results only for messages that had a server match. With a, b, c and
        // b missing, a gets the first result and c the second.
        var next = 0
        for ((index, message) in messages.withIndex()) {
            if (remotes[index] == null) {
                callbacks?.onMessageNotFound(message)
                continue
            }
            val uid = appended.getOrNull(next++)?.uid
            // A missing or non-positive new uid is reported as not found.
            if (uid != null && uid > 0) callbacks?.onMessageUidChange(message, uid.toString())
            else callbacks?.onMessageNotFound(message)
        }
    }

    /** Appends an RFC 822 stream with flags and a date; returns the uid the server gave, or null. */
    private fun append(source: InputStream, flags: Flags, date: Date?, messageId: String?): String? {
        val message = object : jakarta.mail.internet.MimeMessage(imapStore.session, source) {
            // getReceivedDate is overridden so the APPEND carries the given date as the internal
            // date.
            override fun getReceivedDate(): Date? = date
        }
        message.setFlags(flags, true)
        val target = remote()
        val uid = target.appendUIDMessages(arrayOf(message)).firstOrNull()?.uid
        if (uid != null && uid > 0) return uid.toString()
        // Without a uid from the server, the message is found again by its Message-ID, either
        // given or parsed from the stream.
        val id = messageId ?: message.messageID ?: return null
        // The search needs an open folder; otherwise the uid stays unknown.
        if (!target.isOpen) return null
        // The last hit has the highest message number, which is the latest copy when several share
        // the id.
        return target.search(HeaderTerm("Message-ID", id)).lastOrNull()?.let { target.getUID(it).toString() }
    }

    private fun appendMessage(message: Message, flags: Flags) {
        val out = ByteArrayOutputStream()
        message.writeTo(out)
        // The whole message is serialized in memory first. With no internal date, the current time
        // is used, and the uid may end up null.
        message.uid = append(out.toByteArray().inputStream(), flags, message.internalDate ?: Date(), message.messageId)
    }

    override fun appendMessage(context: Context, account: AccountEntity, message: Message, messageRow: MessageEntity, manualSync: Boolean) = io {
        appendMessage(message, Flags(Flags.Flag.SEEN))
    }

    override fun uploadMessage(context: Context, account: AccountEntity, message: Message, manualSync: Boolean) = io {
        appendMessage(message, Flags(Flags.Flag.SEEN))
    }

    override fun updateMessage(context: Context, account: AccountEntity, messageRow: MessageEntity, manualSync: Boolean): String? = io {
        val fileManager = imapStore.domainFactory.fileManager
        // The RFC 822 form is written to a cache file first and streamed from there to the append.
        val file = fileManager.createTempFile("imap_", "tmp", fileManager.getCacheDir())
        try {
            SmtpSender.generateRfc822(context, imapStore.domainFactory, file, account, messageRow, null, null, false)
            val flags = Flags(Flags.Flag.SEEN)
            flags.add(Flags.Flag.DRAFT)
            val uid = file.newBufferedInputStream().use { append(it, flags, Date(), messageRow.messageId) }
            val old = messageRow.serverId
            // The old copy is removed only when the new uid is known, differs from the old server
            // id and the folder is open.
            if (uid != null && !old.isNullOrEmpty() && old != uid && folder?.isOpen == true) {
                val previous = getMessage(old)
                if (previous != null) {
                    setFlags(arrayOf(previous), arrayOf(Flag.DELETED), true)
                    expunge()
                }
            }
            uid
        } finally {
            // The file is deleted whether the append succeeds or throws.
            file.delete()
        }
    }

    override fun importMessage(message: MimeMessage, file: File, seen: Boolean, internalDate: String?) = io {
        val flags = if (seen) Flags(Flags.Flag.SEEN) else Flags()
        // A date that cannot be parsed gives null, and the APPEND then carries no internal date of
        // its own.
        message.uid = file.inputStream().buffered().use { append(it, flags, parseInternalDate(internalDate), null) }
    }

    override fun expunge() = io {
        opened().expunge()
        // Unit makes io's result match the override's Unit return.
        Unit
    }

    private fun parseInternalDate(value: String?): Date? {
        if (value.isNullOrBlank()) return null
        return try {
            // The IMAP internal-date form (day-Month-year, time and zone) is tried first, with
            // surrounding quotes removed. RFC 822 style through MailDateFormat follows, and the
            // result is null when both fail.
            SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US).parse(value.trim().removeSurrounding("\""))
        } catch (e: Exception) {
            try { MailDateFormat().parse(value) } catch (e2: Exception) { null }
        }
    }

    companion object {
        /** The header that carries a part's IMAP section. */
        const val STORE_DATA = "X-Android-Attachment-StoreData"
        /**
         * The keyword that stands for FORWARD, since servers have no system flag for it.
         */
        private const val FORWARDED = "\$Forwarded"
        /**
         * A backslash followed by letters, the form of Gmail system labels such as Inbox or
         * Starred.
         */
        private val SYSTEM_LABEL = Regex("\\\\[A-Za-z]+")

        /** How much of each text part the body items load. */
        private val SANE_LIMITS = mapOf(
            FetchProfile.Item.BODY_FAST_SANE to 32 * 1024,
            FetchProfile.Item.BODY_SANE to 128 * 1024,
            FetchProfile.Item.BODY_SANE_SEARCH to 128 * 1024,
            FetchProfile.Item.BODY_MAXIMUM to 1024 * 1024,
        )
    }
}
