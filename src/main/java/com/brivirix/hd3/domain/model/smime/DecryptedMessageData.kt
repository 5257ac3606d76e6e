/*
 * The Builder gathers a decrypted mail's headers and body. build keeps the body in memory, while
 * encryptedBuild moves it into a master-key file under the cache directory's smime folder.
 * readHtmlBody reads the body from whichever of the two was filled. A file is written only by
 * setEncryptedHtmlBody, which encryptedBuild calls when no file exists yet.
 */
package com.brivirix.hd3.domain.model.smime

import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.io.File
import java.util.UUID

/**
 * What the decryption of an S/MIME mail gave: its headers, its HTML body (kept in a file encrypted
 * with the master key when the body must stay encrypted) and whether it has attachments.
 */
class DecryptedMessageData private constructor(
    val sensitivity: Int,
    val serverMessageId: String?,
    val inReplyTo: String?,
    val htmlBody: String?,
    val encryptedHtmlFile: IFile?,
    val hasAttachment: Boolean,
    val hasOnlyInlineAttachment: Boolean,
    val classification: String?
) {
    /** The HTML body, read back from its encrypted file where it was kept in one. */
    fun readHtmlBody(): String? =
        htmlBody ?: encryptedHtmlFile?.newBufferedInputStream()?.use { String(it.readBytes(), Charsets.UTF_8) }

    /**
     * Fields left unset fall back to defaults: sensitivity 0, no ids, no body and both attachment
     * flags false.
     */
    class Builder {
        private var sensitivity = 0
        private var serverMessageId: String? = null
        private var inReplyTo: String? = null
        private var htmlBody: String? = null
        private var encryptedHtmlFile: IFile? = null
        private var hasAttachment = false
        private var hasOnlyInlineAttachment = false
        private var classification: String? = null

        fun setSensitivity(sensitivity: Int) = apply { this.sensitivity = sensitivity }

        fun setServerMessageId(messageId: String?) = apply { serverMessageId = messageId }

        fun setInReplyTo(inReplyTo: String?) = apply { this.inReplyTo = inReplyTo }

        fun setHtmlBody(html: String) = apply { htmlBody = html }

        /** Keeps the body in a file encrypted with the master key instead of in memory. */
        fun setEncryptedHtmlBody(fileManager: FileManager, html: String) = apply {
            // Each call makes a new random file name, such as smime/<uuid>.html, so bodies of
            // different messages never share a file.
            val file = fileManager.newMasterFile(File(File(fileManager.getCacheDir(), "smime"), "${UUID.randomUUID()}.html"))
            // The stream is closed by use, so the bytes are written out before the file is
            // recorded. UTF-8 matches how readHtmlBody decodes them.
            file.newBufferedOutputStream().use { it.write(html.toByteArray(Charsets.UTF_8)) }
            encryptedHtmlFile = file
        }

        fun setAttachment(hasAttachment: Boolean) = apply { this.hasAttachment = hasAttachment }

        fun setInlineAttachment(onlyInline: Boolean) = apply { hasOnlyInlineAttachment = onlyInline }

        fun setClassification(classification: String?) = apply { this.classification = classification }

        /**
         * Passes null for the file, so the result holds only the in-memory body even if
         * setEncryptedHtmlBody was called.
         */
        fun build(): DecryptedMessageData = DecryptedMessageData(
            sensitivity, serverMessageId, inReplyTo, htmlBody, null, hasAttachment, hasOnlyInlineAttachment, classification
        )

        /** The data with the body kept only in its encrypted file. */
        fun encryptedBuild(fileManager: FileManager): DecryptedMessageData {
            // An existing file is reused; otherwise htmlBody is written, or an empty string when
            // none was set, so the result always has a file. If both were set, the file wins and
            // htmlBody is dropped.
            if (encryptedHtmlFile == null) setEncryptedHtmlBody(fileManager, htmlBody ?: "")
            // htmlBody is null in the result, so readHtmlBody must read the encrypted file.
            return DecryptedMessageData(
                sensitivity, serverMessageId, inReplyTo, null, encryptedHtmlFile, hasAttachment, hasOnlyInlineAttachment, classification
            )
        }
    }
}
