/*
 * Supplies certificate and key material from two app-held key stores and from files. Client
 * credentials come from EasKeyStore as raw private-key bytes plus a password. In-app S/MIME
 * identities come from SMIMEKeyStore as PEM text, which createPKCS12Data parses into a private key
 * and an X.509 chain. Encrypted MIME lookups are passed to FileManager by account key and message
 * id.
 */
package com.brivirix.hd3.data.manager

import com.google.common.collect.Lists
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.SMIMEKeyStore
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.smime.IDCertificate
import com.brivirix.hd3.domain.model.smime.NineCertInfo
import com.brivirix.hd3.domain.model.smime.NxCertificate
import com.brivirix.hd3.domain.repository.CertificateKeyRepository
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec

class CertificateKeyRepositoryImpl(
    private val fileManager: FileManager,
    private val easKeyStore: EasKeyStore,
    private val smimeKeyStore: SMIMEKeyStore
) : CertificateKeyRepository {

    override fun getSystemCertificateChain(alias: String): Array<X509Certificate>? {
        return null
    }

    override fun getSystemPrivateKey(alias: String): PrivateKey? {
        return null
    }

    /**
     * Returns the stored private-key bytes paired with their password. A missing identity, a
     * missing key or a null or blank password each gives null, so a caller never gets a key
     * without a usable password.
     */
    override fun getAppClientCertificate(alias: String): Pair<ByteArray, String>? {
        val identity = easKeyStore.restore(alias) ?: return null
        val privateKey = identity.privateKey ?: return null
        val password = identity.password
        if (password.isNullOrBlank()) {
            return null
        }
        return Pair(privateKey, password)
    }

    override fun getSignEntrustClientCertificate(alias: String): ByteArray? {
        return null
    }

    override fun getSignEntrustClientPrivateKey(alias: String): ByteArray? {
        return null
    }

    override fun getEntrustKeyPair(): List<NineCertInfo> {
        return emptyList()
    }

    override fun isDeviceValidKey(key: String?): Boolean {
        return false
    }

    override fun isEntrustValidKey(key: String?): Boolean {
        return false
    }

    override fun isInAppValidKey(key: String?): Boolean {
        return EasConstants.KeyStore.isNineCert(key)
    }

    override fun hasEntrustCertificates(useVerify: Boolean): Boolean {
        return false
    }

    override fun hasInAppCertificates(useVerify: Boolean): Boolean {
        return smimeKeyStore.hasKeyChain()
    }

    override fun getSMIMEInAppIDCertificatesList(): List<IDCertificate> {
        val list = smimeKeyStore.restoreAll()
        // Entries with null or empty PEM bytes are dropped first, so the !! below cannot fail.
        // Entries whose text yields no private key drop out through mapNotNull.
        return list.filter {
            it.pemData?.isNotEmpty() == true
        }.mapNotNull {
            createPKCS12Data(String(it.pemData!!))
        }
    }

    /**
     * Parses a run of PEM blocks into one IDCertificate. Returns null for null or empty text, and
     * also when no block produced a private key, even if certificates were read. rawData is kept
     * unchanged in the result.
     */
    fun createPKCS12Data(rawData: String?): IDCertificate? {
        if (rawData.isNullOrEmpty()) {
            return null
        }

        val pemReader = PemReader(StringReader(rawData))
        var privateKey: PrivateKey? = null
        val certificates = Lists.newArrayList<X509Certificate>()

        val engine = SMIMEManagerFactory.getOrCreateManager()
        // The S/MIME engine's capability decides whether EC is tried as a second key algorithm.
        val hasEC = engine.isSupportECAlgorithm

        try {
            var pemObj: PemObject?
            do {
                // readPemObject returns null at end of input, which ends the loop. A reader
                // failure is caught by the outer Throwable handler and also stops reading, keeping
                // whatever was parsed before it.
                pemObj = pemReader.readPemObject()

                if (pemObj != null) {
                    try {
                        val type = pemObj.type
                        // A block counts as a key when its type is a prefix of "PRIVATE KEY", for
                        // example "PRIVATE KEY" itself. A type such as "CERTIFICATE" takes the
                        // X.509 branch.
                        if ("PRIVATE KEY".startsWith(type)) {
                            val ALGORITHMS = ArrayList<String>()
                            ALGORITHMS.add("RSA")
                            if (hasEC) {
                                ALGORITHMS.add("EC")
                            }
                            // RSA is tried first. An InvalidKeySpecException is swallowed so the
                            // next algorithm gets a chance. A key from a later block overwrites
                            // one from an earlier block.
                            for (algorithm in ALGORITHMS) {
                                try {
                                    val factory = KeyFactory.getInstance(algorithm)
                                    val keySpec = PKCS8EncodedKeySpec(pemObj.content)
                                    privateKey = factory.generatePrivate(keySpec)
                                    if (privateKey != null) {
                                        break
                                    }
                                } catch (e: InvalidKeySpecException) {
                                }
                            }
                        } else {
                            val factory = CertificateFactory.getInstance("X.509")
                            val cert = factory.generateCertificate(ByteArrayInputStream(pemObj.content)) as X509Certificate
                            certificates.add(cert)
                        }
                    } catch (ex: Exception) {
                        // A failure on one block is printed and skipped, so the remaining blocks
                        // are still read.
                        ex.printStackTrace()
                    }
                }
            } while (pemObj != null)
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // Closing happens in finally, so the reader is released on both the normal and the
            // failing path.
            try {
                pemReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (privateKey == null) {
            return null
        }

        // The public key comes from the first certificate in PEM order. With no certificates it is
        // null, while the private key is still returned.
        val publicKey = if (certificates.isNotEmpty()) {
            certificates[0].publicKey
        } else {
            null
        }

        return IDCertificate(
            privateKey,
            publicKey,
            certificates,
            rawData
        )
    }

    override fun getInAppPublicCertificate(alias: String): NxCertificate? {
        // Aliases rejected by EasConstants.KeyStore.isNineCert are never looked up in the store.
        if (!EasConstants.KeyStore.isNineCert(alias)) {
            return null
        }
        val identity = smimeKeyStore.restore(alias) ?: return null
        val certKey = identity.certKey
        return if (certKey == null || certKey.isEmpty()) {
            null
        } else {
            // The certificate bytes are decoded as UTF-8, which is Kotlin's default for
            // String(ByteArray).
            val cert = String(certKey)
            NxCertificate(cert)
        }
    }

    override fun loadInAppPemData(keyAlias: String?): String? {
        if (keyAlias.isNullOrBlank()) {
            return null
        }
        val identity = smimeKeyStore.restore(keyAlias) ?: return null
        val pemData = identity.pemData
        val password = identity.password
        // A non-blank password is required even though only the PEM text is returned.
        return if (pemData == null || pemData.isEmpty() || password.isNullOrBlank()) {
            null
        } else {
             String(pemData)
        }
    }

    override fun getSignPrivateKeyFromEntrustCredentialStore(alias: String): ByteArray? {
        return null
    }

    override fun getSignCertificateFromEntrustCredentialStore(alias: String): ByteArray? {
        return null
    }

    override fun getEncryptCertificateFromEntrustCredentialStore(alias: String): ByteArray? {
        return null
    }

    override fun hasEncryptedMIME(accountKey: Long, messageId: Long): Boolean {
        // This is only an existence check; FileManager resolves the File from the account key and
        // message id.
        val file = fileManager.getEncryptedMIME(accountKey, messageId)
        return file.exists()
    }

    override fun hasEntrustEncryptedMIME(accountKey: Long, messageId: Long): Boolean {
        return false
    }

    override fun getEncryptedMIME(accountKey: Long, messageId: Long): File? {
        // The returned File may not exist yet; hasEncryptedMIME is the existence check.
        return fileManager.getEncryptedMIME(accountKey, messageId)
    }

    override fun getEntrustEncryptedMIME(accountKey: Long, messageId: Long): File? {
        return null
    }
}
