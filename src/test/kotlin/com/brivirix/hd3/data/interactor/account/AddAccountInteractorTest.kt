package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Job 6: an IMAP account is validated, added and given its folder list, and its first sync brings the inbox's mail down. */
class AddAccountInteractorTest : ProgramTest() {
    @Test
    fun `an added IMAP account's first sync stores its inbox's mail`() = runBlocking {
        val greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP, ServerSetupTest.SMTP)))
        greenMail.start()
        try {
            greenMail.setUser("ann@localhost", "ann", "secret")
            GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "Welcome", "Hello Ann", greenMail.smtp.serverSetup)
            val factory = started.domainFactory
            val accounts = factory.accountRepository
            val account = accounts.createEmptyAccount().apply {
                emailAddress = "ann@localhost"
                protocolType = AccountProtocolType.IMAP
            }
            HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "imap://ann:secret@localhost:${greenMail.imap.port}")
            HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, "smtp://ann:secret@localhost:${greenMail.smtp.port}")

            val validated = AccountSetupValidateInteractor(factory)(AccountSetupValidateInteractor.Param(account, AccountSetupValidateInteractor.Mode.Both, false))
            assertEquals(-1 to -1, validated.resultCode to validated.outgoingResultCode)
            AddAccountInteractor(factory)(AddAccountInteractor.Param(account, syncEmail = true, supportEmail = true))
            AccountSetupAutoVerifyOperation(factory)(AccountSetupAutoVerifyOperation.Param(account.id, account.flags, null, account.displayName, false, null))

            val subjects = { started.database.messageQueries.forIdsByMailboxKey(factory.mailboxRepository.findMailboxOfType(account.id, 0)).executeAsList().map { factory.messageRepository.getMessage(it)?.subject } }
            val until = System.currentTimeMillis() + 30_000
            while (subjects().isEmpty() && System.currentTimeMillis() < until) Thread.sleep(200)
            assertEquals(listOf("Welcome"), subjects())
        } finally {
            greenMail.stop()
        }
    }
}
