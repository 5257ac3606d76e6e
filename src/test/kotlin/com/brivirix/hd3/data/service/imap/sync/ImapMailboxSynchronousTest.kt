package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.interactor.message.action.DeleteMessageInteractor
import com.brivirix.hd3.data.interactor.message.action.FollowActionInteractor
import com.brivirix.hd3.data.interactor.message.action.MarkAsReadOrUnReadInteractor
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.TrashAction
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Flags
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.util.Date
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/**
 * An IMAP folder's mail and flags come down into the database, and local read, flag and delete go up to the server by
 * themselves; a mail deleted for good is expunged in place and stays gone after the next sync.
 */
class ImapMailboxSynchronousTest : ProgramTest() {
    private lateinit var greenMail: GreenMail

    @BeforeEach
    fun startServer() {
        greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP)))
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
    fun `a folder's mail comes down with its read state and local read, flag and delete go up`() {
        val user = greenMail.setUser("ann@localhost", "ann", "secret")
        val serverInbox = greenMail.managers.imapHostManager.getInbox(user)
        val serverTrash = greenMail.managers.imapHostManager.createMailbox(user, "Trash")
        serverInbox.appendMessage(mail("Seen"), Flags(Flags.Flag.SEEN), Date())
        serverInbox.appendMessage(mail("New"), Flags(), Date())
        serverInbox.appendMessage(mail("Old"), Flags(), Date())
        serverInbox.appendMessage(mail("Gone"), Flags(), Date())

        val factory = started.domainFactory
        val account = addAccount(greenMail)
        val messages = started.database.messageQueries.forIdsByMailboxKey(factory.mailboxRepository.findMailboxOfType(account.id, 0))
            .executeAsList().map { factory.messageRepository.getMessage(it)!! }
        assertEquals(mapOf("Seen" to true, "New" to false, "Old" to false, "Gone" to false), messages.associate { it.subject to it.flagRead })

        // Read, flagged and deleted as a user does it; no sync is asked for.
        val id = messages.associate { it.subject to it.id }
        runBlocking {
            MarkAsReadOrUnReadInteractor(factory)(setOf(id["New"]!!), true, MessageActionOption.single)
            FollowActionInteractor(factory)(setOf(id["Seen"]!!), 1, MessageActionOption.single)
            DeleteMessageInteractor(factory)(setOf(id["Old"]!!), MessageActionOption.single)
            DeleteMessageInteractor(factory)(setOf(id["Gone"]!!), MessageActionOption(moveToTrash = TrashAction.PermanentlyDelete))
        }
        fun server() = serverInbox.messages.associate { it.mimeMessage.subject to (it.isSet(Flags.Flag.SEEN) to it.isSet(Flags.Flag.FLAGGED)) }
        assertTrue(waitFor { server() == mapOf("Seen" to (true to true), "New" to (true to false)) }, server().toString())
        assertEquals(listOf("Old"), serverTrash.messages.map { it.mimeMessage.subject })
        // The next sync of the inbox and trash, asked for as a user asks for it, leaves the mail deleted for good gone.
        val asked = System.currentTimeMillis()
        val folders = listOf(0, 6).map { factory.mailboxRepository.findMailboxOfType(account.id, it) }
        folders.forEach { factory.syncServiceManager.requestSyncForMailbox("ann@localhost", AccountProtocolType.IMAP, it) }
        assertTrue(waitFor { folders.all { factory.mailboxRepository.getMailbox(it)!!.syncTime > asked } })
        assertEquals(listOf("New", "Old", "Seen"), (subjects(account) + subjects(account, 6)).sortedBy { it })
    }
}
