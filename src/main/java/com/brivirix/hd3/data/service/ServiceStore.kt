/*
 * Store for an account that its sync engine serves. The engine is fetched from the DomainFactory
 * on every call, so the store keeps no engine and no connection, only the account and a
 * HostAuthEntity that can be replaced. checkSettings and autoDiscover are the only calls that
 * reach the engine. getFolder always throws, and the quota, search, status and size calls return
 * null or an empty list. Instances come only from newInstance, since the constructor is private.
 */
package com.brivirix.hd3.data.service

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult
import com.brivirix.hd3.domain.model.AutodiscoverParams
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message

/**
 * The store of an account that a sync service (ActiveSync, EWS, Gmail) serves: its mailboxes are
 * reached through the sync engine, so it hands out no folders and keeps no connection. The server
 * files sent messages itself.
 */
class ServiceStore private constructor(
    private val factory: DomainFactory,
    private val account: AccountEntity,
) : Store {
    /**
     * Starts as the account's receive settings. updateHostAuth replaces it, so a caller can set
     * new settings and then call checkSettings to test them without changing the account.
     */
    private var hostAuth: HostAuthEntity? = account.hostAuthRecv

    /**
     * Throws for every name, null included, so no folder is ever handed out.
     */
    override fun getFolder(name: String?): Folder =
        throw MessagingException("Account ${account.displayName} is synced by its service, not over IMAP")

    override fun closeConnections() {}

    override fun updateHostAuth(hostAuth: HostAuthEntity?) {
        this.hostAuth = hostAuth
    }

    /** The account's sync engine checks the settings. */
    override fun checkSettings(accountId: Long, registerAccount: Boolean): ValidateResult? =
        factory.getOrCreateEngine(account).validate(account.emailAddress, hostAuth, accountId)

    /**
     * The context is not used; the engine for this account works from params alone.
     */
    override fun autoDiscover(context: Context, params: AutodiscoverParams): AutoDiscoverItemResult? =
        factory.getOrCreateEngine(account).nxAutoDiscover(params)

    override fun getMailboxQuota(): MailboxUsage? = null

    override fun requireCopyMessageToSentFolder(): Boolean = false

    override fun findMessageByMessageId(mailboxes: List<MailboxEntity>, messageId: String): Pair<Message, MailboxEntity>? = null

    /**
     * Returns an empty list whatever mailboxes are passed; fetchRFC822Sizes below does the same
     * for sizes.
     */
    override fun fetchStatus(mailboxes: List<MailboxEntity>): List<Pair<MailboxEntity, RemoteMailboxInfo>> = emptyList()

    override fun fetchRFC822Sizes(messages: Map<Long, List<MessageEntity>>, mailboxes: List<MailboxEntity>): List<Pair<Long, Long>> =
        emptyList()

    companion object {
        // The Context is accepted but never used.
        @JvmStatic
        fun newInstance(factory: DomainFactory, account: AccountEntity, context: Context): Store = ServiceStore(factory, account)
    }
}
