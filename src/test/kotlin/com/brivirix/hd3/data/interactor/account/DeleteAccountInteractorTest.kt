package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** Deleting an account wipes its mail and folders; once no account is left, the app-wide state goes too. */
class DeleteAccountInteractorTest : ProgramTest() {
    @Test
    fun `deleting the last account removes it with its mail and folders and clears the workspace`() = runBlocking {
        val factory = started.domainFactory
        val db = started.database
        val accounts = factory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@example.com"
            protocolType = AccountProtocolType.IMAP
        }
        accounts.commitSettings(account, "", null, null)
        val inbox = StoreRows.mailbox(db, account.id, "INBOX", 0L)
        val message = StoreRows.message(db, account.id, inbox, "42", "Hello")
        assertEquals("ann@example.com", factory.workspaceRepository.primaryEmail)

        DeleteAccountInteractor(factory)(account.id)

        assertNull(accounts.getAccount(account.id))
        assertFalse(accounts.hasAccount())
        assertNull(factory.messageRepository.getMessage(message))
        assertNull(factory.mailboxRepository.getMailbox(inbox))
        assertNull(factory.workspaceRepository.primaryEmail)
    }
}
