package com.brivirix.hd3.data.interactor.folder

import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.service.imap.ImapCommandHandler
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.status.UiFolderType
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** An IMAP account's folders, typed by name where the server gives no special use, make its folder tree, which follows the folder commands. */
class FolderManageTest : ProgramTest() {
    @Test
    fun `the folder tree lists the server's folders and follows a create, rename, move and delete`() = runBlocking {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP))).apply { start() }
        try {
            val user = greenMail.setUser("ann@localhost", "ann", "secret")
            listOf("Sent", "Junk", "Old", "Misc", "Parent").forEach { greenMail.managers.imapHostManager.createMailbox(user, it) }
            val factory = started.domainFactory
            val account = imapAccount(greenMail)
            assertEquals(0, ImapCommandHandler(started.context, account, factory).folderSync())
            val owner = Account(account.id, "ann@localhost", null, null, 1, false, false, false, 0, 0, emptyList())
            suspend fun tree() = factory.folderRepository.getFolders(owner, false).associate { it.serverId to it.type }
            assertEquals(mapOf("INBOX" to UiFolderType.INBOX, "Sent" to UiFolderType.SENT, "Junk" to UiFolderType.JUNK, "Old" to 101, "Misc" to 101, "Parent" to 101), tree())

            fun folder(serverId: String) = factory.mailboxRepository.findMailbox(account.id, serverId)!!.let { Folder(it.id, account.id, it.displayName!!, it.type) }
            FolderCreateInteractor(factory)(account.id, Folder(-1L, account.id, "", 0), "Reports")
            FolderCreateInteractor(factory)(account.id, folder("Parent"), "Sub")
            FolderRenameInteractor(factory)(account.id, folder("Old"), "New")
            FolderMoveInteractor(factory)(account.id, folder("Parent"), folder("Misc"))
            val changed = setOf("INBOX", "Sent", "Junk", "Parent", "Parent.Sub", "Parent.Misc", "Reports", "New")
            val until = System.currentTimeMillis() + 30_000
            while (tree().keys != changed && System.currentTimeMillis() < until) Thread.sleep(200)
            assertEquals(changed, tree().keys)

            FolderDeleteInteractor(factory)(account.id, folder("Reports"))
            while (tree().keys != changed - "Reports" && System.currentTimeMillis() < until + 30_000) Thread.sleep(200)
            assertEquals(changed - "Reports", tree().keys)
        } finally {
            greenMail.stop()
        }
    }

    @Test
    fun `emptying a Gmail label deletes its mails on the server and in the store`() = runBlocking {
        // The Gmail API's listing names one mail under the label; its batch delete answers with no content.
        var deletes = 0
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/gmail/v1/users/me/messages") { exchange ->
                val body = """{"messages":[{"id":"m1"}]}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            createContext("/gmail/v1/users/me/messages/batchDelete") { exchange ->
                deletes++
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
        val google = GoogleOperation.baseUrl
        GoogleOperation.baseUrl = "http://localhost:${server.address.port}"
        try {
            val account = account("ann@gmail.com", AccountProtocolType.GMAIL, "gmail://ann:token@localhost")
            val label = StoreRows.mailbox(started.database, account.id, "Label_1", 1L)
            StoreRows.message(started.database, account.id, label, "m1", "Old news")
            val owner = Account(account.id, "ann@gmail.com", null, null, 1, false, false, false, 0, 0, emptyList())

            val status = EmptyFolderInteractor(owner, started.domainFactory)(Folder(label, account.id, "Label_1", 1), false)

            assertEquals(0 to 1, status to deletes)
            assertEquals(emptyList<Long>(), started.database.messageQueries.forIdsByMailboxKey(label).executeAsList())
        } finally {
            GoogleOperation.baseUrl = google
            server.stop(0)
        }
    }
}
