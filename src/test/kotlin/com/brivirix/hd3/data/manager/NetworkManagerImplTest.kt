package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.Identities
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.InAppClientCertStorePrefsImpl
import java.util.Properties
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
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
}
