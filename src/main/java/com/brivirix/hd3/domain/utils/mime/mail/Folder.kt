package com.brivirix.hd3.domain.utils.mime.mail

import android.content.Context
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.AttachmentDownloadListener
import com.brivirix.hd3.domain.model.IMAPSyncResult
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import java.io.File
import java.io.InputStream

/**
 * A mailbox on the server, as a [com.brivirix.hd3.domain.platform.Store] hands it out. Date bounds are
 * in milliseconds since the epoch; 0 means none.
 */
abstract class Folder {
    enum class OpenMode { READ_WRITE, READ_ONLY }

    enum class FolderType { HOLDS_FOLDERS, HOLDS_MESSAGES }

    /** Told of each message a fetch has loaded. */
    interface MessageRetrievalListener {
        fun messageRetrieved(message: Message, messageWithBody: Message?)

        fun loadAttachmentProgress(progress: Int)

        /** A listener told of the bytes of a part body as they are read, or null. */
        fun getLiteralListener(): AttachmentDownloadListener? = null
    }

    /** Handed the raw RFC 822 stream of a whole message fetched with BODY. */
    interface MessageRawStreamListener {
        fun messageRawBody(inputStream: InputStream)

        /** Whether the message is also parsed into the [Message] after the stream was read. */
        fun useParseMessage(): Boolean
    }

    /** Told of the uid a copied message got in the target folder. */
    interface MessageUpdateCallbacks {
        fun onMessageUidChange(message: Message, newUid: String)

        fun onMessageNotFound(message: Message)
    }

    private var tempBodySuffix: String? = null
    private var tempBodyUseSecure = false

    fun getTempBodySuffix(): String? = tempBodySuffix

    /** Names the temp files bodies are stored to, so that their clean-up finds them. */
    fun setTempBodySuffix(suffix: String?) {
        tempBodySuffix = suffix
    }

    fun isTempBodyUseSecure(): Boolean = tempBodyUseSecure

    fun setTempBodyUseSecure(useSecure: Boolean) {
        tempBodyUseSecure = useSecure
    }

    abstract fun open(mode: OpenMode)

    abstract fun close(expunge: Boolean)

    abstract fun getMode(): OpenMode?

    abstract fun exists(): Boolean

    abstract fun create(type: FolderType): Boolean

    abstract fun getMessageCount(): Int

    abstract fun getStatus(): RemoteMailboxInfo?

    /** Whether the server keeps modification sequences for this folder (CONDSTORE). */
    open fun isCondStore(): Boolean = false

    /** Whether the folder takes the $Forwarded keyword. */
    open fun supportForwardFlag(): Boolean = false

    /** The message of that uid, or null when the server has none. */
    abstract fun getMessage(uid: String?): Message?

    /** A message of that uid, made without asking the server. */
    abstract fun createMessage(uid: String?): Message

    abstract fun existsByUid(uid: String?): Boolean

    /** Messages dated on or after endDate and, unless startDate is 0, before startDate. */
    abstract fun getMessages(startDate: Long, endDate: Long, listener: MessageRetrievalListener?): Array<Message>

    /** Messages whose uids are in start..end. */
    abstract fun getMessagesByRange(start: Long, end: Long, listener: MessageRetrievalListener?): Array<Message>

    /** The messages of those uids the server still has. */
    abstract fun getMessages(uids: Array<String>?, listener: MessageRetrievalListener?): Array<Message>

    abstract fun getMessages(params: SearchParams, listener: MessageRetrievalListener?): Array<Message>

    abstract fun getUnreadMessages(listener: MessageRetrievalListener?): Array<Message>

    /** Messages in the uid range whose flags changed after modSeq, with their flags. */
    abstract fun getMessagesByUid(uids: Pair<Long, Long>, modSeq: Long): IMAPSyncResult

    abstract fun fetch(
        messages: Array<Message>,
        fp: FetchProfile,
        listener: MessageRetrievalListener?,
        rawListener: MessageRawStreamListener?,
    )

    abstract fun setFlags(messages: Array<Message>, flags: Array<Flag>, value: Boolean)

    /** Adds and removes Gmail labels; returns how many labels the message keeps. */
    open fun setLabels(message: Message?, addLabels: List<String>?, removeLabels: List<String>?): Int = 0

    abstract fun copyMessages(messages: Array<Message>, folder: Folder, callbacks: MessageUpdateCallbacks?)

    /** Appends message to the folder; its uid is set to the one the server gave. */
    abstract fun appendMessage(context: Context, account: AccountEntity, message: Message, messageRow: MessageEntity, manualSync: Boolean)

    /** Replaces the server copy of a stored message by its current content; returns the new uid. */
    abstract fun updateMessage(context: Context, account: AccountEntity, messageRow: MessageEntity, manualSync: Boolean): String?

    /** Appends message to the folder; its uid is set to the one the server gave. */
    abstract fun uploadMessage(context: Context, account: AccountEntity, message: Message, manualSync: Boolean)

    /** Appends an RFC 822 file; message takes the uid the server gave. */
    abstract fun importMessage(message: MimeMessage, file: File, seen: Boolean, internalDate: String?)

    /** The X-GM-MSGID of a message on Gmail, or null. */
    open fun fetchGmailId(context: Context, uid: String?): String? = null

    abstract fun expunge()
}
