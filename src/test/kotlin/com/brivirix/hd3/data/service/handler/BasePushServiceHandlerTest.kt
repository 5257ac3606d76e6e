/*
 * Tests push mail delivery against an in-process GreenMail IMAP and SMTP server, using the engine
 * that ProgramTest starts. The first test stores the PUSH interval and then restarts the engine,
 * so that start begins push for the stored account. It then polls until each newly sent subject
 * shows up. The second test holds the callback's monitor while it stops an IDLE, which races the
 * stop against the IDLE thread's own end. The third test checks that a cancel keyed like an alarm
 * stops that alarm's ping.
 */
package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.api.activesync.protocol.request.RequestPing
import com.brivirix.hd3.api.imap.ImapIdle
import com.brivirix.hd3.api.imap.ImapIdleTask
import com.brivirix.hd3.data.ProgramTest
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import java.util.concurrent.atomic.AtomicInteger
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Mail delivered to an IMAP account that idles on its inbox comes into the store by itself. */
class BasePushServiceHandlerTest : ProgramTest() {
    @Test
    fun `mail delivered to an idling account appears by itself`() {
        // Dynamic ports keep the servers off fixed ports, and the finally block always stops them.
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP))).apply { start() }
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            // This mail is already in the inbox before the account is added.
            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Welcome", "Hello Ann", greenMail.smtp.serverSetup)
            val account = addAccount(greenMail)
            // The engine's start sets the push of the accounts stored going.
            started.domainFactory.accountRepository.updateSyncInterval(account.id, PUSH)
            stop()
            start()

            // The second mail comes while the IDLE outlives the sync that brought the first.
            for (subject in listOf("First", "Second")) {
                GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", subject, "Hello Ann", greenMail.smtp.serverSetup)
                // The subject is the failure message, so a timeout names the missing mail.
                assertTrue(waitFor { subject in subjects(account) }, subject)
            }
        } finally {
            greenMail.stop()
        }
    }

    @Test
    fun `an IDLE that ends while the push stop ends it is heard once and neither waits for good`() {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP))).apply { start() }
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            val account = addAccount(greenMail)
            // The !! fails the test at once if no such mailbox is stored.
            val inbox = started.domainFactory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 0)!!
            // The callback increments this on the IDLE thread and the test thread reads it, hence
            // atomic.
            val heard = AtomicInteger()
            // Synchronized as the push handler's callback is, whose stop holds it while it ends the task.
            val callback = object : ImapIdleTask.IdleCallback {
                @Synchronized
                override fun idleDone(idle: ImapIdle, status: Int, schedule: Boolean) {
                    heard.incrementAndGet()
                }

                override fun idleSuccess(mailboxId: Long) {}
            }
            val task = ImapIdleTask(started.context, started.domainFactory, account, account.createSystemAccount(), inbox, callback).apply { start() }
            // The first call throws, failing the test, if no thread has this name yet.
            val idleThread = Thread.getAllStackTraces().keys.first { it.name == "ImapIdle-${inbox.id}" }
            // Waits until the thread is inside idle, so the stop hits a live IDLE.
            assertTrue(waitFor { idleThread.stackTrace.any { it.methodName == "idle" } }, "the IDLE")
            val stop = Thread {
                // While this monitor is held, the IDLE thread's idleDone blocks, so forceEnd runs
                // with that end still pending.
                synchronized(callback) {
                    task.stop()
                    // The IDLE thread ends and waits for the callback before the stop ends the task too.
                    waitFor { idleThread.stackTrace.any { it.methodName == "idleDone" } }
                    task.forceEnd(started.context, true, true)
                }
            }.apply { isDaemon = true; start(); join(10_000) }
            idleThread.join(10_000)
            // Both threads finishing within their joins means neither end waited on the other
            // forever.
            assertFalse(stop.isAlive || idleThread.isAlive)
            // Two ends of one task must report exactly one idleDone.
            assertEquals(1, heard.get())
        } finally {
            greenMail.stop()
        }
    }

    @Test
    fun `a cancel by its key stops the ping whose alarm was set`() {
        val engine = started.domainFactory.getOrCreateEngine("eas") as SyncEngineServiceHandler
        val ping = object : RequestPing(1) {
            // An empty disconnect keeps the ping off the network.
            override fun disconnect() {}
        }
        // The 60 s delay is too long to fire during the test.
        engine.setAlarm(7, ping, 60_000)
        engine.stopSync(7, false)
        assertTrue(ping.isStop())
    }

    private companion object {
        /**
         * The sync interval value stored to switch the account to push.
         */
        const val PUSH = -2
    }
}
