package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** An EWS account's calls, and those of a shared mailbox it adds, go to the EWS address stored for the account. */
class EwsSharedFolderTest : ProgramTest() {
    @Test
    fun `the shared-folder search of an EWS account posts to its stored EWS address`() {
        val requests = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                synchronized(requests) { requests += "${exchange.requestMethod} ${exchange.requestURI.path}" }
                exchange.responseHeaders.add("Content-Type", "text/xml")
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { it.write(folder.toByteArray()) }
            }
            start()
        }
        try {
            // Without the stored address the call would go to https://localhost/EWS/Exchange.asmx.
            val account = account("ann@localhost", AccountProtocolType.EWS, "https://ann:secret@localhost")
            val url = "http://localhost:${server.address.port}/ews/exchange.asmx"
            started.domainFactory.accountRepository.updateEWSUrl(account.id, url, false, null)

            val engine = started.domainFactory.getOrCreateEngine(account) as SyncEngineServiceHandler
            val result = engine.nxEwsBrowseSharedFolderList(account.id, 2, true)

            assertEquals(-1, result.getInt("nx_error_code"))
            assertEquals("POST /ews/exchange.asmx", synchronized(requests) { requests.firstOrNull() })
            // A shared mailbox the account adds calls the same address.
            assertEquals(-1, engine.nxEwsAddShareMailbox(account.id, "bob@localhost").getInt("nx_error_code"))
            assertEquals(url, started.domainFactory.accountRepository.getAccount("bob@localhost")?.ewsUrl)
        } finally {
            server.stop(0)
        }
    }

    /** The server's answer to every call: the folder a GetFolder of a shared mailbox's folder finds. */
    private val folder = """<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"><s:Header/><s:Body>
        <m:GetFolderResponse xmlns:m="http://schemas.microsoft.com/exchange/services/2006/messages" xmlns:t="http://schemas.microsoft.com/exchange/services/2006/types">
        <m:ResponseMessages><m:GetFolderResponseMessage ResponseClass="Success"><m:ResponseCode>NoError</m:ResponseCode><m:Folders>
        <t:Folder><t:FolderId Id="bob-inbox"/></t:Folder></m:Folders></m:GetFolderResponseMessage></m:ResponseMessages></m:GetFolderResponse></s:Body></s:Envelope>"""
}
