package com.brivirix.hd3.api.imap.store

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.service.imap.ImapCommandHandler
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The IMAP client tells a server that offers ID who it is, and a sync's end closes no folder that a call is using. */
class ImapStoreTest : ProgramTest() {
    @Test
    fun `a sync's end leaves the folder a call has open and closes the connection once the call is done`() = runBlocking {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP))).apply { start() }
        try {
            greenMail.setUser("ann@localhost", "ann", "secret").deliver(MimeMessage(Session.getInstance(Properties())).apply {
                subject = "Unread"
                setText("Hello Ann")
            })
            val account = imapAccount(greenMail)
            val factory = started.domainFactory
            val store = factory.getOrCreateStore(account) as ImapStore
            // A mark all read under way: the inbox is open, its unread mails not yet asked for, when a sync ends.
            val inbox = store.getFolder("INBOX")
            inbox.open(Folder.OpenMode.READ_WRITE)
            val connection = store.connectedStore()
            ImapCommandHandler(started.context, account, factory).processCommands(1)
            assertEquals(1, inbox.getUnreadMessages(null).size)
            inbox.close(false)
            assertFalse(connection.isConnected)
        } finally {
            greenMail.stop()
        }
    }

    @Test
    fun `the client sends its ID to a server offering ID`() {
        ServerSocket(0).use { server ->
            val received = CompletableFuture<String>()
            idServer(server, received)
            val account = account("ann@localhost", AccountProtocolType.IMAP, "imap://ann:secret@localhost:${server.localPort}")
            assertEquals(-1, started.domainFactory.getOrCreateStore(account).checkSettings(account.id, false)!!.resultCode)
            val id = received.get(10, TimeUnit.SECONDS)
            assertTrue(id.contains("\"name\" \"RendaVan\"") && id.contains("\"guid\" \""), id)
        }
    }

    /**
     * A stand-in for an IMAP server that offers ID, which GreenMail does not: it answers every
     * command of one client OK and hands on the client's ID command.
     */
    private fun idServer(server: ServerSocket, received: CompletableFuture<String>) = thread(isDaemon = true) {
        server.accept().use { socket ->
            val reader = socket.getInputStream().bufferedReader()
            val writer = socket.getOutputStream().bufferedWriter()
            fun send(line: String) = writer.run { write(line + "\r\n"); flush() }
            send("* OK [CAPABILITY IMAP4rev1 ID] ready")
            while (true) {
                val line = reader.readLine() ?: break
                val tag = line.substringBefore(' ')
                when (line.substringAfter(' ').substringBefore(' ').uppercase()) {
                    "CAPABILITY" -> send("* CAPABILITY IMAP4rev1 ID")
                    "ID" -> received.complete(line).also { send("* ID NIL") }
                    "LOGOUT" -> send("* BYE")
                }
                send("$tag OK done")
            }
        }
    }
}
