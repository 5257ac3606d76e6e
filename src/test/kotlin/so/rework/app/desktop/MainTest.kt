/*
 * Runs the program started by ProgramTest. One test checks that both databases exist on disk and
 * that a log row reads back as written. The other sends a mail through a local GreenMail IMAP and
 * SMTP server and then checks that close leaves no extra non-daemon threads.
 */
package so.rework.app.desktop

import app.rendavan.logreporter.schema.LogTable
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.model.UiEmail
import com.brivirix.hd3.domain.model.virtual.Account
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MainTest : ProgramTest() {
    /** The threads that keep a process running, as they were before the program started. */
    private val threadsBefore = liveThreads()

    /**
     * Only non-daemon threads are counted, because daemon threads do not keep the JVM running.
     */
    private fun liveThreads() = Thread.getAllStackTraces().keys.filter { !it.isDaemon }.toSet()

    @Test
    fun startCreatesTheDatabasesAndTheLogKeepsItsRows() {
        assertTrue(File(started.dataDir, Main.LOG_DATABASE).isFile)
        assertTrue(started.context.getDatabasePath(Main.MAIN_DATABASE).isFile)
        val queries = started.logDb.database.logTableQueries
        // The row is inserted with id -1, and the expected row takes its id from the single row
        // read back, so the check does not depend on how ids are assigned.
        queries.insert(LogTable(-1L, 1_000L, "I", "Sync", 7L, 0L, "started"))
        val rows = queries.selectAll().executeAsList()
        assertEquals(listOf(LogTable(rows.single()._id, 1_000L, "I", "Sync", 7L, 0L, "started")), rows)
    }

    @Test
    fun closeEndsTheThreadsOfAMailSentOverImapAndSmtp() = runBlocking {
        // dynamicPort picks free ports for both servers instead of the fixed test ports.
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP))).apply { start() }
        greenMail.setUser("ann@localhost", "ann", "secret")
        val account = imapAccount(greenMail)
        val from = Account(account.id, "ann@localhost", null, null, 1, false, false, false, 0, 0, emptyList())
        composer().uiSendDraftMessage(account.id, UiEmail(0, from, to = "bob@localhost", subject = "Lunch", bodyText = "At noon"))
        // Waits up to 10 seconds for one message to reach the server, so the send has finished
        // before close is called.
        assertTrue(greenMail.waitForIncomingEmail(10_000, 1))

        started.close()
        greenMail.stop()
        val until = System.currentTimeMillis() + 10_000
        // Polls every 100 ms for up to 10 seconds until every live non-daemon thread was already
        // running at the start; the assertion then names any thread left over.
        while (!threadsBefore.containsAll(liveThreads()) && System.currentTimeMillis() < until) Thread.sleep(100)
        assertEquals(emptyList<String>(), (liveThreads() - threadsBefore).map { it.name })
    }
}
