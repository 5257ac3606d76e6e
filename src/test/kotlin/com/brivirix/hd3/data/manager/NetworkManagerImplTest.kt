package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.Identities
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.InAppClientCertStorePrefsImpl
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import java.util.Properties
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** An Exchange ActiveSync account's HTTP client is made, with its client certificate held in the program's key store. */
class NetworkManagerImplTest : ProgramTest() {
    @Test
    fun `an EAS HTTP client is made and the account's client certificate reads back`() {
        val program = started.domainFactory
        val alias = EasKeyStore.makeAliasFromEmailAddress("ann@localhost")
        val store = InAppClientCertStorePrefsImpl(program.fileManager, program.envManager, program.nfmCypher, CharArray(0))
        try {
            EasKeyStore(store).updateKeyStore(started.context, alias, Identities.p12("ann@localhost"), Identities.PASSWORD)
            assertEquals(Identities.PASSWORD, program.certificateKeyRepository.getAppClientCertificate(alias)?.second)
            val properties = Properties().apply {
                setProperty("Host", "localhost")
                setProperty("User", "ann")
                setProperty("Password", "secret")
                setProperty("UseSSL", "T")
                setProperty("ClientCertAlias", alias)
            }
            assertNotNull(program.networkManager.createHttpClient(properties))
        } finally {
            store.clearAll()
        }
    }

    @Test
    fun `the Graph tokens of an Azure AD sign-in without an email address are asked for and come back none`() {
        val program = started.domainFactory
        val account = program.accountRepository.createEmptyAccount()
        val hostAuth = program.accountRepository.getOrCreateHostAuthRecv(account)!!.apply {
            extra1 = ADALAuthPackedString.create("https://localhost/common", "client", null, "ann", "refresh").toSecureString()
            extra2 = "token".toSecureString()
        }
        assertNull(program.networkManager.retrieveOBOToken(account, hostAuth))
        assertFalse(GraphManagerImpl(started.context, program).checkAccessToken(account, hostAuth))
    }
}
