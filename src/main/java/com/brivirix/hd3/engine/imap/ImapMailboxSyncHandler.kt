/*
 * Decides whether a mailbox of an IMAP account gets an ImapSyncHandler. A mail-kind mailbox gets
 * null, and any other kind gets a new handler that carries every argument unchanged.
 */
package com.brivirix.hd3.engine.imap

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.engine.SyncAdapterFactory
import com.brivirix.hd3.engine.syncerror.SyncResult

/**
 * Hands out the sync handler for a mailbox of an IMAP account. Mail folders sync over IMAP itself
 * (ImapMailboxSynchronous), so only the other kinds get one.
 */
object ImapMailboxSyncHandler {
    /**
     * Matches the kind that MailboxEntity.getKindMailbox reports for mail, the same value as
     * FolderSyncHandler.MAIL_KIND.
     */
    private const val KIND_MAIL = 1

    @JvmStatic
    fun getSyncHandler(
        context: Context,
        account: AccountEntity,
        mailbox: MailboxEntity,
        loadMore: Boolean,
        maxItems: Int,
        adapterFactory: SyncAdapterFactory,
        initSync: Boolean,
        syncResult: SyncResult,
        commandAlarm: CommandAlarm,
        domainFactory: DomainFactory,
    ): ImapSyncHandler? {
        // null is the normal answer for a mail folder, not a failure, so the caller must sync mail
        // folders another way.
        if (MailboxEntity.getKindMailbox(mailbox.type) == KIND_MAIL) return null
        return ImapSyncHandler(context, account, mailbox, loadMore, maxItems, adapterFactory, initSync, syncResult, commandAlarm, domainFactory)
    }
}
