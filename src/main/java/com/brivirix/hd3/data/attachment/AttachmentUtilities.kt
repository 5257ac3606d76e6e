/*
 * Writes downloaded attachment bytes to storage, records the outcome and patches stored message
 * bodies so that cid image references point at the saved file. saveAttachment copies the stream
 * either straight to the attachment output or, for secure files, through a temp file that is then
 * encrypted. It then updates the attachment row and, on success, rewrites the message HTML and
 * notifies listeners. The repositories, file manager and cipher are fetched from domainFactory
 * lazily on first use. Helper methods cover chat cache and per-account attachment directories, cid
 * substitution over a list of attachments, and opening file-scheme output streams.
 */
package com.brivirix.hd3.data.attachment

import android.content.Context
import android.net.Uri
import android.util.Base64DataException
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.FetchEmailBody
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.InlineUtilities
import com.brivirix.nfm.NFMCypher
import org.apache.commons.io.IOUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class AttachmentUtilities(
    private val context: Context,
    private val appChangeNotifier: AppChangeNotifier,
    private val domainFactory: DomainFactory
) {

    /**
     * Resolved from domainFactory on first access and reused afterwards.
     */
    private val attachmentRepository: AttachmentRepository by lazy {
        domainFactory.getAttachmentRepository()
    }

    private val fileManager: FileManager by lazy {
        domainFactory.getFileManager()
    }

    private val nfmCypher: NFMCypher by lazy {
        domainFactory.getNFMCypher()
    }

    private val messageRepository: MessageRepository by lazy {
        domainFactory.getMessageRepository()
    }

    private val mailboxRepository: MailboxRepository by lazy {
        domainFactory.getMailboxRepository()
    }

    /**
     * Each read creates the Chat folder under the cache directory if it is absent; the mkdir
     * result is not checked.
     */
    val chatFileDir: File
        get() {
            val filesDir = File(context.cacheDir, "Chat")
            if (!filesDir.exists()) {
                filesDir.mkdir()
            }
            return filesDir
        }

    @Throws(Base64DataException::class)
    fun saveAttachment(
        input: InputStream,
        attachment: AttachmentEntity
    ) {
        val attachmentId = attachment.id
        val accountId = attachment.accountKey
        var contentUri: String? = null
        var size = 0L
        // Starts from the stored size; a successful copy overwrites it with the byte count
        // actually written.
        size = attachment.size
        val mimeType = attachment.mimeType
        var uiState = 0
        // Plain attachments are recorded under this URI; secure files switch to the DRM URI below.
        var attUri = fileManager.getAttachmentUri(accountId, attachmentId)

        try {
            if (attachment.isSecureFile) {
                // Secure files are staged in a temp file, then encrypted into attachment storage
                attUri = fileManager.getDRMAttachmentUri(accountId, attachmentId)
                val tempFile = File.createTempFile("temp_", null, context.cacheDir)
                try {
                    BufferedOutputStream(FileOutputStream(tempFile)).use { out ->
                        size = IOUtils.copy(input, out).toLong()
                        out.flush()
                    }

                    var stream: InputStream? = null
                    var output: OutputStream? = null
                    try {
                        stream = FileInputStream(tempFile)
                        output = fileManager.openAttachmentOutputStream(accountId, attachmentId)
                        nfmCypher.encrypted(stream, output)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any failure is surfaced as an IOException so that the outer catch
                        // records it as a failed save.
                        throw if (e is IOException) e else IOException(e)
                    } finally {
                        IOUtils.closeQuietly(input)
                        IOUtils.closeQuietly(stream)
                        IOUtils.closeQuietly(output)
                    }
                } finally {
                    // The unencrypted temp copy is removed whether or not encryption succeeded.
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                }

            } else {
                BufferedOutputStream(fileManager.openAttachmentOutputStream(accountId, attachmentId)).use { out ->
                    size = IOUtils.copy(input, out).toLong()
                    out.flush()
                }
            }
            contentUri = attUri.toString()
            uiState = 3
        } catch (e: Base64DataException) {
            throw e
        } catch (e: IOException) {
            // On IOException contentUri stays null, so the row gets state 1 with no URI and the
            // body update below is skipped.
            uiState = 1
        }

        // Runs after both success and IOException, e.g. a successful write stores state 3 with the
        // new URI and the copied size.
        attachmentRepository.updateSaveAttachment(
            mimeType,
            size,
            contentUri,
            uiState,
            attachmentId
        )

        val contentId = attachment.contentId
        if (contentUri != null) {
            if (contentId != null && contentId.isNotBlank() && attachment.isAssociatedWithMessage) {
                val body = messageRepository.getMessageFullBodyByMessageId(attachment.messageKey)
                val msg = messageRepository.getMessage(attachment.messageKey)

                if (body != null && body.htmlContent != null && (msg?.isGmail == true || msg?.flagLoaded == 1)) {
                    try {
                        LogTimber.v("saveAttachment(%d) body html/reply update", attachment.id)
                        val html = body.htmlContent

                        val updateHtml =
                            InlineUtilities.getInlineParsedString(html, contentId, contentUri)
                        val resourceUri = InlineUtilities.convertUriToResourceUri(contentUri)
                        appChangeNotifier.notifyAttachmentDownloaded(
                            attachment.messageKey,
                            attachmentId,
                            contentId,
                            resourceUri
                        )

                        // msg cannot be null here, because the condition above needs msg?.isGmail
                        // or msg?.flagLoaded to match, and that requires a message.
                        val mailbox = mailboxRepository.getMailbox(msg!!.mailboxKey)
                        // Remote drafts and mailboxes of type 3 or 4 get the full body rewritten
                        // as well as the HTML body; other messages get only the HTML body.
                        val updateFullBody =
                            msg.isRemoteDraft || (mailbox != null &&
                                (mailbox.type == 4 ||
                                        mailbox.type == 3)
                                    )

                        val fetchBody = if (updateFullBody) {
                            FetchEmailBody.Builder()
                                .withFullBody(updateHtml)
                                .withHtmlBody(updateHtml)
                                .build()
                        } else {
                            FetchEmailBody.Builder()
                                .withHtmlBody(updateHtml)
                                .build()
                        }

                        messageRepository.updateBody(
                            msg.id,
                            fetchBody
                        )
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun inlineImageToBody(
        htmlContent: String,
        attachments: List<AttachmentEntity>
    ): String {
        var result = htmlContent
        // Substitutions chain: each attachment with a non-blank contentId and contentUri is
        // applied to the result of the previous one, in list order.
        for (attachment in attachments) {
            val contentId = attachment.contentId
            val contentUri = attachment.contentUri
            if (contentId == null || contentId.isBlank()) {
                continue
            }

            if (contentUri == null || contentUri.isBlank()) {
                continue
            }

            LogTimber.v("saveAttachment(%d) body html/reply update", attachment.id)
            result = InlineUtilities.getInlineParsedString(result, contentId, contentUri)
        }

        return result
    }

    fun getAttachmentDirectory(accountId: Long): File {
        // The directory sits beside the databases and is named after the account, e.g. account 7
        // gives "7.db_attr".
        val attachmentDir = context.getDatabasePath("${accountId}.db_attr")
        if (!attachmentDir.exists()) {
            attachmentDir.mkdirs()
        }
        return attachmentDir
    }

    @Throws(IOException::class)
    fun openOutputStream(uri: Uri): OutputStream {
        // Only file-scheme URIs with a non-blank path open a stream; a content URI or an empty
        // path ends in the IOException below.
        if ("file" == uri.scheme) {
            val path = uri.path
            if (path != null && path.isNotBlank()) {
                return FileOutputStream(path)
            }
        }

        throw IOException("Do not support this url ($uri)")
    }
}
