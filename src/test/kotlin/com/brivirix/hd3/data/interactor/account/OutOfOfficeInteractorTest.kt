package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.ExchangeOOFContent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A Gmail account's out-of-office reply, set and read through the interactors against a local Gmail API. */
class OutOfOfficeInteractorTest : ProgramTest() {
    @Test
    fun `a Gmail out-of-office reply is set on the server and read back`() {
        // The Gmail API's vacation setting: a PUT stores its body (which Google's client gzips), a GET answers the stored one.
        var vacation = "{}"
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/gmail/v1/users/me/settings/vacation") { exchange ->
                if (exchange.requestMethod == "PUT") vacation = GZIPInputStream(exchange.requestBody).readBytes().decodeToString()
                val body = vacation.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val google = GoogleOperation.baseUrl
        GoogleOperation.baseUrl = "http://localhost:${server.address.port}"
        try {
            val account = account("ann@gmail.com", AccountProtocolType.GMAIL, "gmail://ann:token@localhost")
            val reply = ExchangeOOFContent().apply { state = 1; internalReply = "<p>Back on Friday</p>" }

            val set = runBlocking { SetOutOfOfficeInteractor(started.domainFactory)(account.id, reply) }
            val read = runBlocking { GetOutOfOfficeInteractor(started.domainFactory)(account.id) }.getOrThrow()

            assertEquals(true, set.getOrThrow())
            assertEquals(1 to "<p>Back on Friday</p>", read.state to read.internalReply)
        } finally {
            GoogleOperation.baseUrl = google
            server.stop(0)
        }
    }
}
