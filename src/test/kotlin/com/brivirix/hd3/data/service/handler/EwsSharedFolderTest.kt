package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.status.SyncFrom
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * An EWS account's calls, and those of a shared mailbox it adds, go to the EWS address stored for the account; a mailbox
 * keeps the server's sync state and its failures from one sync to the next.
 */
class EwsSharedFolderTest : ProgramTest() {
    private val requests = mutableListOf<String>()
    private val servers = mutableListOf<HttpServer>()
    private var failing = false

    @AfterEach
    fun stopServers() = servers.forEach { it.stop(0) }

    @Test
    fun `the shared-folder search of an EWS account posts to its stored EWS address`() {
        // Without the stored address the call would go to https://localhost/EWS/Exchange.asmx.
        val ann = ewsAccount("ann", "A")
        assertEquals(-1, engine(ann).nxEwsBrowseSharedFolderList(ann.id, 2, true).getInt("nx_error_code"))
        assertTrue(synchronized(requests) { requests.first() }.startsWith("POST /ews/exchange.asmx"))
        // A shared mailbox an account adds calls the account's address, and its first sync stores its mail from there.
        val bob = share(ann, "bob@localhost")
        assertEquals(ann.ewsUrl, bob.ewsUrl)
        val dave = share(ewsAccount("carl", "B"), "dave@localhost")
        assertEquals(listOf("A mail 1", "A mail 2"), subjects(bob, 1).sortedBy { it })
        assertEquals(listOf("B mail 1", "B mail 2"), subjects(dave, 1).sortedBy { it })
        assertEquals(124, engine(ann).nxEwsAddShareMailbox(ann.id, "nobody@localhost").getInt("nx_error_code"))
    }

    @Test
    fun `a mailbox's next sync sends the server's sync state and reads back its failures`() {
        val bob = share(ewsAccount("ann", "A"), "bob@localhost")
        sync(bob)
        assertTrue(waitFor { synchronized(requests) { requests.any { "<m:SyncState>A-state-1</m:SyncState>" in it } } }, "the next sync's state")
        // Syncs that the server's changes start and that fail count their failures, each from the one before.
        failing = true
        val inbox = started.domainFactory.mailboxRepository.findMailboxOfType(bob.id, 1)
        for (count in 1..2) {
            started.domainFactory.easCommandRepository.enqueue(inbox, bob.id, 1, "SYNC_FROM_PING")
            started.domainFactory.syncServiceManager.syncPending(bob)
            assertTrue(waitFor { SyncFrom.getFailCount(started.domainFactory.mailboxRepository.getMailbox(inbox)?.syncResult) >= count }, "failure $count")
        }
    }

    private fun engine(account: AccountEntity) = started.domainFactory.getOrCreateEngine(account) as SyncEngineServiceHandler

    /** The shared mailbox [email] that [owner] adds, once the first sync that adding it requests stored its two mails. */
    private fun share(owner: AccountEntity, email: String): AccountEntity {
        assertEquals(-1, engine(owner).nxEwsAddShareMailbox(owner.id, email).getInt("nx_error_code"))
        val shared = started.domainFactory.accountRepository.getAccount(email)!!
        assertTrue(waitFor { subjects(shared, 1).size == 2 }, "the first sync of $email")
        return shared
    }

    /** Requests the sync of [account]'s inbox, as a user does who opens it. */
    private fun sync(account: AccountEntity) = started.domainFactory.syncServiceManager.requestSyncForMailboxes(
        account.emailAddress, account.protocolType, listOf(started.domainFactory.mailboxRepository.findMailboxOfType(account.id, 1)))

    /** An EWS account of [user]@localhost, its stored EWS address a local server [name] that serves it. */
    private fun ewsAccount(user: String, name: String): AccountEntity {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                synchronized(requests) { requests += "${exchange.requestMethod} ${exchange.requestURI.path} $body" }
                exchange.responseHeaders.add("Content-Type", "text/xml")
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { it.write(answer(name, body).toByteArray()) }
            }
            start()
        }
        servers += server
        val url = "http://localhost:${server.address.port}/ews/exchange.asmx"
        return account("$user@localhost", AccountProtocolType.EWS, "https://$user:secret@localhost").apply {
            ewsUrl = url
            started.domainFactory.accountRepository.updateEWSUrl(id, url, false, null)
        }
    }

    /**
     * Server [name]'s answer to a call: the inbox of any mailbox but nobody's; two mails in it, the first sync's
     * changes, and none after; a failed sync while [failing]; an error to any other call.
     */
    private fun answer(name: String, body: String): String {
        val ok = """ResponseClass="Success"><m:ResponseCode>NoError</m:ResponseCode>"""
        val mails = (1..2).map {
            """<t:Message><t:ItemId Id="$name-$it"/><t:Subject>$name mail $it</t:Subject><t:DateTimeReceived>2026-01-0${it}T10:00:00Z</t:DateTimeReceived>
                <t:HasAttachments>false</t:HasAttachments><t:ToRecipients/><t:CcRecipients/><t:From><t:Mailbox><t:EmailAddress>ann@localhost</t:EmailAddress></t:Mailbox></t:From>
                <t:InternetMessageId>&lt;$name-$it@localhost&gt;</t:InternetMessageId><t:IsRead>false</t:IsRead></t:Message>"""
        }
        val (operation, messages) = when {
            "<m:GetFolder>" in body && """Id="inbox"""" in body && "nobody" !in body ->
                "GetFolder" to listOf("""$ok<m:Folders><t:Folder><t:FolderId Id="$name-inbox"/></t:Folder></m:Folders>""")
            "<m:SyncFolderItems>" in body && !failing -> "SyncFolderItems" to listOf(ok + "<m:SyncState>$name-state-1</m:SyncState>" +
                "<m:IncludesLastItemInRange>true</m:IncludesLastItemInRange><m:Changes>${if ("<m:SyncState>" in body) "" else mails.joinToString("") { "<t:Create>$it</t:Create>" }}</m:Changes>")
            "<m:GetItem>" in body -> "GetItem" to mails.map { "$ok<m:Items>$it</m:Items>" }
            else -> Regex("<m:(\\w+)").find(body)!!.groupValues[1] to
                listOf("""ResponseClass="Error"><m:MessageText>none</m:MessageText><m:ResponseCode>ErrorItemNotFound</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey>""")
        }
        return """<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"><s:Header/><s:Body>
            <m:${operation}Response xmlns:m="http://schemas.microsoft.com/exchange/services/2006/messages" xmlns:t="http://schemas.microsoft.com/exchange/services/2006/types">
            <m:ResponseMessages>${messages.joinToString("") { "<m:${operation}ResponseMessage $it</m:${operation}ResponseMessage>" }}</m:ResponseMessages></m:${operation}Response></s:Body></s:Envelope>"""
    }
}
