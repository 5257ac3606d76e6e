package com.brivirix.hd3.domain.platform

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message

/**
 * A mail account's message store on its server (IMAP or POP3), handing out its folders.
 */
interface Store {
    /** The folder of that server name; it is not opened and need not exist yet. */
    fun getFolder(name: String?): Folder

    fun closeConnections()

    /** The quota the server reports for the account, or null when it reports none. */
    fun getMailboxQuota(): MailboxUsage?

    /** Whether a sent message must be appended to the sent folder by the client. */
    fun requireCopyMessageToSentFolder(): Boolean

    /** The first message with that Message-ID in the given mailboxes, searched in order, and its mailbox. */
    fun findMessageByMessageId(mailboxes: List<MailboxEntity>, messageId: String): Pair<Message, MailboxEntity>?

    /** Counters of one mailbox sync. */
    class SyncResult {
        @JvmField var totalCount = 0
        @JvmField var addCount = 0
        @JvmField var updateCount = 0
        @JvmField var deleteCount = 0
        @JvmField var attachmentCount = 0
        @JvmField var newEmail = 0
        @JvmField var refreshFolderHierarchy = false
        @JvmField var retry = false

        fun isNewMailNotify(): Boolean = newEmail > 0
    }
}
