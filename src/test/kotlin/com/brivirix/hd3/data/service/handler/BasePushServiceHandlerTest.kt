package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.data.ProgramTest
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Job 13: mail delivered to an IMAP account that idles on its inbox comes into the store by itself. */
class BasePushServiceHandlerTest : ProgramTest() {
    @Test
    fun `mail delivered to an idling account appears by itself`() {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP))).apply { start() }
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Welcome", "Hello Ann", greenMail.smtp.serverSetup)
            val account = addAccount(greenMail)
            // The engine's start sets the push of the accounts stored going.
            started.domainFactory.accountRepository.updateSyncInterval(account.id, PUSH)
            stop()
            start()

            // The second mail comes while the IDLE outlives the sync that brought the first.
            for (subject in listOf("First", "Second")) {
                GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", subject, "Hello Ann", greenMail.smtp.serverSetup)
                assertTrue(waitFor { subject in subjects(account) }, subject)
            }
        } finally {
            greenMail.stop()
        }
    }

    private companion object {
        const val PUSH = -2
    }
}
