/*
 * Connects an account to its IMAP server with Angus Mail and answers store-wide questions:
 * capabilities, quota, mailbox status and sizes, a message found by Message-ID, the personal
 * namespace prefix, and settings discovered from DNS SRV records. connectedStore creates one
 * shared connection on demand and keeps it in store. Callers wrap their work in using, which
 * counts them in users. While that count is above zero, closeConnections only sets closeWanted,
 * and release closes the store once the count returns to zero. newConnectedStore gives a separate
 * connection that the shared bookkeeping never touches.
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
import com.brivirix.hd3.domain.manager.DNSManager
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.model.ServerInfo
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import jakarta.mail.Quota
import jakarta.mail.Session
import jakarta.mail.search.HeaderTerm
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore
import org.xbill.DNS.Lookup
import org.xbill.DNS.SRVRecord
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Type
import so.rework.app.desktop.BuildConfig
import java.util.Base64

/**
 * An account's IMAP store, on Angus Mail's IMAP client. One connection serves the store's own
 * commands; each open folder has its own.
 */
class ImapStore private constructor(
    val domainFactory: DomainFactory,
    val account: AccountEntity,
    val context: Context,
    private var hostAuth: HostAuthEntity,
) : Store {
    /**
     * Rebuilt by updateHostAuth, so a change of settings reaches only connections made after it.
     */
    var session: Session = MailSessions.session("imap", hostAuth)
        private set
    /**
     * The shared connection: null until first use and again after close, and read or written only
     * under this object's lock.
     */
    private var store: IMAPStore? = null

    /** The connected Angus Mail store, connecting it when it is not. */
    @Synchronized
    fun connectedStore(): IMAPStore {
        val current = store
        // A dropped connection is not reused: once isConnected is false, a fresh store is
        // connected and replaces it.
        if (current != null && current.isConnected) return current
        return newConnectedStore().also { store = it }
    }

    /**
     * A newly connected Angus Mail store of its own, which [closeConnections] leaves alone (an IDLE
     * keeps one while the syncs come and go); it sends the client's ID to a server offering ID.
     */
    fun newConnectedStore(): IMAPStore = try {
        // Any failure, whether in getting the store or in connecting, is rethrown as what
        // MailSessions.convert makes of it.
        val created = session.getStore(MailSessions.protocol("imap", hostAuth)) as IMAPStore
        created.connect(hostAuth.address, hostAuth.port, MailSessions.user(hostAuth), MailSessions.password(hostAuth))
        if (created.hasCapability("ID")) created.id(imapId())
        created
    } catch (e: Exception) {
        throw MailSessions.convert(e)
    }

    /** The client's IMAP ID: its name and version, and the digest of the user and this device. */
    private fun imapId(): Map<String, String> {
        // The digest is built from the user name (empty when there is none) and the server
        // address. When it is null, the ID carries only name and version; otherwise its bytes are
        // sent Base64-encoded.
        val guid = domainFactory.vendorPolicyManager.generateImapIdValues(MailSessions.user(hostAuth).orEmpty(), hostAuth.address, null)
        return mapOf("name" to "RendaVan", "version" to BuildConfig.VERSION_NAME) +
            (guid?.let { mapOf("guid" to Base64.getEncoder().encodeToString(it)) } ?: emptyMap())
    }

    /**
     * Any failure, including failing to connect, reads as the capability being absent, so an
     * unreachable server makes requireCopyMessageToSentFolder answer true.
     */
    fun hasCapability(capability: String): Boolean = try {
        using { connectedStore().hasCapability(capability) }
    } catch (e: Exception) {
        false
    }

    override fun getFolder(name: String?): Folder = ImapFolder(this, name ?: "INBOX")

    /** Calls and open folders using the connected store now; [closeConnections] waits for the last. */
    private var users = 0
    /**
     * Set by closeConnections while users is above zero and cleared by close; release closes the
     * store when the count reaches zero with this set.
     */
    private var closeWanted = false

    @Synchronized
    fun use() {
        users++
    }

    /**
     * Each use must be matched by exactly one release, as using ensures; an unmatched use would
     * keep a wanted close from ever happening.
     */
    @Synchronized
    fun release() {
        users--
        if (users == 0 && closeWanted) close()
    }

    /** Runs [block] as a user of the connected store, which a [closeConnections] meanwhile leaves open. */
    inline fun <T> using(block: () -> T): T {
        use()
        // Because using is inline, block may return from the calling function itself, as
        // getMailboxQuota and findMessageByMessageId do; the finally still releases in that case.
        try {
            return block()
        } finally {
            release()
        }
    }

    /**
     * Lets go of the connected store: closes it now when nothing uses it, else once the last call or
     * open folder using it ends, so a sync's end never closes a folder another call is using.
     */
    @Synchronized
    override fun closeConnections() {
        // Example: with two users active, only closeWanted is set; the second release brings users
        // to 0 and closes the store.
        if (users > 0) closeWanted = true else close()
    }

    /** Closes the connected store and its open folders at once, as the program closes. */
    @Synchronized
    override fun close() {
        // Unlike closeConnections, this closes even while users is above zero. Errors are
        // swallowed, so the fields are always reset.
        try {
            store?.close()
        } catch (e: Exception) {
            // closing a broken connection has nothing left to do
        }
        store = null
        closeWanted = false
    }

    @Synchronized
    override fun updateHostAuth(hostAuth: HostAuthEntity?) {
        if (hostAuth == null) return
        // The old connection is let go before the settings change (deferred if it is in use); a
        // store connected after that close comes from the new session.
        closeConnections()
        this.hostAuth = hostAuth
        session = MailSessions.session("imap", hostAuth)
    }

    override fun checkSettings(accountId: Long, registerAccount: Boolean): ValidateResult? =
        // A connection of its own, since a closeConnections leaves one that others use open.
        MailSessions.checkSettings(this) { newConnectedStore().close() }

    override fun getMailboxQuota(): MailboxUsage? {
        val quotas: Array<Quota> = using {
            val store = connectedStore()
            // A server without QUOTA gives no usage: this returns null from getMailboxQuota
            // itself, and using still releases.
            if (!store.hasCapability("QUOTA")) return null
            try {
                store.getQuota("INBOX")
            } catch (e: Exception) {
                throw MailSessions.convert(e)
            }
        }
        for (quota in quotas) {
            // The first quota root with a STORAGE resource wins. Example: roots [A with only
            // MESSAGE, B with STORAGE 2048 of 4096] give usage 2048 and limit 4096, in the
            // server's units.
            val storage = quota.resources?.firstOrNull { it.name.equals("STORAGE", ignoreCase = true) } ?: continue
            return MailboxUsage(storage.usage, storage.limit)
        }
        return null
    }

    /** Gmail files what it sends in its sent folder itself; other servers need the client to. */
    override fun requireCopyMessageToSentFolder(): Boolean = !hasCapability("X-GM-EXT-1")

    /**
     * Mailboxes are tried in the given order and the first hit is returned, so a Message-ID found
     * in two folders yields the earlier one.
     */
    override fun findMessageByMessageId(mailboxes: List<MailboxEntity>, messageId: String): Pair<Message, MailboxEntity>? = using {
        for (mailbox in mailboxes) {
            val serverId = mailbox.serverId ?: continue
            val folder = connectedStore().getFolder(serverId) as IMAPFolder
            try {
                if (!folder.exists()) continue
                folder.open(jakarta.mail.Folder.READ_ONLY)
                val found = folder.search(HeaderTerm("Message-ID", messageId)).firstOrNull() ?: continue
                // The returned message is a fresh ImapFolder message that carries only the UID,
                // not the message the search found.
                val message = ImapFolder(this, serverId).createMessage(folder.getUID(found).toString())
                return message to mailbox
            } catch (e: jakarta.mail.MessagingException) {
                throw MailSessions.convert(e)
            } finally {
                // This runs on every way out of the try, including continue and return, so no
                // folder stays open on the shared connection.
                if (folder.isOpen) folder.close(false)
            }
        }
        null
    }

    /**
     * Mailboxes without a serverId, missing on the server, or with a null status are left out, so
     * the result can be shorter than the input.
     */
    override fun fetchStatus(mailboxes: List<MailboxEntity>): List<Pair<MailboxEntity, RemoteMailboxInfo>> =
        mailboxes.mapNotNull { mailbox ->
            val serverId = mailbox.serverId ?: return@mapNotNull null
            val folder = ImapFolder(this, serverId)
            // A folder the server does not hold, such as the local outbox, has no status to compare.
            if (!folder.exists()) return@mapNotNull null
            val status = folder.getStatus() ?: return@mapNotNull null
            mailbox to status
        }

    /**
     * Example: {7: [id 10 with serverId "42", id 11 without one]} gives [(10, size of UID 42)]. Id
     * 11, UIDs the server no longer holds, and mailbox ids absent from mailboxes are left out.
     */
    override fun fetchRFC822Sizes(messages: Map<Long, List<MessageEntity>>, mailboxes: List<MailboxEntity>): List<Pair<Long, Long>> {
        val result = ArrayList<Pair<Long, Long>>()
        for ((mailboxId, stored) in messages) {
            val serverId = mailboxes.firstOrNull { it.id == mailboxId }?.serverId ?: continue
            val folder = ImapFolder(this, serverId)
            folder.open(Folder.OpenMode.READ_ONLY)
            try {
                // One request covers all of the mailbox's stored UIDs, and the results are matched
                // back by uid, because missing messages make the two lists differ.
                val byUid = folder.getMessages(stored.mapNotNull { it.serverId }.toTypedArray(), null).associateBy { it.uid }
                for (message in stored) {
                    val remote = byUid[message.serverId] ?: continue
                    result.add(message.id to remote.size.toLong())
                }
            } finally {
                folder.close(false)
            }
        }
        return result
    }

    /** The prefix of the personal namespace (e.g. "INBOX."), or null when there is none. */
    fun findImapPrefix(): String? = try {
        // Only the first personal namespace counts. Example: an empty fullName gives null; "Mail"
        // with separator '/' gives "Mail/".
        val namespace = using { connectedStore().personalNamespaces.firstOrNull() }
        namespace?.fullName?.takeIf { it.isNotEmpty() }?.let { it + namespace.separator }
    } catch (e: Exception) {
        throw MailSessions.convert(e)
    }

    companion object {
        @JvmStatic
        @Throws(MessagingException::class)
        fun newInstance(factory: DomainFactory, account: AccountEntity, context: Context): Store {
            val hostAuth = factory.accountRepository.getOrCreateHostAuthRecv(account)
                ?: throw MessagingException("No incoming server for " + account.displayName)
            return ImapStore(factory, account, context, hostAuth)
        }

        /**
         * The servers a domain names in DNS (RFC 6186 SRV records for IMAP and submission), asked of
         * the device's DNS servers; null when the domain names none.
         */
        @JvmStatic
        fun findProviderInfo(context: Context, dnsManager: DNSManager, email: String): ServerInfo? {
            // The domain is everything after the last '@'. An address without '@', or ending in
            // it, gives no domain and so returns null.
            val domain = email.substringAfterLast('@', "").takeIf { it.isNotEmpty() } ?: return null
            val servers = dnsManager.dnsLinkProperties
            fun srv(name: String): SRVRecord? = try {
                val lookup = Lookup("$name.$domain", Type.SRV)
                // With no device DNS servers listed, the lookup keeps dnsjava's default resolver.
                if (servers.isNotEmpty()) {
                    lookup.setResolver(ExtendedResolver(servers.map { SimpleResolver(it) }))
                }
                // run() gives null when nothing is found. A target of "." means the service is not
                // offered there, so it is dropped. The lowest priority value wins and weight is
                // not used, and any error reads as no record.
                lookup.run()?.filterIsInstance<SRVRecord>()
                    ?.filter { it.target.toString() != "." }
                    ?.minByOrNull { it.priority }
            } catch (e: Exception) {
                null
            }
            // Implicit TLS is preferred: _imap is asked only when _imaps has no usable record, and
            // with neither there is no info. Submission follows the same rule.
            val imaps = srv("_imaps._tcp")
            val imap = if (imaps == null) srv("_imap._tcp") else null
            val incoming = imaps ?: imap ?: return null
            val submission = srv("_submissions._tcp")
            val outgoingTls = if (submission == null) srv("_submission._tcp") else null
            val info = ServerInfo()
            info.id = domain
            info.domain = domain
            // SRV targets end with a dot. Example: mail.example.com. on port 993 from _imaps gives
            // imap+ssl+://mail.example.com:993; the same record from _imap gives imap+tls+.
            val inHost = incoming.target.toString().trimEnd('.')
            info.incomingUri = (if (imaps != null) "imap+ssl+" else "imap+tls+") + "://" + inHost + ":" + incoming.port
            info.incomingUsername = email
            val outgoing = submission ?: outgoingTls
            // Without any submission record the outgoing fields stay unset, while the incoming
            // ones are still returned.
            if (outgoing != null) {
                val outHost = outgoing.target.toString().trimEnd('.')
                info.outgoingUri = (if (submission != null) "smtp+ssl+" else "smtp+tls+") + "://" + outHost + ":" + outgoing.port
                info.outgoingUsername = email
            }
            return info
        }
    }
}
