package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.model.CredentialProxy
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** An account is stored with its host auths and listed; its password and tokens are kept encrypted. */
class AccountRepositoryImplTest : ProgramTest() {
    @Test
    fun `an account saved with its host auths is listed and reads back its secrets, which its rows hold encrypted`() {
        val accounts = started.domainFactory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@example.com"
            displayName = "Ann"
            protocolType = AccountProtocolType.IMAP
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "imap+ssl://ann:s%40cret@imap.example.com")
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, "smtp+tls://ann:s%40cret@smtp.example.com")
        account.hostAuthRecv!!.credential = CredentialProxy(-1, "google", "access-token".toSecureString(), "refresh-token".toSecureString(), 1234L)
        accounts.commitSettings(account, "Sent from my desktop", null, null)

        val stored = accounts.getAccounts().single()
        assertEquals(account.id, stored.id)
        assertEquals(stored.id, accounts.getAccount("ann@example.com")!!.id)
        assertEquals(listOf("ann@example.com"), accounts.getAccountEmails())

        val recv = accounts.getOrCreateHostAuthRecv(stored)!!
        assertEquals(listOf("imap", "imap.example.com", "993", "ann", "s@cret"),
            listOf(recv.protocol, recv.address, recv.port.toString(), recv.loginId, recv.password!!.toInsecureString()))
        assertEquals(HostAuthEntity.FLAG_SSL or HostAuthEntity.FLAG_AUTHENTICATE, recv.flags)
        val send = accounts.getOrCreateHostAuthSend(stored)!!
        assertEquals(listOf("smtp.example.com", "587", "s@cret"), listOf(send.address, send.port.toString(), send.password!!.toInsecureString()))
        // Both sides share the one credential, whose tokens are read back through the cypher.
        assertEquals(recv.credentialKey, send.credentialKey)
        val credential = started.domainFactory.hostAuthRepository.getCredential(recv, true)!!
        assertEquals("refresh-token", credential.refreshToken!!.toInsecureString())

        val db = started.database
        val row = db.hostAuthQueries.restoreHostAuthWithId(stored.hostAuthKeyRecv).executeAsOne()
        assertFalse(row.password!!.contains("cret"))
        val tokens = db.credentialQueries.restoreCredentialsWithId(recv.credentialKey).executeAsOne()
        assertFalse(tokens.accessToken!!.contains("access"))
    }

    @Test
    fun `an autodiscover redirect moves the account to the redirect's host`() {
        val accounts = started.domainFactory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@example.com"
            protocolType = AccountProtocolType.EAS
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "eas+ssl://ann:secret@old.example.com")
        accounts.commitSettings(account, "", null, null)

        assertTrue(accounts.updateHostAddress(account, "https://mail.example.com/autodiscover/autodiscover.xml"))
        assertEquals("mail.example.com", started.database.hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeyRecv).executeAsOne().address)
    }

    @Test
    fun `a plain-http autodiscover redirect leaves an account secured by TLS alone on its host`() {
        val accounts = started.domainFactory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@example.com"
            protocolType = AccountProtocolType.EAS
        }
        val recv = accounts.getOrCreateHostAuthRecv(account)!!
        HostAuthEntity.setHostAuthFromString(recv, "eas+tls://ann:secret@old.example.com")
        accounts.commitSettings(account, "", null, null)
        val redirect = "http://mail.example.com/autodiscover/autodiscover.xml"

        assertTrue(recv.isNotSecureRedirection(redirect))
        assertTrue(accounts.updateHostAddress(account, redirect))
        assertEquals("old.example.com", started.database.hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeyRecv).executeAsOne().address)
    }
}
