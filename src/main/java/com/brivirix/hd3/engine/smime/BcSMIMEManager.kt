/*
 * Provides S/MIME reading and writing on BouncyCastle. decryptOrVerify loads a message's stored
 * MIME, extracts the CMS bytes with cmsContent, decrypts enveloped data with the first in-app
 * private key that works, and then checks any inner signature. Identities are read through the
 * DomainFactory that the lambda returns on each use, so a null factory makes every lookup empty
 * rather than failing. The same identities supply the key for attachment checks and the
 * certificate that attachments are encrypted to.
 */
package com.brivirix.hd3.engine.smime

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.smime.IDCertificate
import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.NxCertificate
import com.brivirix.hd3.domain.model.smime.ResultVerifyOrDecrypt
import com.brivirix.hd3.domain.model.smime.SMIMEUiStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.repository.CertificateKeyRepository
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
import org.bouncycastle.cms.CMSEnvelopedData
import org.bouncycastle.cms.CMSEnvelopedDataGenerator
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.RecipientInformation
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.util.io.pem.PemReader
import java.io.File
import java.io.StringReader
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * The S/MIME engine on BouncyCastle's CMS: the in-app identities and certificates come from the
 * DomainFactory's certificate repository.
 */
class BcSMIMEManager(private val factory: () -> DomainFactory?) : SMIMEManager {

    /**
     * Evaluated on every access, so a factory that becomes available later is picked up.
     */
    private val certificateRepository: CertificateKeyRepository?
        get() = factory()?.certificateKeyRepository

    override val isSmartCard: Boolean = false
    override val isSupportECAlgorithm: Boolean = true
    override val isSupportEASResolveRecipient: Boolean = true

    /**
     * Looks up the in-app certificate stored for the alias. Failing that, it returns the first
     * identity's first certificate, whatever the alias.
     */
    override val repo: SMIMEKeyStoreRepository = object : SMIMEKeyStoreRepository {
        override fun getPublicCertificate(alias: KeyAlias?): NxCertificate? {
            // A null alias gives null even when identities exist.
            alias ?: return null
            certificateRepository?.getInAppPublicCertificate(alias.alias)?.let { return it }
            val identity = identities().firstOrNull { it.certificates.isNotEmpty() } ?: return null
            return NxCertificate(identity.certificates.first().toPem())
        }
    }

    /**
     * Built over repo, so runtime lookups follow the same alias-then-identity fallback.
     */
    override val runtimeRepo = RuntimeKeyStores(repo)

    /**
     * Empty when the factory or repository is missing, or when the list is null.
     */
    fun identities(): List<IDCertificate> = certificateRepository?.getSMIMEInAppIDCertificatesList().orEmpty()

    /**
     * Reads the message's downloaded MIME: an enveloped body is opened with one of the in-app
     * private keys, a signed body is checked against the certificates it carries.
     */
    override fun decryptOrVerify(account: AccountEntity, message: MessageEntity, alias: KeyAlias?): ResultVerifyOrDecrypt {
        // A missing file is thrown as an exception rather than returned as a result code, so the
        // MIME must be downloaded first.
        val file = certificateRepository?.getEncryptedMIME(account.id, message.id)
        if (file == null || !file.exists()) {
            throw MessagingException("S/MIME content not downloaded")
        }
        // Result codes: 1 when no CMS bytes are found, 2 when enveloped data opens with none of
        // the keys, 3 when a signature fails, 4 on any other exception, and 0 on success.
        val der = cmsContent(file.readBytes()) ?: return ResultVerifyOrDecrypt(1, SMIMEUiStatus.SMIME_ERROR)
        return try {
            val plain = decryptIfEnveloped(der)
            if (plain == null) {
                ResultVerifyOrDecrypt(2, SMIMEUiStatus.SMIME_ERROR)
            } else {
                // Decrypted content may itself be a MIME part holding base64 CMS; when cmsContent
                // finds none, the plain bytes are checked as they are.
                val inner = cmsContent(plain) ?: plain
                // Unsigned content passes; only a signed body that fails verification is an error.
                if (isSignedData(inner) && !verifySigned(inner)) {
                    ResultVerifyOrDecrypt(3, SMIMEUiStatus.SMIME_ERROR)
                } else {
                    ResultVerifyOrDecrypt(0, SMIMEUiStatus.SMIME_ERROR_NO)
                }
            }
        } catch (e: Exception) {
            // Also catches parse or verification errors, which verifySigned lets propagate.
            ResultVerifyOrDecrypt(4, SMIMEUiStatus.SMIME_ERROR)
        }
    }

    /**
     * Returns the input unchanged when it is not enveloped data, so signed-only messages pass
     * through. It returns null only when enveloped data opens with none of the keys.
     */
    private fun decryptIfEnveloped(der: ByteArray): ByteArray? {
        val enveloped = try {
            CMSEnvelopedData(der)
        } catch (e: Exception) {
            return der
        }
        // Every key is tried against every recipient entry, and errors from a key that does not
        // match are swallowed; the first content that decrypts is returned.
        for (identity in identities()) {
            val key = identity.privateKey ?: continue
            for (recipient: RecipientInformation in enveloped.recipientInfos.recipients) {
                val content = runCatching { recipient.getContent(JceKeyTransEnvelopedRecipient(key)) }.getOrNull()
                if (content != null) return content
            }
        }
        return null
    }

    /**
     * Parses the bytes only to test them; verifySigned parses them again.
     */
    private fun isSignedData(der: ByteArray): Boolean = runCatching { CMSSignedData(der) }.isSuccess

    private fun verifySigned(der: ByteArray): Boolean {
        val signed = CMSSignedData(der)
        val certs = signed.certificates
        // all is true for an empty list, so a signed body with no signer infos passes. A signer
        // whose certificate is not carried in the message fails.
        return signed.signerInfos.signers.all { signer ->
            @Suppress("UNCHECKED_CAST")
            val match = certs.getMatches(signer.sid as org.bouncycastle.util.Selector<X509CertificateHolder>).firstOrNull()
                ?: return@all false
            signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(match))
        }
    }

    override fun oaepEncrypt(publicKey: String, jsonData: ByteArray): ByteArray {
        // Uses OAEP with SHA-256 for both the digest and MGF1, and the default empty label, so the
        // receiver must decrypt with the same parameters.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        val spec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)
        cipher.init(Cipher.ENCRYPT_MODE, pemToPublicKey(publicKey.toByteArray()), spec)
        // jsonData must fit in one RSA block, for example at most 190 bytes with a 2048-bit key,
        // or doFinal throws.
        return cipher.doFinal(jsonData)
    }

    override fun pemToPublicKey(toByteArray: ByteArray): PublicKey {
        // A PEM block gives its decoded body. Without one, readPemObject returns null and the
        // whole input is decoded as base64 DER.
        val pem = PemReader(StringReader(String(toByteArray))).readPemObject()
        val der = pem?.content ?: Base64.getMimeDecoder().decode(toByteArray)
        val spec = X509EncodedKeySpec(der)
        // Tries RSA first and falls back to EC; a failure in the EC attempt propagates to the
        // caller.
        return runCatching { KeyFactory.getInstance("RSA").generatePublic(spec) }
            .getOrElse { KeyFactory.getInstance("EC").generatePublic(spec) }
    }

    override fun hasCertificates(useVerify: Boolean): Boolean {
        // Counts only identities that have both a private key and a certificate. With useVerify,
        // the first certificate must also be within its validity period at the moment of the call.
        return identities().any { it.privateKey != null && it.certificates.isNotEmpty() &&
            (!useVerify || runCatching { it.certificates.first().checkValidity() }.isSuccess) }
    }

    /** An attachment is readable when it is there and, if it was encrypted, opens with our key. */
    override fun isValidAttachment(file: File): Boolean {
        // A missing file is never valid.
        if (!file.exists()) return false
        val bytes = file.readBytes()
        // Anything that does not parse as enveloped data counts as valid without further checks.
        if (runCatching { CMSEnvelopedData(bytes) }.isFailure) return true
        return decryptIfEnveloped(bytes) != null
    }

    /** Stores a decoded attachment as the attachment's file, encrypted to the account's own certificate. */
    override fun encryptAttachment(file: IFile, accountKey: Long, attachmentId: Long): Boolean {
        // The first identity that has a certificate is the recipient.
        val certificate = identities().firstOrNull { it.certificates.isNotEmpty() }?.certificates?.first() ?: return false
        // No factory, or no target path, returns false before any bytes are read.
        val target = factory()?.fileManager?.getAttachmentFilename(accountKey, attachmentId) ?: return false
        return try {
            val generator = CMSEnvelopedDataGenerator()
            generator.addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(certificate))
            // The whole attachment is read into memory before it is encrypted.
            val plain = file.newBufferedInputStream().use { it.readBytes() }
            // The content is encrypted with AES-256-CBC, and that key is wrapped for the
            // certificate's public key by key transport.
            val data = generator.generate(CMSProcessableByteArray(plain),
                JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build())
            // Only the target file is written; the source file is left as it is.
            target.writeBytes(data.encoded)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * The CMS bytes of an S/MIME message: its base64 body after the headers, or the bytes
         * themselves when they are already DER.
         */
        fun cmsContent(mime: ByteArray): ByteArray? {
            // A leading 0x30 byte, the DER SEQUENCE tag, means the bytes are already CMS.
            if (mime.isNotEmpty() && mime[0] == 0x30.toByte()) return mime
            // ISO-8859-1 maps each byte to exactly one char, so offsets in the text match byte
            // offsets and no byte is lost.
            val text = String(mime, Charsets.ISO_8859_1)
            // The headers end at the first blank line, with LF or CRLF line endings; when there is
            // none, the result is null.
            val split = Regex("\r?\n\r?\n").find(text) ?: return null
            val head = text.substring(0, split.range.first).lowercase()
            // Only a part whose headers mention pkcs7 is decoded, for example
            // application/pkcs7-mime in any letter case.
            if (!head.contains("pkcs7")) return null
            // The MIME decoder skips line breaks, and malformed base64 gives null.
            return runCatching { Base64.getMimeDecoder().decode(text.substring(split.range.last + 1).trim()) }.getOrNull()
        }
    }
}
