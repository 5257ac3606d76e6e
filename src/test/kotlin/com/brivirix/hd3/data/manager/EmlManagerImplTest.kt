package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.eml.EmlEmail
import com.brivirix.hd3.data.interactor.message.EmlMessageDownloadInteractor
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A mail is exported from its IMAP folder to an .eml file, which the EML parser reads back. */
class EmlManagerImplTest : ProgramTest() {
    @Test
    fun `an exported IMAP mail is the server's raw message and parses back to its envelope and attachment`() = runBlocking {
        val server = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP))).apply { start() }
        try {
            val raw = "From: Bob <bob@localhost>\r\nTo: ann@localhost\r\nSubject: Report\r\nMessage-ID: <r1@localhost>\r\n" +
                "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\nHello Ann\r\n" +
                "--b\r\nContent-Type: application/pdf; name=r.pdf\r\nContent-Disposition: attachment; filename=r.pdf\r\n\r\n%PDF\r\n--b--\r\n"
            server.setUser("ann@localhost", "ann", "secret")
                .deliver(MimeMessage(Session.getInstance(Properties()), raw.byteInputStream()))

            val factory = started.domainFactory
            val accounts = factory.accountRepository
            val account = accounts.createEmptyAccount().apply { emailAddress = "ann@localhost"; protocolType = AccountProtocolType.IMAP }
            HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "imap://ann:secret@localhost:${server.imap.port}")
            HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, "smtp://ann:secret@localhost:${server.imap.port}")
            accounts.commitSettings(account, "", null, null)
            val inbox = StoreRows.mailbox(started.database, account.id, "INBOX", 0L)
            val message = StoreRows.message(started.database, account.id, inbox, "1", "Report")

            val file = EmlMessageDownloadInteractor(factory)(EmlMessageDownloadInteractor.Param(account.id, message, "Report"))!!
            assertTrue(file.newBufferedInputStream().use { it.readBytes() }.toString(Charsets.ISO_8859_1).contains("Hello Ann"))

            val eml = file.newBufferedInputStream().use { factory.emlManager.parse(started.context, account.id, "", 14.1, it) }!!
            assertEquals("Report", eml.getSubject())
            assertEquals("bob@localhost", eml.getFrom()!!.address)
            assertEquals(listOf("ann@localhost"), eml.getTo()!!.map { it.address })
            assertTrue(eml.isExistAttachment())
        } finally {
            server.stop()
        }
    }

    @Test
    fun `an html mail naming a charset the JVM lacks parses back with its body`() {
        val raw = "From: bob@localhost\r\nSubject: Menu\r\nMIME-Version: 1.0\r\nContent-Type: text/html\r\n\r\n" +
            "<html><head><meta charset=\"iso-8859-8-i\"></head><body>Hello Ann</body></html>\r\n"
        val eml = raw.byteInputStream().buffered().use { started.domainFactory.emlManager.parse(started.context, 1, "", 14.1, it) }
        assertTrue((eml as EmlEmail).body.contains("Hello Ann"))
    }
}
