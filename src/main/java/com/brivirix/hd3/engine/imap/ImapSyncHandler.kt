/*
 * Wraps the sync of one non-mail IMAP mailbox. performSync builds an adapter from the factory,
 * with this handler as its input, and runs it. It then copies the adapter's add, update and delete
 * counts and its new-mail flag into read-only properties, which stay at zero and false until the
 * first run.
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
 * Syncs one non-mail mailbox of an IMAP account (a CalDAV calendar, a CardDAV address book, notes)
 * through the adapter the factory makes for it, and keeps the counts of what changed.
 */
class ImapSyncHandler(
    val context: Context,
    val account: AccountEntity,
    val mailbox: MailboxEntity,
    val loadMore: Boolean,
    val maxItems: Int,
    private val adapterFactory: SyncAdapterFactory,
    val initSync: Boolean,
    val syncResult: SyncResult,
    val commandAlarm: CommandAlarm,
    val domainFactory: DomainFactory,
) {
    /**
     * The setters are private, so only performSync changes these values.
     */
    var addCount = 0
        private set
    var updateCount = 0
        private set
    var deleteCount = 0
        private set
    var isNewMailNotify = false
        private set

    /**
     * The sum of the three counts: 2 added, 1 updated and 3 deleted give 6.
     */
    val totalChangeCount: Int get() = addCount + updateCount + deleteCount

    /** Runs the mailbox's adapter; returns its status, 0 when the sync succeeded. */
    fun performSync(): Int {
        // A fresh adapter is built on each call. The counts are copied even when the status is a
        // failure, but if the adapter throws, the earlier values stay.
        val adapter = adapterFactory.createImapAdapter(this)
        val status = adapter.performSync()
        addCount = adapter.addCount
        updateCount = adapter.updateCount
        deleteCount = adapter.deleteCount
        isNewMailNotify = adapter.isNewMailNotify
        return status
    }
}
