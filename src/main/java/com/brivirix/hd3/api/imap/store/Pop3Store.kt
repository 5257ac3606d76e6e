/*
 * Holds one Angus Mail POP3 connection per account and lends it to Pop3Folder, which always opens
 * the server's INBOX. connectedStore connects on demand and reconnects when the stored connection
 * has dropped. closeConnections and updateHostAuth close it at once, without counting users.
 * Queries that POP3 cannot answer return null, false or nothing. The two that can each open a
 * temporary Pop3Folder and always close it again without expunge.
 */
package com.brivirix.hd3.api.imap.store

import android.content.Context
import com.brivirix.hd3.api.imap.MailSessions
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import jakarta.mail.Session

/**
 * An account's POP3 mailbox on Angus Mail's POP3 client. POP3 has one folder, the inbox.
 */
class Pop3Store private constructor(private var hostAuth: HostAuthEntity) : Store {
    var session: Session = MailSessions.session("pop3", hostAuth)
        private set
    private var store: jakarta.mail.Store? = null

    @Synchronized
    fun connectedStore(): jakarta.mail.Store {
        val current = store
        // A dropped connection is replaced from the current session, and failures are rethrown
        // through MailSessions.convert.
        if (current != null && current.isConnected) return current
        try {
            val created = session.getStore(MailSessions.protocol("pop3", hostAuth))
            created.connect(hostAuth.address, hostAuth.port, MailSessions.user(hostAuth), MailSessions.password(hostAuth))
            // The new store is kept only once connect has succeeded.
            store = created
            return created
        } catch (e: Exception) {
            throw MailSessions.convert(e)
        }
    }

    override fun getFolder(name: String?): Folder = Pop3Folder(this, name ?: "INBOX")

    @Synchronized
    override fun closeConnections() {
        // Errors are swallowed and the field is always cleared.
        try {
            store?.close()
        } catch (e: Exception) {
            // nothing left to close
        }
        store = null
    }

    @Synchronized
    override fun updateHostAuth(hostAuth: HostAuthEntity?) {
        // A null host auth changes nothing; otherwise the old connection closes first, so the next
        // connectedStore uses the new settings.
        if (hostAuth == null) return
        closeConnections()
        this.hostAuth = hostAuth
        session = MailSessions.session("pop3", hostAuth)
    }

    override fun checkSettings(accountId: Long, registerAccount: Boolean): ValidateResult? =
        MailSessions.checkSettings(this) { connectedStore() }

    override fun getMailboxQuota(): MailboxUsage? = null

    override fun requireCopyMessageToSentFolder(): Boolean = false

    override fun findMessageByMessageId(mailboxes: List<MailboxEntity>, messageId: String): Pair<Message, MailboxEntity>? = null

    override fun fetchStatus(mailboxes: List<MailboxEntity>): List<Pair<MailboxEntity, RemoteMailboxInfo>> {
        // Only the first mailbox with type 0 gets a status. Without one, the server is not
        // contacted.
        val inbox = mailboxes.firstOrNull { it.type == 0 } ?: return emptyList()
        val folder = Pop3Folder(this, "INBOX")
        folder.open(Folder.OpenMode.READ_ONLY)
        try {
            return listOf(inbox to folder.getStatus())
        } finally {
            folder.close(false)
        }
    }

    override fun fetchRFC822Sizes(messages: Map<Long, List<MessageEntity>>, mailboxes: List<MailboxEntity>): List<Pair<Long, Long>> {
        // All mailbox ids are looked up together in the inbox, and the mailboxes list goes unused.
        // Empty input returns before any connection is made.
        val stored = messages.values.flatten()
        if (stored.isEmpty()) return emptyList()
        val folder = Pop3Folder(this, "INBOX")
        folder.open(Folder.OpenMode.READ_ONLY)
        try {
            val byUid = folder.getMessages(stored.mapNotNull { it.serverId }.toTypedArray(), null).associateBy { it.uid }
            // Messages whose UIDL is no longer on the server are left out.
            return stored.mapNotNull { message -> byUid[message.serverId]?.let { message.id to it.size.toLong() } }
        } finally {
            folder.close(false)
        }
    }

    companion object {
        @JvmStatic
        @Throws(MessagingException::class)
        fun newInstance(factory: DomainFactory, account: AccountEntity, context: Context): Store {
            val hostAuth = factory.accountRepository.getOrCreateHostAuthRecv(account)
                ?: throw MessagingException("No incoming server for " + account.displayName)
            return Pop3Store(hostAuth)
        }
    }
}
