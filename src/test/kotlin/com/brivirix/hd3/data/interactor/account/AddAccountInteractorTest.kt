package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.data.ProgramTest
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** An IMAP account is validated, added and given its folder list, and its first sync brings the inbox's mail down. */
class AddAccountInteractorTest : ProgramTest() {
    @Test
    fun `an added IMAP account's first sync stores its inbox's mail`() {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP)))
        greenMail.start()
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Welcome", "Hello Ann", greenMail.smtp.serverSetup)
            val account = addAccount(greenMail)
            assertEquals(listOf("Welcome"), subjects(account))
        } finally {
            greenMail.stop()
        }
    }
}
