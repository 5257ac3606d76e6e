/*
 * The message is rendered through IRfc822Output into a cache temp file and read back into memory.
 * Its outer headers are then split from its content entity. The entity is signed first and then
 * enveloped, so the multipart/signed part ends up inside the encryption. Certificates are looked
 * up through the runtime repository when it can answer look-ups, otherwise through the stored one.
 * Failures while signing or encrypting come back as SMIMEStatus values and leave out unwritten,
 * but an IOException from rendering or writing propagates.
 */
package com.brivirix.hd3.engine.smime

import android.content.Context
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.smime.KeyPairAlias
import com.brivirix.hd3.domain.model.smime.PublicCertificate
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.platform.IRfc822Output
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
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
import java.io.IOException
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.UUID

/**
 * Writes a stored message as S/MIME: the plain RFC 822 form from [rfc822Output], its content signed
 * (multipart/signed with a detached CMS signature) and/or enveloped (application/pkcs7-mime) for the
 * given certificates and the sender's own.
 */
class Rfc822SMIMEOutput(
    private val manager: SMIMEManager,
    private val fileManager: FileManager,
    private val rfc822Output: IRfc822Output,
) {
    /**
     * Writes message [messageId] to [out], signed with the key of [keyPairAlias]'s sign alias when [sign],
     * encrypted to [certificates] and the encrypt alias's certificate when [encrypt]. The Bcc header is kept
     * only when [sendBcc]; [useSmartSend] and [withAttachments] are taken for the protocols that use them.
     */
    @Throws(IOException::class)
    fun intWriteTo(
        context: Context,
        account: AccountEntity,
        keyPairAlias: KeyPairAlias?,
        messageId: Long,
        out: IFile,
        useSmartSend: Boolean,
        sendBcc: Boolean,
        withAttachments: Boolean,
        sign: Boolean,
        encrypt: Boolean,
        certificates: List<PublicCertificate>?,
    ): SMIMEStatus {
        // IRfc822Output only writes to a stream, so the message goes through a temp file before it
        // can be held as bytes.
        val plainFile = fileManager.createTempFile("smime_", "tmp", fileManager.getCacheDir())
        val plain = try {
            plainFile.newBufferedOutputStream().use { rfc822Output.writeTo(context, account, messageId, it, sendBcc) }
            plainFile.newBufferedInputStream().use { it.readBytes() }
        } finally {
            // The temp file is deleted in finally, so it is removed even when rendering or reading
            // fails.
            plainFile.delete()
        }
        // runtimeRepo is nullable and typed only as the runtime interface. When it also answers
        // look-ups, as RuntimeKeyStores does, its temporary stores are asked before the stored
        // certificates.
        val keys = manager.runtimeRepo as? SMIMEKeyStoreRepository ?: manager.repo
        val (headers, content) = split(plain)
        var entity = content
        try {
            if (sign) {
                // own is null when there is no sign alias or no certificate for it. In that case
                // any identity with a private key and certificates is accepted.
                val own = keys.getPublicCertificate(keyPairAlias?.signAlias)?.certificate
                // Only BcSMIMEManager exposes identities(). With any other manager the chain
                // yields null and the personal-certificate status is returned.
                val identity = (manager as? BcSMIMEManager)?.identities()
                    ?.firstOrNull { it.privateKey != null && it.certificates.isNotEmpty() && (own == null || own in it.certificates) }
                    ?: return SMIMEStatus.SMIME_PERSONAL_CERTIFICATE_NOT_FOUND
                // The first certificate of the identity's chain is the one named as signer.
                val signer = identity.certificates.first()
                // EC keys are signed with ECDSA, and every other key algorithm with RSA.
                val algorithm = if (signer.publicKey.algorithm == "EC") "SHA256withECDSA" else "SHA256withRSA"
                val generator = CMSSignedDataGenerator()
                generator.addSignerInfoGenerator(
                    JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build())
                        .build(JcaContentSignerBuilder(algorithm).build(identity.privateKey), signer)
                )
                // The whole chain goes into the signature, so a receiver can build the path to the
                // signer.
                generator.addCertificates(JcaCertStore(identity.certificates))
                // false makes the signature detached: the content is not embedded, so the exact
                // bytes signed here must be the ones placed as the first body part below.
                val signature = generator.generate(CMSProcessableByteArray(entity), false).encoded
                // The UUID makes the boundary random, so it is unlikely to appear inside the
                // signed content.
                val boundary = "----=_smime_" + UUID.randomUUID().toString().replace("-", "")
                // The parts are joined with CRLF, and the signature goes last as a base64
                // smime.p7s part.
                entity = ("Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256;\r\n" +
                    "\tboundary=\"$boundary\"\r\n\r\n--$boundary\r\n").toByteArray(Charsets.ISO_8859_1) + entity +
                    ("\r\n--$boundary\r\n" + base64Part("application/pkcs7-signature; name=smime.p7s", "smime.p7s", signature) +
                        "--$boundary--\r\n").toByteArray(Charsets.ISO_8859_1)
            }
            if (encrypt) {
                // The given certificates are copied into a mutable list so the sender's own
                // certificate can be appended.
                val recipients = certificates.orEmpty().map { it.certificate }.toMutableList<X509Certificate>()
                // The encrypt alias's certificate is added once, so the sender's key can also open
                // the envelope.
                keys.getPublicCertificate(keyPairAlias?.encryptAlias)?.certificate?.let { if (it !in recipients) recipients.add(it) }
                // With no certificate at all there is no one to envelope for.
                if (recipients.isEmpty()) return SMIMEStatus.SMIME_RECIPIENTS_CERTIFICATE_ERROR
                val generator = CMSEnvelopedDataGenerator()
                recipients.forEach { generator.addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(it)) }
                // A fresh AES-256-CBC content key encrypts the entity and is wrapped once per
                // recipient certificate.
                val enveloped = generator.generate(CMSProcessableByteArray(entity),
                    JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).build()).encoded
                // The enveloped DER replaces the entity as a base64 smime.p7m part.
                entity = base64Part("application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m", "smime.p7m", enveloped)
                    .toByteArray(Charsets.ISO_8859_1)
            }
        } catch (e: Exception) {
            // Any exception here, including from BouncyCastle, collapses to this status.
            return SMIMEStatus.SMIME_UNSPECIFIED_FAILED
        }
        // headers ends with the MIME-Version line and entity starts with its own Content-* lines,
        // so together they form one header block.
        out.newBufferedOutputStream().use {
            it.write(headers)
            it.write(entity)
        }
        return SMIMEStatus.SUCCESS
    }

    private companion object {
        /** The message's headers other than Content-* (MIME-Version last), and its content entity. */
        fun split(mime: ByteArray): Pair<ByteArray, ByteArray> {
            // ISO-8859-1 maps every byte to one char, so turning the text back into bytes
            // reproduces the input exactly.
            val text = String(mime, Charsets.ISO_8859_1)
            // Input with no blank line is treated as all content, with no headers.
            val end = Regex("\r?\n\r?\n").find(text) ?: return Pair(ByteArray(0), mime)
            // Splitting only at line breaks not followed by a space or tab keeps folded
            // continuation lines with their header.
            val lines = text.substring(0, end.range.first).split(Regex("\r?\n(?![ \t])"))
            val (inner, outer) = lines.partition { it.startsWith("Content-", ignoreCase = true) }
            val headers = outer.filterNot { it.startsWith("MIME-Version", true) }
                .joinToString("\r\n", postfix = "\r\nMIME-Version: 1.0\r\n")
            // For example, "From: a\r\nContent-Type: text/plain\r\nMIME-Version: 1.0\r\n\r\nhi"
            // gives headers "From: a\r\nMIME-Version: 1.0\r\n" and entity "Content-Type:
            // text/plain\r\n\r\nhi".
            val entity = inner.joinToString("\r\n") + "\r\n\r\n" + text.substring(end.range.last + 1)
            return Pair(headers.toByteArray(Charsets.ISO_8859_1), entity.toByteArray(Charsets.ISO_8859_1))
        }

        /**
         * The DER is base64-encoded in 76-character CRLF lines under its own Content-Type and
         * attachment disposition.
         */
        fun base64Part(type: String, fileName: String, der: ByteArray): String =
            "Content-Type: $type\r\nContent-Transfer-Encoding: base64\r\n" +
                "Content-Disposition: attachment; filename=$fileName\r\n\r\n" +
                Base64.getMimeEncoder(76, "\r\n".toByteArray()).encodeToString(der) + "\r\n"
    }
}
