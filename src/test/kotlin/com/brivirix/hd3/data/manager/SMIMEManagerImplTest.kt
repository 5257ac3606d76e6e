package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.Identities
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.InAppSMIMEStorePrefsImpl
import com.brivirix.hd3.data.keystore.SMIMEKeyStore
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.model.smime.SMIMEUiStatus
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.engine.smime.BcSMIMEManager
import java.io.File
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cms.CMSEnvelopedData
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.util.Selector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * .p12 identities imported into the program's key store, opened with the app-lock PIN, are listed; a mail
 * signed, and one signed and encrypted to a recipient whose certificate is held, open and verify; each account signs
 * with its own identity; a changed signed mail fails.
 */
class SMIMEManagerImplTest : ProgramTest() {
    @Test
    fun `a sealed mail opens and verifies with the imported keys, a signed one verifies, and a changed one does not`() {
        val program = started.domainFactory
        assertTrue(program.certificateKeyRepository.getSMIMEInAppIDCertificatesList().isEmpty())
        program.policyRepository.getPasswordManager().setPassword("123456")
        val store = InAppSMIMEStorePrefsImpl(program.fileManager, program.envManager, program.nfmCypher, "123456".toCharArray())
        try {
            for (address in listOf("ann@localhost", "bob@localhost")) {
                SMIMEKeyStore(store, program).updateKeyStore(EasKeyStore.makeAliasFromEmailAddress(address), Identities.p12(address), Identities.PASSWORD)
            }
            val listed = program.certificateKeyRepository.getSMIMEInAppIDCertificatesList()
            assertEquals(setOf("CN=ann@localhost", "CN=bob@localhost"), listed.map { it.certificates.first().subjectX500Principal.name }.toSet())

            val smime = SMIMEManagerImpl(started.context, program)
            val ann = program.accountRepository.getAccount(StoreRows.account(started.database, "ann@localhost"))!!
            val bob = program.accountRepository.getAccount(StoreRows.account(started.database, "bob@localhost"))!!
            val message = program.messageRepository.createEmptyMessage().apply { id = 7L; to = "bob@localhost" }
            fun write(signed: Boolean, secured: Boolean, account: AccountEntity = ann): ByteArray {
                val file = File(home, "out.eml").apply { writeText("Subject: Plan\r\nContent-Type: text/plain\r\n\r\nSecret plan\r\n") }
                assertEquals(SMIMEStatus.SUCCESS, smime.makeRfc822Output(account, message, null, false, ProxyIFile(file), signed, secured, false))
                return file.readBytes()
            }
            // The MIME as the S/MIME fetch stores it for the message, then read back by the engine.
            fun open(mime: ByteArray): SMIMEUiStatus {
                program.fileManager.getEncryptedMIME(ann.id, message.id).writeBytes(mime)
                return smime.decryptOrVerify(ann, message, null).uiStatus
            }

            val sealed = write(signed = true, secured = true)
            assertFalse(String(sealed, Charsets.ISO_8859_1).contains("Secret plan"))
            assertEquals(SMIMEUiStatus.SMIME_ERROR_NO, open(sealed))
            // Each account signs with the identity its address names.
            for (account in listOf(bob, ann)) {
                val fromAccount = BcSMIMEManager.cmsContent(write(signed = true, secured = false, account))!!
                @Suppress("UNCHECKED_CAST")
                val signer = CMSSignedData(fromAccount).run { certificates.getMatches(signerInfos.signers.single().sid as Selector<X509CertificateHolder>).single() }
                assertEquals("CN=${account.emailAddress}", signer.subject.toString())
                assertEquals(SMIMEUiStatus.SMIME_ERROR_NO, open(fromAccount))
            }
            val signed = BcSMIMEManager.cmsContent(write(signed = true, secured = false))!!
            val at = String(signed, Charsets.ISO_8859_1).indexOf("Secret plan")
            assertEquals(SMIMEUiStatus.SMIME_ERROR, open(signed.copyOf().also { it[at] = 's'.code.toByte() }))
            // A Bcc recipient gets the mail though its header is left out, so it is sealed for them too.
            message.apply { to = null; bcc = "bob@localhost" }
            assertEquals(2, CMSEnvelopedData(BcSMIMEManager.cmsContent(write(signed = false, secured = true))!!).recipientInfos.size())
        } finally {
            store.clearAll()
        }
    }
}
