package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A sync request for an IMAP account's folder brings the server's new mail down. */
class SyncServiceManagerImplTest : ProgramTest() {
    @Test
    fun `a requested folder sync brings new mail down`() {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP))).apply { start() }
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Welcome", "Hello Ann", greenMail.smtp.serverSetup)
            val account = addAccount(greenMail)

            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Agenda", "For Monday", greenMail.smtp.serverSetup)
            val factory = started.domainFactory
            factory.syncServiceManager.requestSyncForMailbox("ann@localhost", AccountProtocolType.IMAP, factory.mailboxRepository.findMailboxOfType(account.id, 0))
            waitFor { subjects(account).size == 2 }
            assertEquals(setOf("Welcome", "Agenda"), subjects(account).toSet())
        } finally {
            greenMail.stop()
        }
    }
}
