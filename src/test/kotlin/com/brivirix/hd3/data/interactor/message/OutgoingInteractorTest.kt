package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.interactor.message.action.DeleteMessageInteractor
import com.brivirix.hd3.data.interactor.message.action.FollowActionInteractor
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.TrashAction
import com.brivirix.hd3.domain.model.UiEmail
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.icegreen.greenmail.imap.ImapServer
import com.icegreen.greenmail.store.MailFolder
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Flags
import jakarta.mail.Message.RecipientType
import jakarta.mail.Multipart
import jakarta.mail.Part
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * A mail put in the outbox is sent by SMTP at once, its recipients become recent contacts, and its copy is kept in
 * Sent with the text the recipients got; a mail that could not go out goes out on the next start. A draft that
 * reached the server's Drafts leaves it once sent, and its copy is kept in Sent; deleted for good from Trash, that copy leaves
 * the server's other drafts alone. A sent mail deleted for good before its Sent copy was appended stops no later up-sync.
 */
class OutgoingInteractorTest : ProgramTest() {
    @Test
    fun `a mail sent from the composer reaches the server and its recipients are remembered`() = runBlocking {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP)))
        greenMail.start()
        var smtpBack: GreenMail? = null
        try {
            val user = greenMail.setUser("ann@localhost", "ann", "secret")
            val serverSent = greenMail.managers.imapHostManager.createMailbox(user, "Sent")
            val factory = started.domainFactory
            val account = addAccount(greenMail)
            val from = Account(account.id, "ann@localhost", null, null, 1, false, false, false, 0, 0, emptyList())

            val files = listOf("menu.txt", "map.txt").map { Attachment(name = it, contentType = "text/plain", filePath = File(home, it).apply { writeText(it) }.path) }
            composer().uiSendDraftMessage(account.id, UiEmail(0, from, to = "bob@localhost", cc = "carl@localhost", subject = "Lunch", bodyText = "At noon", bodyHtml = "<p>At noon</p>", attachments = files))

            assertEquals(true, greenMail.waitForIncomingEmail(10_000, 2))
            val received = greenMail.receivedMessages
            assertEquals(listOf("Lunch", "Lunch"), received.map { it.subject })
            val first = received.first()
            assertEquals(listOf("bob@localhost", "carl@localhost"), listOf(RecipientType.TO, RecipientType.CC).map { first.getRecipients(it).single().toString() })
            assertEquals(setOf("bob@localhost", "carl@localhost"), factory.recentOutgoingContactsRepository.getContacts(account.id).map { it.emailAddress }.toSet())
            // The sent mail is kept in Sent, and the folder's sync that the send asks for puts its copy on the server.
            val sent = factory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 5)
            assertEquals(listOf("Lunch"), started.database.messageQueries.forIdsByMailboxKey(sent.id).executeAsList().map { factory.messageRepository.getMessage(it)!!.subject })
            waitFor { serverSent.messages.isNotEmpty() }
            assertEquals(listOf("Lunch"), serverSent.messages.map { it.mimeMessage.subject })
            fun text(part: Part): String? = if (part.isMimeType("text/plain")) part.content as String
                else (part.content as? Multipart)?.let { parts -> (0 until parts.count).firstNotNullOfOrNull { text(parts.getBodyPart(it)) } }
            assertEquals(listOf("At noon", "At noon"), listOf(first, serverSent.messages.single().mimeMessage).map { text(it)?.trim() })

            // A mail that fails while SMTP is down stays in the outbox and goes out when the program starts again with SMTP back.
            greenMail.smtp.stopService()
            composer().uiSendDraftMessage(account.id, UiEmail(0, from, to = "bob@localhost", subject = "Dinner", bodyText = "At eight"))
            assertEquals(listOf("Dinner"), subjects(account, 4))
            stop()
            smtpBack = GreenMail(ServerSetup(greenMail.smtp.port, "localhost", ServerSetup.PROTOCOL_SMTP)).apply { setUser("ann@localhost", "ann", "secret"); start() }
            start()
            assertEquals(true, smtpBack.waitForIncomingEmail(30_000, 1))
            assertEquals(listOf("Dinner"), smtpBack.receivedMessages.map { it.subject })
        } finally {
            greenMail.stop()
            smtpBack?.stop()
        }
    }

    @Test
    fun `a sent draft leaves the server's Drafts and keeps its Sent copy`() = runBlocking {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP)))
        greenMail.start()
        var imapBack: ImapServer? = null
        try {
            val user = greenMail.setUser("ann@localhost", "ann", "secret")
            val (serverSent, serverDrafts, serverTrash) = listOf("Sent", "Drafts", "Trash").map { greenMail.managers.imapHostManager.createMailbox(user, it) }
            serverDrafts.appendMessage(GreenMailUtil.createTextEmail("ann@localhost", "ann@localhost", "Old draft", "Old", greenMail.imap.serverSetup), Flags(), Date())
            val factory = started.domainFactory
            val account = addAccount(greenMail)
            val from = Account(account.id, "ann@localhost", null, null, 1, false, false, false, 0, 0, emptyList())
            val drafts = mapOf("Plan A" to "bob@localhost", "Plan B" to "carl@localhost", "Plan C" to null)
                .map { (subject, to) -> UiEmail(0, from, draftType = 1, to = to, subject = subject, bodyText = subject) }
                .map { it.copy(id = composer().uiSaveDraftMessage(account.id, it)) }
            fun sync(vararg types: Int) = types.forEach {
                factory.syncServiceManager.requestSyncForMailbox("ann@localhost", AccountProtocolType.IMAP, factory.mailboxRepository.findMailboxOfType(account.id, it))
            }
            fun server(folder: MailFolder) = folder.messages.map { it.mimeMessage.subject }.sorted()
            sync(0)
            assertTrue(waitFor { drafts.all { factory.messageRepository.getMessage(it.id)!!.serverId != null } })
            assertEquals(listOf("Old draft", "Plan A", "Plan B", "Plan C"), server(serverDrafts))

            drafts.forEach { composer().uiSendDraftMessage(account.id, it) }
            assertEquals(true, greenMail.waitForIncomingEmail(10_000, 2))
            assertTrue(waitFor { factory.messageRepository.getMessage(drafts[2].id)!!.flagErrorDetail == 65620 })
            sync(0, 5, 3)
            assertTrue(waitFor { server(serverDrafts) == listOf("Old draft", "Plan C") && server(serverSent) == listOf("Plan A", "Plan B") }, server(serverSent).toString())
            // The next sync of Sent keeps both sent drafts, and "Plan C", with no recipient, stays in the outbox.
            val asked = System.currentTimeMillis()
            sync(5)
            assertTrue(waitFor { factory.mailboxRepository.getMailbox(factory.mailboxRepository.findMailboxOfType(account.id, 5))!!.syncTime > asked })
            assertEquals(listOf("Plan A", "Plan B"), subjects(account, 5).sortedBy { it })
            assertEquals(listOf("Plan C"), subjects(account, 4))

            // "Plan D", sent while IMAP is down, is deleted for good from Sent with no server id; Plan A's flag and Plan B's move still go up.
            greenMail.imap.stopService()
            val planD = composer().uiSendDraftMessage(account.id, UiEmail(0, from, to = "bob@localhost", subject = "Plan D", bodyText = "Plan D"))
            assertTrue(waitFor { factory.messageRepository.getMessage(planD)?.mailboxKey == factory.mailboxRepository.findMailboxOfType(account.id, 5) })
            DeleteMessageInteractor(factory)(setOf(planD), MessageActionOption(moveToTrash = TrashAction.PermanentlyDelete))
            imapBack = ImapServer(greenMail.imap.serverSetup, greenMail.managers).apply { startService() }
            FollowActionInteractor(factory)(setOf(drafts[0].id), 1, MessageActionOption.single)
            DeleteMessageInteractor(factory)(setOf(drafts[1].id), MessageActionOption.single)
            assertTrue(waitFor { server(serverTrash) == listOf("Plan B") && !factory.messageRepository.hasMessageInUpdateMessages(listOf(drafts[1].id)) })
            assertTrue(serverSent.messages.single().isSet(Flags.Flag.FLAGGED))
            // Plan B deleted for good from Trash leaves the server's own "Old draft" in Drafts and stays gone after the next Trash sync.
            DeleteMessageInteractor(factory)(setOf(drafts[1].id), MessageActionOption(moveToTrash = TrashAction.PermanentlyDelete))
            assertTrue(waitFor { server(serverTrash).isEmpty() }, server(serverDrafts).toString())
            assertEquals(listOf("Old draft", "Plan C"), server(serverDrafts))
            val trashSync = System.currentTimeMillis()
            sync(6)
            assertTrue(waitFor { factory.mailboxRepository.getMailbox(factory.mailboxRepository.findMailboxOfType(account.id, 6))!!.syncTime > trashSync })
            assertEquals(emptyList<String>(), subjects(account, 6))
        } finally {
            imapBack?.stopService()
            greenMail.stop()
        }
    }
}
