/*
 * Runs the first sync of one ActiveSync mailbox by asking the SyncAdapterFactory for an init-sync
 * adapter. It passes itself as the EasSyncHandler the adapter reads its context, account, mailbox,
 * alarm and domain factory from, and returns that adapter's status unchanged.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.engine.SyncAdapterFactory

/**
 * The first sync of an ActiveSync mailbox, which gets it a sync key so that it can be pinged.
 */
class InitMailboxSyncHandler(
    override val context: Context,
    override val account: AccountEntity,
    override val mailbox: MailboxEntity,
    private val adapterFactory: SyncAdapterFactory,
    override val commandAlarm: CommandAlarm,
    override val domainFactory: DomainFactory,
) : EasSyncHandler {
    /** Runs the mailbox's initial-sync adapter; returns its status, 0 when it succeeded. */
    fun performSync(): Int = adapterFactory.createInitSyncAdapter(this, TAG).performSync()

    /**
     * TAG is handed to the adapter factory together with the handler.
     */
    private companion object {
        const val TAG = "InitMailboxSync"
    }
}
