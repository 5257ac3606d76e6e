/*
 * Builds the sync adapter for one mailbox of an account that is not an IMAP or POP3 one, choosing
 * by the account's protocol flags. The handler passes itself to the factory as the EAS, EWS or
 * Gmail handler and remains the AbstractSyncHandler whose counts performSync collects.
 * getSyncHandler is the only way to get one, since the constructor is private.
 */
package com.brivirix.hd3.engine

import android.content.Context
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.noSupportInboxManager
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler
import com.brivirix.hd3.engine.gmail.GmailSyncHandler
import com.brivirix.hd3.engine.syncerror.SyncResult

/**
 * Syncs one mailbox of an Exchange ActiveSync, EWS or Gmail account through the adapter that
 * [adapterFactory] makes for the account's protocol.
 */
class NxMailboxSyncHandler private constructor(
    context: Context,
    account: AccountEntity,
    mailbox: MailboxEntity,
    val isUpSyncOnly: Boolean,
    val loadMore: Boolean,
    val extraType: Int,
    private val adapterFactory: SyncAdapterFactory,
    syncResult: SyncResult,
    commandAlarm: CommandAlarm,
    domainFactory: DomainFactory,
) : AbstractSyncHandler(context, account, mailbox, syncResult, commandAlarm, domainFactory),
    EasSyncHandler, EWSSyncHandler, GmailSyncHandler {

    /**
     * Gmail is checked before EWS, and any account that is neither gets an EAS adapter, so an
     * account with both flags syncs as Gmail.
     */
    override fun createAdapter(): BaseJobSyncAdapter? = when {
        account.isGmailProtocolType -> adapterFactory.createGmailAdapter(this)
        account.isEWSProtocolType -> adapterFactory.createEWSAdapter(this)
        else -> {
            // Only a mailbox whose type equals INBOX gets a sync manager from the account's
            // focused-inbox manager; every other mailbox gets the shared noSupportInboxManager.
            val focused = if (mailbox.type == INBOX) {
                domainFactory.createFocusedInboxManager(account).createSyncManager(mailbox)
            } else {
                noSupportInboxManager
            }
            adapterFactory.createEasAdapter(this, focused)
        }
    }

    companion object {
        private const val INBOX = 0

        /** The handler of [mailbox], or null for an IMAP or POP3 account, whose sync is its own. */
        @JvmStatic
        fun getSyncHandler(
            context: Context,
            account: AccountEntity,
            mailbox: MailboxEntity,
            isUpSyncOnly: Boolean,
            loadMore: Boolean,
            extraType: Int,
            adapterFactory: SyncAdapterFactory,
            syncResult: SyncResult,
            commandAlarm: CommandAlarm,
            domainFactory: DomainFactory,
        ): NxMailboxSyncHandler? {
            // Such accounts get no handler at all, before anything is built.
            if (account.isPersonalProtocolType) return null
            return NxMailboxSyncHandler(
                context, account, mailbox, isUpSyncOnly, loadMore, extraType, adapterFactory,
                syncResult, commandAlarm, domainFactory,
            )
        }
    }
}
