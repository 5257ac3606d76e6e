/*
 * Provides the focused-inbox manager for accounts whose receive host auth marks them as an Office
 * 365 server; it uses the Graph API and shows the focused UI. Support is decided from the receive
 * host auth that accountRepository returns for the account. checkFocusedInbox prefers a stored
 * Graph token and otherwise asks graphManager. Message moves run a
 * GraphChangeFocusedInboxOperation, where a result of 0 means success. Priority-sender checking is
 * delegated to PriorityEmailCheckerImpl using domainFactory.nfalManager.
 */
package com.brivirix.hd3.data.focused

import android.content.Context

import com.brivirix.hd3.api.graph.ops.GraphChangeFocusedInboxOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.FocusedInboxManager
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.manager.GraphManager
import com.brivirix.hd3.domain.manager.PriorityEmailChecker
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.manager.noSupportInboxManager
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.FocusedInboxMoveOption
import com.brivirix.hd3.domain.model.FocusedInboxUi
import com.brivirix.hd3.domain.model.FocusedServiceType

class GraphFocusedInboxManager(
    private val context: Context,
    private val account: AccountEntity,
    private val graphManager: GraphManager,
    private val domainFactory: DomainFactory,
) : FocusedInboxManager, PriorityEmailChecker by PriorityEmailCheckerImpl(
    account, domainFactory.nfalManager, domainFactory
) {
    override val isShowUi: Boolean
        get() = true
    override val type: FocusedServiceType
        get() = FocusedServiceType.Graph
    override val extraFlags: Int
        get() = 4
    override val ui: FocusedInboxUi = FocusedInboxUi(
        StringResId.UnsupportFocusedInbox,
        StringResId.ChangeFocusedInbox,
        StringResId.FocusedInboxOptionTitle,
    )
    private val accountRepository = domainFactory.accountRepository

    override fun checkSupport(): Boolean {
        // Account support and general support are the same test, so checkAccountSupport simply
        // forwards here.
        val hostAuth = accountRepository.getOrCreateHostAuthRecv(account)
        return account.isOffice365Server(hostAuth)
    }

    override fun checkAccountSupport(): Boolean {
        return checkSupport()
    }

    override fun checkFocusedInbox(): Boolean {
        val hostAuth = accountRepository.getOrCreateHostAuthRecv(account)
        // A stored Graph token with a non-blank access token returns true at once, without calling
        // graphManager; a null or blank token falls through to the checks below.
        if (hostAuth.graphToken != null && hostAuth.graphToken?.accessToken.isNullOrBlank().not()) {
            return true
        }

        // A host auth with a positive id is checked through checkGraphApi(account), while an id of
        // zero or less is checked with checkAccessToken, which also receives the hostAuth object
        // itself.
        return if (hostAuth.id > 0) {
            graphManager.checkGraphApi(account)
        } else {
            graphManager.checkAccessToken(account, hostAuth)
        }
    }

    override fun changeFocusInbox(
        message: MessageEntity,
        change: FocusedInbox,
        option: FocusedInboxMoveOption
    ): Boolean {
        val operation = GraphChangeFocusedInboxOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        // execute returns an Int, and only 0 counts as success, so any other code becomes false.
        return operation.execute(message, change, option) == 0
    }

    override fun changeFocusInbox(
        messages: List<MessageEntity>,
        change: FocusedInbox
    ): Boolean {
        // One operation instance is reused for every message, and each call uses the ThisMessage
        // option.
        val operation = GraphChangeFocusedInboxOperation(context, account, CommandAlarm.NoAlarm(), domainFactory)
        // The loop stops at the first non-zero result, and messages already changed stay changed.
        // An empty list returns true.
        messages.forEach { message ->
            if (operation.execute(message, change, FocusedInboxMoveOption.ThisMessage) != 0) {
                return false
            }
        }
        return true
    }

    override fun createSyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager {
        val hostAuth = accountRepository.getOrCreateHostAuthRecv(account)
        // All three conditions must hold: an Office 365 server, the account's focusedServiceType
        // set to Graph, and mailbox type 0. Otherwise the caller gets noSupportInboxManager.
        if (account.isOffice365Server(hostAuth) && account.focusedServiceType == FocusedServiceType.Graph && mailbox.type == 0) {
            return GraphFocusedInboxSyncManager(context, account, mailbox, CommandAlarm.NoAlarm(), domainFactory)
        }

        return noSupportInboxManager
    }
}
