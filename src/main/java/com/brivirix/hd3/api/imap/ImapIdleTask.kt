/*
 * Runs one ImapIdle on its own daemon thread for up to IDLE_MILLIS and reports the end to
 * IdleCallback at most once. start() launches run(), which blocks in the session, then marks the
 * task stopped and calls finish(). stop() only ends the session, so the report comes from the
 * thread, while forceEnd() can also report at once. The schedule flag set by forceEnd travels with
 * that single report.
 */
package com.brivirix.hd3.api.imap

import android.accounts.Account
import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import java.util.concurrent.atomic.AtomicInteger

/**
 * The thread that runs an [ImapIdle] on a mailbox and tells its callback when the session ends. A
 * session is renewed after [IDLE_MILLIS] (servers drop IDLE after 30 minutes).
 */
class ImapIdleTask(
    context: Context,
    domainFactory: DomainFactory,
    account: AccountEntity,
    private val amAccount: Account,
    mailbox: MailboxEntity,
    private val callback: IdleCallback,
) : Runnable {
    interface IdleCallback {
        fun idleDone(idle: ImapIdle, status: Int, schedule: Boolean)

        fun idleSuccess(mailboxId: Long)
    }

    /**
     * Every change the session sees first calls idleSuccess with this mailbox's id.
     */
    private val idle = ImapIdle(domainFactory, account, mailbox) { callback.idleSuccess(mailbox.id) }
    private val startedAt = System.currentTimeMillis()

    @Volatile
    private var ended = false

    @Volatile
    private var schedule = true

    val mailboxId: Long = mailbox.id

    @Volatile
    var isStopped = false
        private set

    /**
     * Measured from construction, not from start(); IDLE_MILLIS is 29 × 60 × 1000 = 1,740,000 ms.
     */
    val isExpireTime: Boolean get() = System.currentTimeMillis() - startedAt >= IDLE_MILLIS

    private val thread = Thread(this, "ImapIdle-" + mailbox.id).also { it.isDaemon = true }

    fun start() {
        thread.start()
    }

    override fun run() {
        RUNNING.incrementAndGet()
        try {
            val status = idle.run(IDLE_MILLIS)
            isStopped = true
            finish(status)
        } finally {
            RUNNING.decrementAndGet()
        }
    }

    /** Ends the session and lets the callback schedule the next one. */
    fun stop() {
        idle.stop()
    }

    /** Ends the session at once; with notify the callback hears of it now, told whether to schedule. */
    fun forceEnd(context: Context, notify: Boolean, schedule: Boolean) {
        this.schedule = schedule
        idle.stop()
        thread.interrupt()
        // A report sent here wins the ended guard, so the thread's own finish() later does
        // nothing.
        if (notify) finish(ImapIdle.STATUS_STOPPED)
    }

    private fun finish(status: Int) {
        synchronized(this) {
            if (ended) return
            ended = true
        }
        callback.idleDone(idle, status, schedule)
    }

    companion object {
        const val IDLE_MILLIS = 29 * 60 * 1000L
        /**
         * Counts threads currently inside run(); read only by logThread.
         */
        private val RUNNING = AtomicInteger()

        @JvmStatic
        fun logThread(context: Context) {
            LogTimber.tag("ImapIdle").v("running idle threads: %d", RUNNING.get())
        }
    }
}
