/*
 * The whole MIME file is read and its Content-* headers are moved into the part to be protected.
 * That part is signed as opaque signed-data, with the content embedded, and/or enveloped. The same
 * file is then overwritten with the outer headers followed by a single base64 pkcs7-mime part.
 * When both are requested, the signed-data is first wrapped as a MIME part and that part is
 * enveloped, so the signature lies inside the encryption. The file is rewritten only on success,
 * so every early return leaves it as it was read.
 */
package com.brivirix.hd3.engine.smime

import android.content.Context
import com.brivirix.hd3.api.ews.EWSUtils
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.smime.KeyPairAlias
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSEnvelopedDataGenerator
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import java.security.cert.X509Certificate
import java.util.Base64

/**
 * Turns a composed message's MIME file into its S/MIME form in place: signed with the account's
 * in-app identity (the one whose certificate is issued to the account's address, else the first one with a key),
 * then enveloped for the sender and every recipient whose certificate is held.
 */
class SMIMESender(
    private val context: Context,
    private val domainFactory: DomainFactory,
    private val account: AccountEntity,
    private val message: MessageEntity,
    private val keyPairAlias: KeyPairAlias?,
    private val sendBcc: Boolean,
) {
    /**
     * getOrCreateManager only ever builds a BcSMIMEManager, so this cast holds. It runs when the
     * sender is constructed.
     */
    private val engine = SMIMEManagerFactory.getOrCreateManager() as BcSMIMEManager

    fun prepare(mimeFile: IFile, smimeSigned: Boolean, smimeSecured: Boolean): SMIMEStatus =
        write(mimeFile, smimeSigned, smimeSecured, true)

    /** A draft is only ever enveloped for its own author. */
    fun prepareDraft(mimeFile: IFile, smimeSigned: Boolean, smimeSecured: Boolean): SMIMEStatus =
        write(mimeFile, smimeSigned, smimeSecured, false)

    private fun write(mimeFile: IFile, signed: Boolean, secured: Boolean, toRecipients: Boolean): SMIMEStatus {
        // With neither flag set, the file is left untouched.
        if (!signed && !secured) return SMIMEStatus.SUCCESS
        val usable = engine.identities().filter { it.privateKey != null && it.certificates.isNotEmpty() }
        // The identity whose first certificate carries the account's address, compared
        // case-insensitively, is preferred. Otherwise the first usable identity is taken, and with
        // none the personal-certificate status is returned.
        val identity = usable.firstOrNull { EWSUtils.parseEmailAddressFromCert(it.certificates.first()).equals(account.emailAddress, ignoreCase = true) } ?: usable.firstOrNull()
            ?: return SMIMEStatus.SMIME_PERSONAL_CERTIFICATE_NOT_FOUND
        return try {
            val original = mimeFile.newBufferedInputStream().use { it.readBytes() }
            val (headers, body) = splitHeaders(original)
            var content = body
            // This type applies when the message is only signed. Enveloping replaces it below.
            var type = "application/pkcs7-mime; smime-type=signed-data; name=smime.p7m"
            if (signed) {
                val own = identity.certificates.first()
                val generator = CMSSignedDataGenerator()
                val algorithm = if (own.publicKey.algorithm == "EC") "SHA256withECDSA" else "SHA256withRSA"
                generator.addSignerInfoGenerator(
                    JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build())
                        .build(JcaContentSignerBuilder(algorithm).build(identity.privateKey), own)
                )
                generator.addCertificates(JcaCertStore(identity.certificates))
                // true embeds the content in the signed-data, unlike the detached signature
                // Rfc822SMIMEOutput writes.
                content = generator.generate(CMSProcessableByteArray(content), true).encoded
            }
            if (secured) {
                // The sender's own certificate is always a recipient, so drafts and sent copies
                // stay readable with the sender's key.
                val certificates = mutableListOf<X509Certificate>(identity.certificates.first())
                // Drafts skip the message's recipients entirely.
                if (toRecipients) {
                    for (address in recipients()) {
                        // A single recipient without a held in-app certificate aborts the whole
                        // write with the recipients status.
                        val cert = domainFactory.certificateKeyRepository.getInAppPublicCertificate(EasKeyStore.makeAliasFromEmailAddress(address))
                            ?: return SMIMEStatus.SMIME_RECIPIENTS_CERTIFICATE_ERROR
                        certificates.add(cert.certificate)
                    }
                }
                val generator = CMSEnvelopedDataGenerator()
                certificates.forEach { generator.addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(it)) }
                // Giving the signed-data its own MIME headers makes the decrypted content a
                // complete MIME entity.
                if (signed) content = wrap(type, content)
                content = generator.generate(CMSProcessableByteArray(content),
                    JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build()).encoded
                type = "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m"
            }
            // The original file is overwritten in place.
            mimeFile.newBufferedOutputStream().use {
                it.write(headers)
                it.write(wrap(type, content))
            }
            SMIMEStatus.SUCCESS
        } catch (e: Exception) {
            // Any failure, including one from BouncyCastle, is reported as this status.
            SMIMEStatus.SMIME_UNSPECIFIED_FAILED
        }
    }

    private fun recipients(): List<String> {
        // Null To, Cc or Bcc fields are skipped. Bcc is scanned whatever sendBcc says.
        val lists = listOfNotNull(message.to, message.cc, message.bcc)
        return lists.flatMap { list -> ADDRESS.findAll(list).map { it.value.lowercase() }.toList() }.distinct()
    }

    /** Splits a MIME file into the headers that stay outside (all but Content-*) and the signed part. */
    private fun splitHeaders(mime: ByteArray): Pair<ByteArray, ByteArray> {
        val text = String(mime, Charsets.ISO_8859_1)
        val end = Regex("\r?\n\r?\n").find(text) ?: return Pair(ByteArray(0), mime)
        // Line breaks followed by a space or tab are folds, so those lines stay with their header.
        val lines = text.substring(0, end.range.first).split(Regex("\r?\n(?![ \t])"))
        val (inner, outer) = lines.partition { it.startsWith("Content-", ignoreCase = true) }
        val outerText = outer.filterNot { it.startsWith("MIME-Version", true) }
            .joinToString("\r\n", postfix = "\r\nMIME-Version: 1.0\r\n")
        val innerPart = inner.joinToString("\r\n") + "\r\n\r\n" + text.substring(end.range.last + 1)
        return Pair(outerText.toByteArray(Charsets.ISO_8859_1), innerPart.toByteArray(Charsets.ISO_8859_1))
    }

    /**
     * The filename is always smime.p7m, whether the DER is signed-data or enveloped-data.
     */
    private fun wrap(type: String, der: ByteArray): ByteArray =
        ("Content-Type: $type\r\nContent-Transfer-Encoding: base64\r\n" +
            "Content-Disposition: attachment; filename=smime.p7m\r\n\r\n" +
            Base64.getMimeEncoder(76, "\r\n".toByteArray()).encodeToString(der) + "\r\n")
            .toByteArray(Charsets.ISO_8859_1)

    private companion object {
        val ADDRESS = Regex("[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+")
    }
}
