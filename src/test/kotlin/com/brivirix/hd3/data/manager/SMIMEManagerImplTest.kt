package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.SMIMEKeyStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.model.smime.SMIMEUiStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.domain.platform.cypher.store.InAppSMIMEStore
import com.brivirix.hd3.engine.smime.BcSMIMEManager
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemWriter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

/** Job 25: a mail signed and encrypted with the account's in-app certificate opens and verifies; a changed signed mail fails. */
class SMIMEManagerImplTest : ProgramTest() {
    /** The in-app key store as it reads once opened with the user's PIN, which only a user interface asks for. */
    private class OpenedStore(private val entries: Map<String, String>) : InAppSMIMEStore {
        override fun hasSecureData() = entries.isNotEmpty()
        override fun clearAll() = Unit
        override fun getAll() = entries
        override fun getString(key: String?, defValue: String?) = entries[key] ?: defValue
        override fun save(base64: String?, pwdEncoding: String?, accountKey: String?) = Unit
        override fun decrypted(inputStream: InputStream, outputStream: OutputStream) = Unit
        override fun decryptedMimeFile(encryptedFile: IFile, decryptedFile: IFile) = false
        override fun encrypted(decryptedFile: IFile, encryptedFile: IFile) = false
    }

    @Test
    fun `a sealed mail opens and verifies with the account's key, a signed one verifies, and a changed one does not`() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Name("CN=ann@localhost")
        val now = System.currentTimeMillis()
        val certificate = JcaX509CertificateConverter().getCertificate(
            JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(now - 86_400_000), Date(now + 86_400_000), name, keys.public)
                .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private))
        )
        val pem = StringWriter().also { out ->
            PemWriter(out).use { it.writeObject(PemObject("PRIVATE KEY", keys.private.encoded)); it.writeObject(PemObject("CERTIFICATE", certificate.encoded)) }
        }.toString()
        val base64 = Base64.getEncoder()
        val store = OpenedStore(mapOf("cert_ann" to base64.encodeToString(certificate.encoded), "cert_ann_pem" to base64.encodeToString(pem.toByteArray())))

        val program = started.domainFactory
        val certificates = CertificateKeyRepositoryImpl(program.fileManager, EasKeyStore(null), SMIMEKeyStore(store, program))
        val factory = object : DomainFactory by program {
            override fun getCertificateKeyRepository() = certificates
        }
        SMIMEManagerFactory.init(factory)
        val smime = SMIMEManagerImpl(started.context, factory)
        val account = program.accountRepository.getAccount(StoreRows.account(started.database, "ann@localhost"))!!
        val message = program.messageRepository.createEmptyMessage().apply { id = 7L }
        fun write(signed: Boolean, secured: Boolean): ByteArray {
            val file = File(home, "out.eml").apply { writeText("Subject: Plan\r\nContent-Type: text/plain\r\n\r\nSecret plan\r\n") }
            assertEquals(SMIMEStatus.SUCCESS, smime.makeRfc822Output(account, message, null, false, ProxyIFile(file), signed, secured, true))
            return file.readBytes()
        }
        // The MIME as the S/MIME fetch stores it for the message, then read back by the engine.
        fun open(mime: ByteArray): SMIMEUiStatus {
            program.fileManager.getEncryptedMIME(account.id, message.id).writeBytes(mime)
            return smime.decryptOrVerify(account, message, null).uiStatus
        }

        val sealed = write(signed = true, secured = true)
        assertFalse(String(sealed, Charsets.ISO_8859_1).contains("Secret plan"))
        assertEquals(SMIMEUiStatus.SMIME_ERROR_NO, open(sealed))
        val signed = BcSMIMEManager.cmsContent(write(signed = true, secured = false))!!
        assertEquals(SMIMEUiStatus.SMIME_ERROR_NO, open(signed))
        val at = String(signed, Charsets.ISO_8859_1).indexOf("Secret plan")
        assertEquals(SMIMEUiStatus.SMIME_ERROR, open(signed.copyOf().also { it[at] = 's'.code.toByte() }))
    }
}
