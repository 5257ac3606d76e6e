package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.EmailAction
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Flags
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.util.Date
import java.util.Properties
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Job 12: an IMAP folder's mail and flags come down into the database, and a local read mark goes up to the server. */
class ImapMailboxSynchronousTest : ProgramTest() {
    private lateinit var greenMail: GreenMail

    @BeforeEach
    fun startServer() {
        greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP)))
        greenMail.start()
    }

    @AfterEach
    fun stopServer() = greenMail.stop()

    private fun mail(subject: String) = MimeMessage(Session.getInstance(Properties())).apply {
        setFrom("bob@localhost")
        setRecipients(jakarta.mail.Message.RecipientType.TO, "ann@localhost")
        setSubject(subject)
        setText("Hello Ann")
        sentDate = Date()
    }

    @Test
    fun `a folder's mail comes down with its read state and a local read mark goes up`() {
        val serverInbox = greenMail.managers.imapHostManager.getInbox(greenMail.setUser("ann@localhost", "ann", "secret"))
        serverInbox.appendMessage(mail("Seen"), Flags(Flags.Flag.SEEN), Date())
        serverInbox.appendMessage(mail("New"), Flags(), Date())

        val factory = started.domainFactory
        val db = started.database
        val accounts = factory.accountRepository
        val account = imapAccount(greenMail)
        val inbox = StoreRows.mailbox(db, account.id, "INBOX", 0L)
        val stored = accounts.getAccount(account.id)!!
        fun sync() = ImapMailboxSynchronous(factory, stored) { false }
            .synchronizeMailboxSynchronous(factory.getOrCreateStore(stored), factory.mailboxRepository.getMailbox(inbox)!!, false, true)

        sync()
        val messages = db.messageQueries.forIdsByMailboxKey(inbox).executeAsList().map { factory.messageRepository.getMessage(it)!! }
        assertEquals(mapOf("Seen" to true, "New" to false), messages.associate { it.subject to it.flagRead })

        // Read locally as the message actions do for an IMAP mail: the old state is kept for the up-sync.
        val unread = messages.single { it.subject == "New" }
        factory.messageRepository.updateMessageInsert(unread)
        factory.messageRepository.updateEmailAction(unread, EmailAction(read = 1))
        sync()
        assertTrue(serverInbox.messages.all { it.isSet(Flags.Flag.SEEN) })
        assertEquals(2, db.messageQueries.forIdsByMailboxKey(inbox).executeAsList().size)
    }
}
