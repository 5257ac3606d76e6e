/*
 * Starts a GreenMail IMAP server on a free port, creates an IMAP account for it, and saves drafts
 * through composer's uiSaveDraftMessage. A draft saved a second time with its returned id must
 * keep that id, and the drafts mailbox must still hold only that row, with the new subject and
 * body and one queued change. A third draft, saved with a delay, is checked for its stored send
 * time.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.UiEmail
import com.brivirix.hd3.domain.model.virtual.Account
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A draft saved and then changed stays one draft row with the new body, its change queued for the server's copy. */
class SendOrSaveMailRepositoryImplTest : ProgramTest() {
    @Test
    fun `a changed draft keeps one row and queues its change`() = runBlocking {
        // A dynamic port keeps this server clear of any fixed test ports.
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP)))
        greenMail.start()
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            val factory = started.domainFactory
            val db = started.database
            val account = imapAccount(greenMail)
            // The test lists this mailbox's message ids later to show that the second save added
            // no row.
            val drafts = StoreRows.mailbox(db, account.id, "Drafts", 3L)
            val from = Account(account.id, "ann@localhost", null, null, 1, false, false, false, 0, 0, emptyList())
            val draft = UiEmail(0, from, draftType = 1, to = "bob@localhost", subject = "Plan", bodyText = "First try")

            val id = composer().uiSaveDraftMessage(account.id, draft)
            // Passing the returned id back as the draft's id makes the second save an update, so
            // the same id is returned.
            assertEquals(id, composer().uiSaveDraftMessage(account.id, draft.copy(id = id, subject = "Plan B", bodyText = "Second try")))

            assertEquals(listOf(id), db.messageQueries.forIdsByMailboxKey(drafts).executeAsList())
            val saved = factory.messageRepository.getMessage(id)!!
            assertEquals("Plan B" to "Second try", saved.subject to factory.messageRepository.getBodyByMessageId(id)?.first)
            // Bit 1 marks a change, 0x100 a new subject.
            val queued = db.messageStateChangeQueries.getRowToProcessByMessageIds(account.id, 0, listOf(id)).executeAsList()
            assertEquals(listOf(0x101L), queued.map { it.draftModifiedFlags })
            // Delay type 1 counts its delay in seconds from the save, so the send time lies a minute ahead.
            val delayed = composer().uiSaveDraftMessage(account.id, draft.copy(subject = "Later", delaySendType = 1, delaySendTime = 60))
            // Checking for 50 rather than 60 seconds ahead leaves room for the time that passes
            // between the save and this check.
            assertTrue(factory.messageRepository.getMessage(delayed)!!.delaySendTime > System.currentTimeMillis() + 50_000)
        } finally {
            greenMail.stop()
        }
    }
}
