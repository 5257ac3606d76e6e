/*
 * Keeps one mailbox under IMAP IDLE on a connection of its own until it is stopped or runs out of
 * time. Each added or removed message becomes an onChange call plus a sync request for the
 * mailbox. run() blocks the calling thread: it opens the folder read-only, registers a count
 * listener, then loops on one-shot IDLE rounds. stop(), from any other thread, sets the stopped
 * flag and closes the folder, which ends the waiting IDLE. run() returns one of the companion's
 * status codes.
 */
package com.brivirix.hd3.api.imap

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.repository.PeakScheduleRepository
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException
import jakarta.mail.event.MessageCountEvent
import jakarta.mail.event.MessageCountListener
import java.util.concurrent.atomic.AtomicBoolean
import org.eclipse.angus.mail.imap.IMAPFolder

/**
 * One IMAP IDLE session on a mailbox, on a connection of its own: it waits for the server to tell
 * of new or expunged messages and asks for a sync of the mailbox each time.
 */
class ImapIdle(
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val onChange: () -> Unit,
) {
    val accountId: Long get() = account.id
    val mailboxId: Long get() = mailbox.id

    /**
     * Written by stop() on another thread and read by run() after each IDLE round and in its catch
     * block.
     */
    @Volatile
    private var stopped = false

    /**
     * Kept so that stop() can close the folder run() is blocked on; null before opening and after
     * close().
     */
    @Volatile
    private var folder: IMAPFolder? = null

    /** Idles until [stop] or until the session is older than maxMillis; returns a status. */
    fun run(maxMillis: Long): Int {
        // Without an ImapStore nothing is opened and the session ends at once as STATUS_FATAL.
        val store = domainFactory.getOrCreateStore(account) as? ImapStore ?: return STATUS_FATAL
        val started = System.currentTimeMillis()
        return try {
            // A connection of its own, which the syncs' closing of the account's store leaves open.
            val remote = store.newConnectedStore().getFolder(mailbox.serverId ?: "INBOX") as IMAPFolder
            folder = remote
            remote.open(jakarta.mail.Folder.READ_ONLY)
            val changed = AtomicBoolean(false)
            fun report() {
                // getAndSet(false) reads and clears the flag together, so a change already
                // reported by the listener is not reported again by the loop.
                if (changed.getAndSet(false) && !stopped) {
                    LogTimber.tag(TAG, account.id).i("[ImapIdle] change in mailbox %d", mailbox.id)
                    onChange()
                    domainFactory.syncServiceManager.requestSyncForMailbox(account.emailAddress ?: "", account.protocolType, mailbox.id)
                }
            }
            remote.addMessageCountListener(object : MessageCountListener {
                override fun messagesAdded(e: MessageCountEvent) {
                    changed.set(true)
                    report()
                }

                override fun messagesRemoved(e: MessageCountEvent) {
                    changed.set(true)
                    report()
                }
            })
            // The time limit is checked only between rounds, so a session can outlast maxMillis by
            // one IDLE wait.
            while (!stopped && System.currentTimeMillis() - started < maxMillis) {
                remote.idle(true)
                if (stopped) break
                // Touching the folder delivers the events the IDLE response announced.
                remote.messageCount
                report()
            }
            if (stopped) STATUS_STOPPED else STATUS_SUCCESS
        } catch (e: Exception) {
            // Closing the folder from stop() makes the waiting IDLE throw; such a failure counts
            // as a stop, not an error.
            if (stopped) return STATUS_STOPPED
            LogTimber.tag(TAG, account.id).w("[ImapIdle] ended: %s", e.toString())
            // A refused login is STATUS_FATAL; any other failure is STATUS_ERROR.
            if (MailSessions.convert(e) is AuthenticationFailedException) STATUS_FATAL else STATUS_ERROR
        } finally {
            close()
        }
    }

    /** Ends the session; a waiting IDLE returns when the folder is closed. */
    fun stop() {
        stopped = true
        close()
    }

    private fun close() {
        val remote = folder ?: return
        // Clearing the field first lets the later of stop() and run()'s finally block find null
        // and return.
        folder = null
        try {
            if (remote.isOpen) remote.close(false)
            // Closes this session's own connection from newConnectedStore, not the account's
            // shared store.
            remote.store.close()
        } catch (e: Exception) {
            // the connection may already be gone
        }
    }

    companion object {
        private const val TAG = "ImapIdle"
        /**
         * STATUS_SUCCESS means the time limit ran out normally; STATUS_FATAL comes from a missing
         * IMAP store or a refused login.
         */
        const val STATUS_SUCCESS = 0
        const val STATUS_ERROR = -1
        const val STATUS_STOPPED = -101
        const val STATUS_FATAL = 100

        @JvmStatic
        fun isSuccess(status: Int): Boolean = status == STATUS_SUCCESS

        /** Whether the account's current schedule is not push, so no IDLE runs for it. */
        @JvmStatic
        fun isManualSync(context: Context, account: AccountEntity, peakScheduleRepository: PeakScheduleRepository): Boolean =
            peakScheduleRepository.isManualMode(account) || !peakScheduleRepository.isPushMode(account)
    }
}
