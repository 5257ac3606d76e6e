package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** An EWS account's calls go to the EWS address stored for it. */
class EwsSharedFolderTest : ProgramTest() {
    @Test
    fun `the shared-folder search of an EWS account posts to its stored EWS address`() {
        val requests = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                synchronized(requests) { requests += "${exchange.requestMethod} ${exchange.requestURI.path}" }
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        try {
            // Without the stored address the call would go to https://localhost/EWS/Exchange.asmx.
            val account = account("ann@localhost", AccountProtocolType.EWS, "https://ann:secret@localhost")
            started.domainFactory.accountRepository.updateEWSUrl(account.id, "http://localhost:${server.address.port}/ews/exchange.asmx", false, null)

            val engine = started.domainFactory.getOrCreateEngine(account) as SyncEngineServiceHandler
            val result = engine.nxEwsBrowseSharedFolderList(account.id, 2, true)

            assertEquals(-1, result.getInt("nx_error_code"))
            assertEquals("POST /ews/exchange.asmx", synchronized(requests) { requests.firstOrNull() })
        } finally {
            server.stop(0)
        }
    }
}
