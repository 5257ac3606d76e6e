/*
 * Stores attachment rows through the generated attachment and message queries and keeps the
 * matching files under the FileManager attachment and cache directories in step with them. New
 * rows go through save or attachmentSave, which read the new row id inside the insert's
 * transaction because file URIs are built from that id; content is then written or moved and the
 * row updated with URI and size. Deletion paths remove files first (the id-named file, thumbnail
 * and URI path, plus S/MIME data when asked), and only some of them remove rows afterwards.
 * Changes to flags or UI state publish an AttachmentListChange through GlobalBroker, keyed by
 * message when messageKey is positive, else by event. Secure attachments are staged in a temporary
 * cache file and written through NFMCypher.encrypted to the DRM location.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64DataException

import app.rendavan.desktop.schema.AttachmentQueries
import app.rendavan.desktop.schema.MessageQueries

import cafe.adriel.broker.GlobalBroker

import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.AttachmentProxy
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentData
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttachmentFormat
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.AttachmentType
import com.brivirix.hd3.domain.model.AttachmentUiData
import com.brivirix.hd3.domain.model.AttachmentUiType
import com.brivirix.hd3.domain.model.AttachmentUpdate
import com.brivirix.hd3.domain.model.EmailFile
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.smime.SMIMEMimeFile
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.SMIMERepository
import com.brivirix.hd3.domain.status.ui.AttachmentSource
import com.brivirix.hd3.domain.utils.InlineUtilities
import com.brivirix.hd3.domain.utils.MimeTable
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Part
import com.brivirix.hd3.engine.adapter.collector.BodyAttachmentBuilder
import com.brivirix.nfm.NFMCypher

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.io.IOUtils

/**
 * Implements AttachmentRepository over the RendaVan database and FileManager: context supplies
 * cacheDir for temp and cache files, nfmCypher encrypts secure files, and domainFactory supplies
 * the other repositories.
 */
class AttachmentRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val fileManager: FileManager,
    private val nfmCypher: NFMCypher,
    private val appChangeNotifier: AppChangeNotifier,
    private val domainFactory: DomainFactory
): AttachmentRepository {

    /**
     * Matches digits followed by "_secure" anywhere in a name, because deleteAllSecureFiles uses
     * find(); "12_secure" and "x12_secure.tmp" both match, a bare "_secure" does not.
     */
    private val secureFilePattern = Pattern.compile("[0-9]+_secure")
    /**
     * Resolved from domainFactory on first access rather than in the constructor; the message and
     * account repositories below work the same way.
     */
    private val smimeRepository: SMIMERepository by lazy {
        domainFactory.smimeRepository
    }
    private val messageRepository: MessageRepository by lazy {
        domainFactory.messageRepository
    }
    private val accountRepository: AccountRepository by lazy {
        domainFactory.accountRepository
    }

    /**
     * Read from database on every access instead of being held in a field.
     */
    private val attachmentQueries: AttachmentQueries
        get() = database.attachmentQueries
    private val messageQueries: MessageQueries
        get() = database.messageQueries

    /**
     * Returns null instead of an empty array when the message has no attachment rows, so callers
     * must handle null.
     */
    override fun getAttachmentWithMessageId(messageId: Long) = attachmentQueries.restoreAttachmentsWithMessageId(messageId, getAttachmentWithMessageIdMapper)
        .executeAsList().toTypedArray().takeIf { it.isNotEmpty() }

    /**
     * Returns a fresh AttachmentProxy; createAttachment and attachmentSave fill in its fields
     * before saving it.
     */
    override fun createEmptyAttachment(): AttachmentEntity = AttachmentProxy()

    override fun deleteAllAttachmentFile(account: AccountEntity, mailboxId: Long) {
        deleteAllMailboxAttachmentFiles(account.id, mailboxId)
    }

    /**
     * For each message in the mailbox, runs the two-argument deleteAllAttachmentFiles, which
     * removes files and S/MIME data but leaves the attachment rows in place.
     */
    override fun deleteAllMailboxAttachmentFiles(accountId: Long, mailboxId: Long) {
        val messageRowIds = messageQueries.forViewMessageIdByMailboxKey(mailboxId).executeAsList()
        if (messageRowIds.isEmpty()) {
            return
        }
        for (id in messageRowIds) {
            deleteAllAttachmentFiles(accountId, id)
        }
    }

    /**
     * Uses the same flag set as the two-argument deleteAllAttachmentFiles: secure and cached
     * S/MIME files are cleared and rows are kept.
     */
    override fun deleteAttachmentFile(accountId: Long, messageId: Long) {
        deleteAllAttachmentFiles(
            accountId = accountId,
            messageId = messageId,
            smimeFile = true,
            withCacheSMIME = true,
            withAttId = false
        )
    }

    /**
     * Removes up to three files for one attachment: the file FileManager names for attId, its
     * thumbnail, and the local file at the path of contentUri. A null or empty contentUri returns
     * before any of them, so an attachment without a URI keeps its id-named file. Only
     * NumberFormatException is caught and logged; other exceptions reach the caller.
     */
    fun deleteAttachmentFile(accountId: Long, contentUri: String?, attId: Long) {
        if (contentUri.isNullOrEmpty()) {
            return
        }

        try {
            // delete() on a missing file just returns false, so no exists() check is needed for
            // this file.
            fileManager.getAttachmentFilename(accountId, attId).let { file ->
                file.delete()
            }

            fileManager.getThumbnailAttachmentFilename(accountId, attId).let { file ->
                if (file.exists()) {
                    file.delete()
                }
            }

            // Only the path component of the URI is used, so scheme and authority are ignored; a
            // path that names no existing file is skipped.
            val filePath = Uri.parse(contentUri).path
            if (filePath != null) {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (e: NumberFormatException) {
            LogTimber.w("attachment delete error :[%d, %s]", attId, contentUri)
        }
    }

    /**
     * For each entry that has a file name and is not associated with a message, runs
     * deleteDuplicateAttachment against the rows stored under its messageKey and fileName.
     */
    override fun rebuildDuplicatedInline(attList: List<AttachmentEntity>) {
        val it = attList.iterator()
        while (it.hasNext()) {
            val att = it.next()
            if (TextUtils.isEmpty(att.fileName)) {
                continue
            }
            if (att.isAssociatedWithMessage) {
                continue
            }
            deleteDuplicateAttachment(att)
        }
    }

    /**
     * Shared worker for the file-deletion overrides. smimeFile removes the unsigned MIME file and
     * the S/MIME MIME data, withCacheSMIME clears cached S/MIME files, and withAttId also deletes
     * the rows. Every call in this class passes withAttId = false, so row removal is left to
     * callers such as deleteAttachmentsWithDb.
     */
    private fun deleteAllAttachmentFiles(
        accountId: Long,
        messageId: Long,
        smimeFile: Boolean,
        withCacheSMIME: Boolean,
        withAttId: Boolean
    ) {
        val result = attachmentQueries.selectContentIdAndEventKeyWithMessageId(messageId)
            .executeAsList()

        // A message with no attachment rows returns here, so its S/MIME files below are not
        // touched either.
        if (result.isEmpty()) {
            return
        }

        if (smimeFile) {
            deleteSecureFile(accountId, messageId)
        }

        if (withCacheSMIME) {
            smimeRepository.clearFiles(accountId, messageId)
        }

        for (attachment in result) {
            val attId = attachment._id
            val contentUri = attachment.contentUri
            // A null eventKey counts as 0; rows with a positive eventKey belong to an event, and
            // their files are left alone.
            val eventId = attachment.eventKey ?: 0L

            if (eventId <= 0) {
                val flags = attachment.flags ?: 0L
                // Files of attachments flagged 0x800 are kept
                if ((flags and 0x800L) == 0L) {
                    deleteAttachmentFile(accountId, contentUri, attId)
                }
            }
        }

        if (withAttId) {
            attachmentQueries.deleteByMessageId(messageId)
        }
    }

    /**
     * Removes the unsigned MIME file through SMIMEMimeFile, then the stored S/MIME MIME data for
     * the same account and message.
     */
    private fun deleteSecureFile(accountId: Long, messageId: Long) {
        //Delete unsigned mime file
        SMIMEMimeFile(fileManager, accountId, messageId).delete()

        // Delete SMIME MIME DATA
        smimeRepository.clearMIMEData(accountId, messageId)
    }

    /**
     * Expects the first two path segments to be the account id and the attachment id; for example,
     * path /12/345 gives account 12 and attachment 345. Only the file FileManager names for that
     * pair is deleted. Fewer segments or non-numeric values throw, the exception is caught here,
     * and nothing is deleted.
     */
    override fun deleteAttachmentFileWithUri(contentUri: String?) {
        if (contentUri.isNullOrEmpty()) {
            return
        }

        try {
            val attachmentUri = Uri.parse(contentUri)
            val accountIdStr = attachmentUri.pathSegments[0]
            val attachmentIdStr = attachmentUri.pathSegments[1]
            val accountId = accountIdStr.toLong()
            val attachmentId = attachmentIdStr.toLong()
            val attachmentFile = fileManager.getAttachmentFilename(accountId, attachmentId)
            attachmentFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies all of input to out, flushes and closes both streams, and returns the byte count.
     * IOUtils.copy returns an Int, and -1 when more than Int.MAX_VALUE bytes were copied, so -1 is
     * the size reported in that case.
     */
    @Throws(IOException::class)
    private fun copyFile(input: InputStream, out: OutputStream): Long {
        val size = IOUtils.copy(input, out).toLong()
        input.close()
        out.flush()
        out.close()
        return size
    }

    /**
     *
     * Get valid uri
     * 1. check cached uri exists.
     * 2. if invalid, check content uri exists.
     * 3. if content uri not exists, null.
     *
     * @param attachment
     */
    fun getValidUri(attachment: AttachmentEntity): String? {
        val contentUri = attachment.contentUri
        var inStream: InputStream? = null

        try {
            // Any exception while opening, not only FileNotFoundException, counts as the file
            // being unavailable.
            val cachedFile = attachment.cachedFileUri
            if (!TextUtils.isEmpty(cachedFile)) {
                val fileUri = Uri.parse(cachedFile)
                inStream = try {
                    fileManager.openInputStream(fileUri)
                } catch (e: FileNotFoundException) {
                    null
                } catch (e: Exception) {
                    null
                }
            }

            // The open stream is only a probe; the finally block closes it whichever URI is
            // returned.
            if (inStream != null) {
                return cachedFile
            }

            if (!TextUtils.isEmpty(contentUri)) {
                val fileUri = Uri.parse(contentUri)
                inStream = try {
                    fileManager.openInputStream(fileUri)
                } catch (e: FileNotFoundException) {
                    null
                } catch (e: Exception) {
                    null
                }
            }

            return if (inStream == null) null else contentUri
        } finally {
            try {
                inStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Merges server and MIME attachments. A MIME entry whose file name matches exactly one server
     * entry replaces it: that server entry leaves the result and its file is deleted. With zero or
     * several matches, the server entries stay. Example: server [a.png, b.png, b.png] and MIME
     * [a.png, b.png] give [b.png, b.png, a.png, b.png], and the server a.png file is deleted. MIME
     * entries are appended only after the loop, so matching always compares against server
     * entries.
     */
    fun rebuildDuplicatedInline(fromServer: List<AttachmentEntity>, fromMIME: List<AttachmentEntity>?): ArrayList<AttachmentEntity> {
        val tmp = ArrayList<AttachmentEntity>()
        // Works on a copy, so removals never touch the caller's list.
        tmp.addAll(fromServer)

        if (fromMIME.isNullOrEmpty()) {
            return tmp
        }

        for (mime in fromMIME) {
            var duplicatedAtt: AttachmentEntity? = null
            if (tmp.isNotEmpty()) {
                var count = 0
                for (server in tmp) {
                    val fileName = mime.fileName
                    if (TextUtils.equals(fileName, server.fileName)) {
                        duplicatedAtt = server
                        count++
                    }
                }
                // duplicatedAtt holds the last match; when count is 1 it is the only one.
                if (count == 1) {
                    tmp.remove(duplicatedAtt)
                    deleteAttachmentFileWithUri(duplicatedAtt?.contentUri)
                }
            }
        }

        tmp.addAll(fromMIME)
        return tmp
    }

    /**
     * Writes the attachment's content to dest from the first source available: in-memory
     * contentBytes, then the cached file URI, then contentUri. Any exception, including a missing
     * content URI, is logged and gives false; a completed copy gives true.
     */
    fun copyAttachmentFile(attachment: AttachmentEntity, dest: File): Boolean {
        var inStream: InputStream? = null
        try {
            val contentBytes = attachment.contentBytes
            if (contentBytes != null) {
                inStream = ByteArrayInputStream(contentBytes)
            } else {
                val cachedFile = attachment.cachedFileUri
                if (!TextUtils.isEmpty(cachedFile)) {
                    val fileUri = Uri.parse(cachedFile)
                    inStream = try {
                        fileManager.openInputStream(fileUri)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        null
                    }
                }

                // Reached when there is no cached URI or it could not be opened; a failure here is
                // not caught locally, so the method returns false.
                if (inStream == null) {
                    val fileUri = Uri.parse(attachment.contentUri)
                    inStream = fileManager.openInputStream(fileUri)
                }
            }

            val fileOutput = FileOutputStream(dest)
            IOUtils.copy(inStream, fileOutput)
            fileOutput.flush()
            fileOutput.close()
        } catch (e: Exception) {
            LogTimber.wtf(e, "failed to copy attachment.\n", e)
            return false
        } finally {
            if (inStream != null) {
                try {
                    inStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        return true
    }

    /**
     * Maps the entity with toEntity and inserts it; unlike save, it does not read back the new row
     * id.
     */
    override fun insertAttachment(draftAtt: AttachmentEntity) {
        val values = draftAtt.toEntity()
        attachmentQueries.insert(values)
    }

    override fun updateEwsAttachmentInfo(location: String?, ewsAttachmentId: String?, attachmentId: Long) {
        attachmentQueries.updateEwsAttachmentInfo(location, ewsAttachmentId, attachmentId)
    }

    /**
     * Online-search results are read with a separate query and mapper, passing the same flag value
     * that deleteSearchedEvents uses to remove searched events.
     */
    override fun getAttachmentWithEventId(eventId: Long, isOnlineSearch: Boolean): Array<AttachmentEntity> {
        val attachments =
            if (isOnlineSearch) {
                attachmentQueries.restoreAttachmentsWithEventSearchId(524288L, eventId, getAttachmentWithEventSearchMapper).executeAsList()
            } else {
                attachmentQueries.restoreAttachmentsWithEventId(eventId, getAttachmentWithEventIdMapper).executeAsList()
            }

        return attachments.toTypedArray()
    }

    /**
     * Stores the incoming stream as the attachment's file and records MIME type, size, file URI
     * and UI state 3 in its row. Secure files are copied to a temp file in cacheDir and encrypted
     * with NFMCypher into the attachment output stream, and the DRM URI is stored; other files are
     * copied straight to the attachment output stream. Inline attachments that belong to a message
     * then get the message HTML body rewritten to point at the new file.
     */
    fun updateAttachment(inStream: InputStream, attachment: AttachmentEntity) {
        val attachmentId = attachment.id
        val accountId = attachment.accountKey
        var fileUri: String? = null
        var size = 0L
        val mimeType = attachment.mimeType
        try {
            var uri = fileManager.getAttachmentUri(accountId, attachmentId)
            uri = if (attachment.isSecureFile) {
                val drmUri = fileManager.getDRMAttachmentUri(accountId, attachmentId)
                // The finally below removes this temp file whether encryption succeeds or not.
                val tempFile = File.createTempFile("temp_", null, context.cacheDir)
                try {
                    size = copyFile(inStream, FileOutputStream(tempFile))
                    var input: InputStream? = null
                    var output: OutputStream? = null
                    try {
                        input = FileInputStream(tempFile)
                        output = fileManager.openAttachmentOutputStream(accountId, attachmentId)
                        nfmCypher.encrypted(input, output)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Wrapping the failure as IOException sends encryption errors to the
                        // IOException handler below, which sets the row's UI state to 1.
                        throw IOException(e)
                    } finally {
                        IOUtils.closeQuietly(input)
                        IOUtils.closeQuietly(output)
                    }
                } finally {
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                }
                // Result of the if expression: for secure files the DRM URI replaces the plain
                // one.
                drmUri
            } else {
                val stream = fileManager.openAttachmentOutputStream(accountId, attachmentId)
                size = copyFile(inStream, stream)
                uri
            }

            fileUri = uri.toString()
            attachmentQueries.updateAttachment(
                if (!TextUtils.isEmpty(mimeType)) mimeType else attachment.mimeType,
                size,
                fileUri,
                3L,
                attachment.id
            )
        } catch (e: Base64DataException) {
            // Base64DataException is an IOException, so this clause must come first for it to be
            // rethrown instead of being turned into UI state 1 by the next clause.
            throw e
        } catch (e: IOException) {
            // After an I/O failure fileUri stays null, so the body rewrite below is skipped.
            attachmentQueries.updatUiState(1L, attachment.id)
        }

        val contentId = attachment.contentId
        // Only attachments with a contentId whose file was written go on to the body rewrite.
        if (fileUri != null && contentId != null) {
            if (attachment.isAssociatedWithMessage) {

                val body = messageRepository.getMessageFullBodyByMessageId(attachment.messageKey)

                val msg = messageRepository.getMessage(attachment.messageKey)
                if (body?.htmlContent != null) {
                    val oldFileUri = attachment.contentUri
                    try {
                        LogTimber.v("updateAttachment(%d) body html/reply update", attachment.id)

                        // Replaces references to the contentId with the new file URI. If the row
                        // had an earlier URI, occurrences of that URI are replaced as well, so
                        // both cid references and previously stored links end up pointing at
                        // fileUri.
                        var bodyStr = InlineUtilities.getInlineParsedString(body.htmlContent, attachment.contentId, fileUri)
                        if (!TextUtils.isEmpty(oldFileUri)) {
                            bodyStr = InlineUtilities.getInlineUriParsedString(bodyStr, oldFileUri, fileUri)
                            // 기존 image를 삭제한다
                            deleteAttachmentFile(attachment.accountKey, attachment.contentUri, -1)
                        }
                        if (msg != null) {
                            // The HTML reply field gets the rewritten body only for remote drafts;
                            // otherwise an empty string is stored.
                            val htmlReply = if (msg.isRemoteDraft) bodyStr else ""
                            messageRepository.updateBody(attachment.messageKey, bodyStr, htmlReply, "")
                        }
                    } catch (ofmOry: OutOfMemoryError) {
                        // If the rewrite runs out of memory, the body is left unchanged; the file
                        // and the row update above are kept.
                        ofmOry.printStackTrace()
                    }
                }
            }
        }
    }

    fun updateSynapKey(attachment: AttachmentEntity, synapKey: String) {
        attachmentQueries.updateSynapKey(synapKey, attachment.id)
    }

    fun openInputStream(fileUri: Uri): InputStream? {
        return fileManager.openInputStream(fileUri)
    }

    /**
     * parseAttachmentRowId gives -1 for a client id it cannot read as a row id, and then no row is
     * updated.
     */
    override fun updateFileId(clientId: String, fileId: String?) {
        val attachmentId = BodyAttachmentBuilder.parseAttachmentRowId(clientId)
        if (attachmentId == -1L) {
            return
        }

        attachmentQueries.updateFileId(fileId, attachmentId)
    }

    override fun updateFileNameAndMimeType(
        attachmentId: Long,
        name: String,
        mimeType: String
    ) {
        attachmentQueries.updateFileNameAndMimeType(name, mimeType, attachmentId)
    }

    /**
     * Uses the same query as getAttachmentWithMessageId but returns a mutable list, which is empty
     * rather than null when there are no rows.
     */
    override fun restoreAttachmentsWithMessageId(messageId: Long): MutableList<AttachmentEntity> {
        return attachmentQueries.restoreAttachmentsWithMessageId(messageId, restoreAttachmentsMapper)
            .executeAsList().toMutableList()
    }

    /**
     * Deletes files first, through the two-argument deleteAllAttachmentFiles (which keeps rows),
     * then every attachment row of the message.
     */
    override fun deleteAttachmentsWithDb(accountKey: Long, messageId: Long) {
        deleteAllAttachmentFiles(accountKey, messageId)

        attachmentQueries.deleteByMessageId(messageId)
    }

    /**
     * Sets the content URI column to null for each listed id; the files stay on disk.
     */
    fun clearContentIds(attIds: List<Long>) {
        attachmentQueries.updateContentUriByIds(null, attIds)
    }

    override fun updateSaveAttachment(mimeType: String?, size: Long, contentUri: String?, uiState: Int, attachmentId: Long) {
        attachmentQueries.updateSaveAttachment(mimeType, size, contentUri, uiState.toLong(), attachmentId)
    }

    override fun deleteById(attachmentId: Long) {
        attachmentQueries.deleteById(attachmentId)
    }

    /**
     * Updates both columns, then re-reads the row so the notification uses its stored keys.
     * Example: messageKey 42 publishes an Email list change for 42; messageKey 0 with eventKey 7
     * publishes an Event change for 7; both 0 publishes nothing. A missing row also publishes
     * nothing.
     */
    override fun updateFlagsAndUiState(flags: Int, state: Int, attachmentId: Long) {
        attachmentQueries.updateFlagsAndUiState(flags.toLong(), state.toLong(), attachmentId)
        val attachment = getAttachment(attachmentId) ?: return
        val notification = if (attachment.messageKey > 0L) {
            EventNotification.AttachmentListChange(
                AttachmentType.Email,
                attachment.messageKey
            )
        } else if (attachment.eventKey > 0L) {
            EventNotification.AttachmentListChange(
                AttachmentType.Event,
                attachment.eventKey
            )
        } else {
            return
        }

        GlobalBroker.publish(notification)
    }

    override fun updateDownloadSize(size: Long, attachmentId: Long) {
        attachmentQueries.updateDownloadSize(size, attachmentId)
    }

    /**
     * Overwrites all six columns from updateInfo at once, so callers must fill every field, not
     * just the changed ones.
     */
    override fun update(updateInfo: AttachmentUpdate, attachmentId: Long) {
        attachmentQueries.updateAttachmentInfo(
            contentUri = updateInfo.contentUri,
            contentId = updateInfo.contentId,
            size = updateInfo.size,
            uiDownloadedSize = updateInfo.downloadSize,
            uiState = updateInfo.uiState.toLong(),
            flags = updateInfo.flags.toLong(),
            _id = attachmentId
        )
    }

    /**
     * URIs under MessageEntity.authority are judged by path shape alone: three or more segments
     * need "attachment" then "signatureFile", and exactly two need "attachment" then "inlineFile".
     * For example, /attachment/inlineFile gives true and /attachment/x gives false. Other URIs are
     * checked as a local file path. Any exception makes the method return true.
     */
    override fun exist(contentUri: Uri?): Boolean {
        try {
            contentUri ?: return false

            if (MessageEntity.authority == contentUri.authority) {
                val pathSegments = contentUri.pathSegments
                val size = pathSegments.size
                if (size > 2) {
                    return "attachment" == pathSegments[0] && "signatureFile" == pathSegments[1]
                }
                if (size == 2) {
                    return "attachment" == pathSegments[0] && "inlineFile" == pathSegments[1]
                }
                return false
            }

            val path = contentUri.path
            val file = if (path != null) File(path) else null
            return file?.exists() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    /**
     * When isDeleteFile is set, S/MIME data is also cleared through
     * deleteAttachmentFile(accountId, messageId); the rows are deleted either way.
     */
    override fun deleteByMessageId(
        accountId: Long,
        messageId: Long,
        isDeleteFile: Boolean
    ) {
        if (isDeleteFile) {
            deleteAttachmentFile(accountId, messageId)
        }

        attachmentQueries.deleteByMessageId(messageId)
    }

    /**
     * Checks in order: in-memory bytes, then the cached URI, then contentUri. A URI counts as
     * present when openInputStream returns without FileNotFoundException, even if it returns null;
     * the probe stream is closed at once.
     */
    override fun attachmentExists(attachment: AttachmentEntity?): Boolean {
        attachment ?: return false

        if (attachment.contentBytes != null) {
            return true
        }

        val cachedFile = attachment.cachedFileUri

        if (cachedFile.isNullOrEmpty().not()) {
            val fileUri = Uri.parse(cachedFile)
            try {
                val inStream = fileManager.openInputStream(fileUri)
                if (inStream != null) {
                    try {
                        inStream.close()
                    } catch (e: IOException) {
                        // Ignore closing failure
                    }
                }
                return true
            } catch (e: FileNotFoundException) {
                LogTimber.v(e, "not able to open cached file")
            }
        }

        val contentUri = attachment.contentUri
        if (contentUri.isNullOrEmpty()) {
            return false
        }

        try {
            val fileUri = Uri.parse(contentUri)
            try {
                val inStream = fileManager.openInputStream(fileUri)

                if (inStream != null) {
                    try {
                        inStream.close()
                    } catch (e: IOException) {
                        // Ignore closing failure
                    }
                }
                return true
            } catch (e: FileNotFoundException) {
                // Ignore when exception occures
            }
        } catch (re: RuntimeException) {
            // A RuntimeException while parsing or opening contentUri means the attachment is
            // absent; the cached-URI branch above has no such handler.
            re.printStackTrace()
            return false
        }

        return false
    }

    /**
     * Removes only the rows for the account; files on disk are not touched.
     */
    override fun deleteByAccountId(accountKey: Long) {
        attachmentQueries.deleteByAccountKey(accountKey)
    }

    /**
     * First deletes the files of each listed attachment, then sweeps the account attachment
     * directory for plain files whose names end in "_secure". Names must end with that suffix
     * here, whereas deleteAllSecureFiles matches secureFilePattern anywhere in the name.
     */
    override fun deleteEmailAttachmentFiles(accountId: Long) {
        val result = attachmentQueries.selectEmailAttachmentFiles(accountId).executeAsList()

        for (attachment in result) {
            deleteAttachmentFile(
                accountId = accountId,
                contentUri = attachment.contentUri,
                attId = attachment._id
            )
        }

        // clean up dangling files...
        val dir = fileManager.getAttachmentDirectory(accountId)
        val list = dir.listFiles() ?: return
        for (f in list) {
            if (f.isFile) {
                val filePath = f.name
                if (TextUtils.isEmpty(filePath)) {
                    continue
                }
                if (filePath.endsWith("_secure")) {
                    val result = f.delete()
                    if (!result) {
                        LogTimber.v("Failed to delete attachment file " + f.name)
                    }
                }
            }
        }
    }

    /**
     * Deletes every entry in the account attachment directory, then the directory itself.
     * File.delete fails on a non-empty subdirectory, so the directory is removed only when
     * everything inside it was deleted.
     */
    override fun deleteAllAccountAttachmentFiles(accountKey: Long) {
        // clean up dangling files...
        val dir = fileManager.getAttachmentDirectory(accountKey)
        val list = dir.listFiles() ?: return
        for (f in list) {
            LogTimber.v("file to delete : %s", f.absolutePath)

            val result = f.delete()
            if (!result) {
                LogTimber.v("Failed to delete attachment file " + f.name)
            }
        }

        try {
            if (dir.isDirectory && dir.exists()) {
                dir.delete()
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }
    }

    /**
     * Sets messageKey to messageId on each caller-owned object before mapping it. All inserts
     * share one transaction, so they commit together. A null list is ignored; an empty list opens
     * an empty transaction.
     */
    override fun batchInsert(attachments: List<AttachmentEntity>?, messageId: Long) {
        if (attachments == null) {
            return
        }

        attachmentQueries.transaction {
            for (attachment in attachments) {
                attachment.messageKey = messageId
                val entity = attachment.toEntity()

                attachmentQueries.insert(entity)
            }
        }
    }

    /**
     * Deletes the entries of the old signature directory; if listFiles returns null, for a missing
     * or unreadable directory, nothing happens.
     */
    override fun deleteOldAllSignatureFiles(accountId: Long) {
        val list = fileManager.getOldSignatureDirectory(accountId).listFiles() ?: return
        for (f in list) {
            val result = f.delete()
            if (!result) {
                LogTimber.v("Failed to delete signature file " + f.name)
            }
        }
    }

    /**
     * Recomputes the policy-restriction flag for each attachment row of the account. The limit is
     * 0 when attachments are disallowed, maxAttachmentSize when that is positive, and
     * Int.MAX_VALUE otherwise. Example: with limit 1000, a 1500-byte attachment gains 0x200 and an
     * 800-byte one loses it; with attachments disallowed, every size above 0 is restricted. Only
     * rows whose flag changes are written, all in one transaction.
     */
    override fun attachmentFlagsForNewPolicy(account: AccountEntity, policy: PolicyEntity) {
        val attachments = attachmentQueries.selectForNewPolicyByAccountId(account.id).executeAsList()
        ContentValues()
        val policyMax = if (policy.dontAllowAttachments) {
            0
        } else if (policy.maxAttachmentSize > 0) {
            policy.maxAttachmentSize
        } else {
            Int.MAX_VALUE
        }

        attachmentQueries.transaction {
            for (attachment in attachments) {
                // Null flags and a null size both count as 0.
                var flags = attachment.flags?.toInt() ?: 0
                val size = attachment.size ?: 0L
                // 0x200 marks an attachment restricted by the policy size limit
                val wasRestricted = (flags and 0x200) != 0
                val isRestricted = size > policyMax
                if (isRestricted != wasRestricted) {
                    flags = if (isRestricted) flags or 0x200 else flags and 0x200.inv()
                    attachmentQueries.updateFlags(flags.toLong(), attachment._id)
                }
            }
        }
    }

    override fun getAttachment(id: Long): AttachmentEntity? {
        return attachmentQueries.restoreAttachmentById(id, getAttachmentMapper).executeAsOneOrNull()
    }

    /**
     * Acts only when exactly two rows share the attachment's messageKey and fileName. The first
     * row returned loses both its row and its file, and only if it has no contentId. With one row,
     * or three or more, nothing changes.
     */
    fun deleteDuplicateAttachment(att: AttachmentEntity) {
        val attachments = attachmentQueries.selectByMessageKeyAndFileName(att.messageKey, att.fileName).executeAsList()
        if (attachments.size == 2) {
            val attachment = attachments[0]
            val contentId = attachment.contentId
            val id = attachment._id
            val contentUri = attachment.contentUri
            if (TextUtils.isEmpty(contentId)) {
                deleteById(id)
                deleteAttachmentFileWithUri(contentUri)
            }
        }
    }

    /**
     * Reports whether any attachment of the message is missing locally. A missing attachment not
     * marked for download (flags and 6 == 0) is deleted from the table unless the message and
     * account flags below keep it. A missing attachment that is marked has its content URI
     * cleared. Kept entries do not set the result. A missing message or account returns false
     * without any changes.
     */
    override fun hasUnloadedAttachments(messageId: Long, caller: String): Boolean {
        val msg = messageRepository.getMessage(messageId)
        if (msg == null) {
            LogTimber.tag(caller).w("message not found. %d",  messageId)
            return false
        }
        val acct = accountRepository.getAccount(msg.accountKey)
        if (acct == null) {
            LogTimber.tag(caller).w("account not fond. %d",  msg.accountKey)
            return false
        }
        val atts = restoreAttachmentsWithMessageId(messageId)
        var hasUnloadedAttachments = false
        // Collects per-attachment details for the single summary log written in finally.
        val unloadedInfo = StringBuilder()
        try {
            for (att in atts) {
                if (!attachmentExists(att)) {
                    unloadedInfo.append("[Id=").append(att.id)
                        .append(",Flag=").append(att.flags)
                        .append(",Uri=").append(if (TextUtils.isEmpty(att.contentUri)) "none" else "exist")
                        .append(",CachedUri=").append(if (TextUtils.isEmpty(att.cachedFileUri)) "none" else "exist")
                        .append("]")
                    if ((att.flags and 6) == 0) {
                        // Not marked for download
                        LogTimber.tag(caller).d("Unloaded attachment isn't marked for download: %d", att.id)
                        // Keep it when the message is loaded and the account supports SmartForward
                        if ((msg.flags and 2) != 0 && (acct.flags and 0x80) != 0) {
                            continue
                        }
                        unloadedInfo.append("[Id=").append(att.id).append(" removed]")
                        attachmentQueries.deleteById(att.id)
                    } else {
                        if (att.contentUri != null) {
                            // If at least flagged, we can get rid of any
                            // Uri pointers left around...
                            attachmentQueries.updateContentUriById(null, att.id)
                        }
                    }
                    hasUnloadedAttachments = true
                }
            }
        } finally {
            // Logging in finally writes the summary even if a row update throws partway through.
            if (hasUnloadedAttachments) {
                LogTimber.tag(caller).i("msg[%d] has unloaded attachment(s) %s. SmartForward supported account? %b",
                    messageId, unloadedInfo.toString(), (acct.flags and 0x80) != 0)
            }
        }
        return hasUnloadedAttachments
    }

    /**
     * Inserts the row and reads the last inserted row id in one transaction, so the id returned
     * belongs to this insert; the id is also what createAttachment uses to build file URIs.
     */
    override fun save(att: AttachmentEntity): Long {
        val values = att.toEntity()
        var id = -1L
        attachmentQueries.transaction {
            attachmentQueries.insert(values)
            val lastInsertId = attachmentQueries.selectLastInsertedRowId().executeAsOne()
            id = lastInsertId
        }
        return id
    }

    /**
     * Treats each attachment's fileName as a URI carrying a filePath query parameter, such as
     * ...?filePath=<cacheDir>/a.pdf, and deletes that file only when it lies inside cacheDir.
     * Names without the parameter are skipped; parse errors are logged per attachment and the loop
     * continues.
     */
    override fun deleteAllCachedAttachmentFiles(accountId: Long, messageId: Long) {
        val list = restoreAttachmentsWithMessageId(messageId)

        for (attachment in list) {
            val serverFileName = attachment.fileName
            if (TextUtils.isEmpty(serverFileName)) {
                continue
            }

            try {
                val fileUri = Uri.parse(serverFileName)
                val filePath = fileUri.getQueryParameter("filePath")
                if (!filePath.isNullOrEmpty()) {
                    val f = File(filePath)
                    if (isInsideDirectory(f, context.cacheDir)) {
                        f.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Adding the
     * separator keeps siblings out: with base /data/cache, /data/cache/a.pdf is inside, while
     * /data/cache2/a.pdf and /data/cache/../a.pdf are not.
     */
    private fun isInsideDirectory(file: File, base: File): Boolean {
        val basePath = base.canonicalFile.path
        val filePath = file.canonicalFile.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }

    /**
     * Deletes top-level files in cacheDir whose names start with the prefix FileManager generates
     * for the account; any exception stops the sweep and is only printed.
     */
    override fun deleteAllCachedAttachmentFiles(accountId: Long) {
        try {
            val directory = context.cacheDir
            val files = directory.listFiles() ?: return

            for (f in files) {
                val cacheFilePrefix = fileManager.generateCacheAccountKey(accountId)
                val displayName = f.name
                if (TextUtils.isEmpty(displayName)) {
                    continue
                }
                if (displayName.startsWith(cacheFilePrefix)) {
                    val result = f.delete()
                    if (!result) {
                        LogTimber.v("Failed to delete attachment file " + f.name)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the same 0x800 rule as deleteAllAttachmentFiles but without the eventKey check, then
     * clears the cached S/MIME files; the rows are kept.
     */
    override fun deleteAllAttachmentFilesWithSendMail(accountId: Long, messageId: Long) {
        val attachments = restoreAttachmentsWithMessageId(messageId)

        // 1. delete files
        for (attachment in attachments) {
            val attId = attachment.id
            val contentUri = attachment.contentUri
            val flags = attachment.flags
            if ((flags and 0x800) == 0) {
                deleteAttachmentFile(accountId, contentUri, attId)
            } else {
                LogTimber.v("!!! pass attachment id : %d", attId)
            }
        }

        // 2. delete smime file
        smimeRepository.clearFiles(accountId, messageId)
    }

    /**
     * Always returns 1, whatever number of rows the update touched.
     */
    override fun updateFlags(att: AttachmentEntity, flags: Int): Int {
        attachmentQueries.updateFlags(flags.toLong(), att.id)
        return 1
    }

    /**
     * Writes the flags and UI state 1 in one transaction. It then publishes the same
     * message-or-event notification as updateFlagsAndUiState, built from the passed entity's keys
     * without re-reading the row.
     */
    override fun updateFailed(attachment: AttachmentEntity, flags: Int) {
        attachmentQueries.transaction {
            updateFlags(attachment, flags)
            attachmentQueries.updatUiState(
                1L,
                attachment.id,
            )
        }

        val notification = if (attachment.messageKey > 0L) {
            EventNotification.AttachmentListChange(AttachmentType.Email, attachment.messageKey)
        } else if (attachment.eventKey > 0L) {
            EventNotification.AttachmentListChange(AttachmentType.Event, attachment.eventKey)
        } else {
            return
        }

        GlobalBroker.publish(notification)
    }

    /**
     * Publishes using the passed entity's keys; an entity with neither key positive still updates
     * the row but notifies nobody.
     */
    override fun updateUiState(attachment: AttachmentEntity, state: Int) {
        attachmentQueries.updatUiState(state.toLong(), attachment.id)
        val notification = if (attachment.messageKey > 0L) {
            EventNotification.AttachmentListChange(AttachmentType.Email, attachment.messageKey)
        } else if (attachment.eventKey > 0L) {
            EventNotification.AttachmentListChange(AttachmentType.Event, attachment.eventKey)
        } else {
            return
        }

        GlobalBroker.publish(notification)
    }

    /**
     * Builds and stores an attachment from a MIME part. The name comes from the
     * Content-Disposition filename, else from the Content-Type name; nested messages are named
     * after their subject plus ".eml" and typed message/rfc822. The row is saved first because the
     * file URI is derived from the new id; the part is then written to that URI and the row
     * updated with URI and size. Returns null when save gives no positive id.
     */
    override fun createAttachment(accountKey: Long, part: Part, partId: Int, cid: String?, messageId: Long): AttachmentEntity? {
        val disposition = MimeUtility.unfoldAndDecode(part.disposition)
        var name = MimeUtility.getHeaderParameter(disposition, "filename")
        if (name.isNullOrBlank()) {
            val contentType1 = MimeUtility.unfoldAndDecode(part.contentType)
            name = MimeUtility.getHeaderParameter(contentType1, "name")
        }
        var size = 0L
        var contentType = ""

        // For nested messages, size keeps part.size; for other parts it becomes the number of
        // bytes copied below.
        if (part is MimeMessage) {
            name = fileManager.normalizeName(part.subject) + ".eml"
            contentType = "message/rfc822"
            size = part.size
        } else {
            contentType = MimeTable.inferMimeType(name, part.mimeType)
        }

        val attachment = createEmptyAttachment()
        attachment.location = partId.toString()
        attachment.id = -1L
        attachment.fileName = name
        attachment.size = part.size
        attachment.mimeType = contentType
        attachment.accountKey = accountKey
        attachment.uiState = 3
        // For non-message parts, size is still 0 at this point, so their downloaded size is stored
        // as 0.
        attachment.uiDownloadedSize = size.toInt()
        attachment.contentUri = null
        attachment.messageKey = messageId
        attachment.contentId = cid
        attachment.originId = null
        attachment.attachmentSource = AttachmentSource.User

        val attachmentRowId = save(attachment)

        if (attachmentRowId > 0) {
            attachment.id = attachmentRowId

            val contentUri = fileManager.createAttachmentFileUri(accountKey, attachment.id, AttachmentFormat.Normal)
            attachment.contentUri = contentUri

            val outputStream = fileManager.openOutputStream(Uri.parse(contentUri))

            if (part is MimeMessage) {
                // An output stream that is already buffered is reused; otherwise it is wrapped in
                // an 8 KiB buffer. use closes it, and with it the underlying stream.
                val bufferedStream = outputStream as? BufferedOutputStream
                        ?: BufferedOutputStream(outputStream, BUFFER_SIZE)
                bufferedStream.use {
                    part.writeTo(it)
                }
            } else {
                val input = part.body.inputStream
                input.use {
                    val bufferedStream = outputStream as? BufferedOutputStream
                            ?: BufferedOutputStream(outputStream, BUFFER_SIZE)
                    bufferedStream.use {
                        size = input.copyTo(it)
                    }
                }
            }

            attachment.size = size
            attachmentQueries.updateContentUriAndSizeById(contentUri, size, attachmentRowId)
            return attachment
        }

        return null
    }

    /**
     * Writes a MIME part to a file from createEmlAttachmentFile and returns an Attachment object
     * with id -1 and no database row. Naming follows the other createAttachment. For a non-message
     * part with no name, the file is named after its contentId, or "unknown" when both are
     * missing, while the returned name stays null. The constructor arguments are positional and
     * must follow the Attachment constructor's order.
     */
    override fun createAttachment(part: Part, partId: String, cid: String?, messageId: String?)
            : com.brivirix.hd3.domain.model.virtual.Attachment {
        val disposition = MimeUtility.unfoldAndDecode(part.disposition)
        var name = MimeUtility.getHeaderParameter(disposition, "filename")
        if (name.isNullOrBlank()) {
            val contentType1 = MimeUtility.unfoldAndDecode(part.contentType)
            name = MimeUtility.getHeaderParameter(contentType1, "name")
        }

        var contentType: String? = null
        var size = 0L

        val attachmentFile = if (part is MimeMessage) {
            name = fileManager.normalizeName(part.subject) + ".eml"
            val attachment = fileManager.createEmlAttachmentFile(messageId, partId, name)
            contentType = "message/rfc822"
            size = part.size
            attachment.newBufferedOutputStream().use {
                part.writeTo(it)
            }
            attachment
        } else {
            contentType = MimeTable.inferMimeType(name, part.mimeType)

            val fixedNameForProvider = if (name.isNullOrEmpty() && !part.contentId.isNullOrEmpty()) {
                part.contentId
            } else {
                name
            }

            val input = part.body.inputStream
            val attachment = fileManager.createEmlAttachmentFile(
                    messageId, partId, fixedNameForProvider ?: "unknown")
            input.use { i ->
                attachment.newBufferedOutputStream().use { o ->
                    size = i.copyTo(o)
                }
            }
            attachment
        }

        val contentUri =  attachmentFile.contentUri

        return com.brivirix.hd3.domain.model.virtual.Attachment(
            -1L,
            partId,
            name,
            size,
            contentType,
            null,
            3,
            0,
            size,
            contentUri,
            null,
            null,
            contentUri,
            null,
            0,
            null,
            0,
            null,
            null,
            null,
            false,
            cid,
            false,
            null,
            0L,
            messageId,
            AttachmentSource.User,
            AttachmentUiType.Email
        )
    }


    /**
     * Handles only the message's inline attachments, those with a contentId and no positive
     * eventKey. Their files are deleted, then their rows in a single deleteByIds call. S/MIME
     * files are not touched.
     */
    override fun deleteAllInlineAttachmentFiles(accountKey: Long, messageId: Long) {
        val attachmentList = restoreAttachmentsWithMessageId(messageId)
        val ids = mutableListOf<Long>()

        // 1. delete files
        for (attachment in attachmentList) {
            val attId = attachment.id
            val contentUri = attachment.contentUri
            val eventId = attachment.eventKey
            val contentId = attachment.contentId
            if (eventId <= 0 && !contentId.isNullOrEmpty()) {
                deleteAttachmentFile(accountKey, contentUri, attId)
                ids.add(attId)
            }
        }

        attachmentQueries.deleteByIds(ids)
    }

    /**
     * Deletes files plus S/MIME and secure files; rows are kept.
     */
    override fun deleteAllAttachmentFiles(accountKey: Long, messageId: Long) {
        deleteAllAttachmentFiles(accountKey, messageId, true, true, false)
    }

    /**
     * Unlike deleteEmailAttachmentFiles, this sweep also considers directory entries and matches
     * secureFilePattern anywhere in the name.
     */
    override fun deleteAllSecureFiles(context: Context, accountId: Long) {
        // clean up dangling files...
        val dir = fileManager.getAttachmentDirectory(accountId)
        val list = dir.listFiles() ?: return
        for (f in list) {
            val filePath = f.name
            val m = secureFilePattern.matcher(filePath)
            if (m.find()) {
                val result = f.delete()
                if (!result) {
                    LogTimber.v("Failed to delete attachment file " + f.name)
                }
            }
        }
    }

    /**
     * Writes location, URIs, flags and UI state for each entry in one transaction; null flags or
     * uiSave are stored as 0.
     */
    fun updateAttachment(attachments: Array<AttachmentData>) {
        attachmentQueries.transaction {
            for (attachment in attachments) {
                val location = attachment.location
                val contentUri = attachment.contentUri
                val cachedFile = attachment.cachedFile
                val flags = attachment.flags?.toLong() ?: 0L
                val uiState = attachment.uiSave?.toLong() ?: 0L

                attachmentQueries.updateAttachmentData(
                    location,
                    contentUri,
                    cachedFile,
                    flags,
                    uiState,
                    attachment.id
                )
            }
        }
    }

    override fun updateAttachment(contentUri: String, cachedFile: String, attachmentState: Int, attachmentId: Long) {
        attachmentQueries.updateContentUriAndState(contentUri, cachedFile, attachmentState.toLong(), attachmentId)
    }

    /**
     * Adds an attachment to an event; -1 for either id returns false. A positive attachment id
     * means an existing row: it is re-read so its location can be reused, together with the new
     * content URI if there is one. Otherwise the content URI must be present and use the file or
     * content scheme.
     */
    override fun addAttachmentForEvent(
        accountId: Long,
        eventId: Long,
        attachment: com.brivirix.hd3.domain.model.virtual.Attachment
    ): Boolean {
        if (accountId == -1L || eventId == -1L) {
            return false
        }

        val contentUriString = attachment.contentUri
        val contentId = attachment.contentId

        if (attachment.id > 0L) {
            val curAttachment = getAttachment(attachment.id) ?: return false
            val size = attachment.size
            val name = attachment.name
            val contentType = attachment.contentType

            val attachFileUri = contentUriString?.let { Uri.parse(it) }
            return attachmentSave(
                eventId,
                accountId,
                name,
                attachFileUri,
                contentType,
                contentId,
                curAttachment.location,
                size
            )
        } else {
            if (contentUriString.isNullOrEmpty()) {
                return false
            }

            val attachUri = Uri.parse(contentUriString)
            if (!"file".equals(attachUri.scheme, ignoreCase = true)
                && !"content".equals(attachUri.scheme, ignoreCase = true)
            ) {
                return false
            }

            val size = attachment.size
            val name = attachment.name
            val contentType = attachment.contentType

            return attachmentSave(
                eventId,
                accountId,
                name,
                attachUri,
                contentType,
                contentId,
                null,
                size
            )
        }
    }

    /**
     * Inserts an event attachment row with messageKey 0. When a file URI is given, the file is
     * moved into internal storage through FileManager.moveToInternal and the returned URI and size
     * are stored. Without a file URI, the row gets UI state 0, keeps the given location, and the
     * method returns true at once. If the move fails, the new row is deleted, so no row is left
     * without its file, and false is returned.
     */
    private fun attachmentSave(eventId: Long, accountId: Long,
                               name: String?, attachFileUri: Uri?, contentType: String?, contentId: String?, location: String?, size: Long): Boolean {
        val attachment = createEmptyAttachment().apply {
            messageKey = 0L
            this.eventKey = eventId
            this.size = size
            mimeType = contentType
            fileName = name
            accountKey = accountId
            this.contentId = contentId

            if (attachFileUri == null) {
                uiState = 0
                this.location = location
            } else {
                uiState = 3
            }
        }

        var newAttachmentId = -1L
        attachmentQueries.transaction {
            insertAttachment(attachment)
            // Read inside the same transaction as the insert; a null result leaves -1, which is
            // then passed on to moveToInternal.
            newAttachmentId = attachmentQueries.selectLastInsertedRowId().executeAsOneOrNull() ?: -1L
        }

        if (attachFileUri == null) {
            return true
        }

        val result = fileManager.moveToInternal(
            attachFileUri,
            contentType,
            accountId,
            newAttachmentId
        )

        // The pair holds the stored content URI first and the size second, matching the argument
        // order of updateContentUriAndSizeById.
        if (result != null) {
            attachmentQueries.updateContentUriAndSizeById(
                result.first,
                result.second,
                newAttachmentId
            )
            return true
        } else {
            deleteById(newAttachmentId)
            return false
        }
    }

    /**
     * Recomputes the message's attachment flags: flagAttachment is 1 when any row exists, and
     * flagInlineAttachment is 1 when every row has a contentId. Example: 3 rows with 2 content ids
     * give (1, 0); 3 of 3 give (1, 1); no rows give (0, 1), because 0 >= 0.
     */
    override fun resetAttachmentFlagOfMessage(messageId: Long) {
        val attrs = restoreAttachmentsWithMessageId(messageId)

        var inlineCount = 0
        var totalCount = 0

        if (attrs.isNotEmpty()) {
            totalCount = attrs.size
            for (att in attrs) {
                if (!TextUtils.isEmpty(att.contentId)) {
                    inlineCount++
                }
            }
        }

        val flagAttachment = if (totalCount > 0) 1 else 0
        val flagInlineAttachment = if (inlineCount >= totalCount) 1 else 0
        messageRepository.updateAttachmentFlags(flagAttachment, flagInlineAttachment, messageId)
    }

    override fun getAttachmentList(messageId: Long): MutableList<AttachmentEntity> {
        return attachmentQueries.restoreAttachmentsWithMessageId(messageId, getAttachmentListMapper).executeAsList().toMutableList()
    }

    /**
     * Removes files only: both S/MIME clean-ups are skipped and the rows are kept.
     */
    override fun deleteOnlyAttachmentFiles(accountKey: Long, messageId: Long) {
        deleteAllAttachmentFiles(accountKey, messageId, false, false, false)
    }

    fun getAttachmentUri(accountKey: Long, attachmentKey: Long): Uri {
        return fileManager.getAttachmentUri(accountKey, attachmentKey)
    }

    fun deleteAttachmentByMessage(message: MessageEntity) {
        attachmentQueries.deleteAttachmentByMessageById(message.id)
    }

    /**
     * Copies the source URI to a cache temp file, then writes from that file in one of two ways.
     * Secure files are encrypted through NFMCypher and the DRM URI is returned; other files are
     * copied to a file named after the attachment id in the account's attachment directory, and
     * the normal attachment URI is returned. The temp file is always deleted in the finally.
     * Returns null when the temp file, the source stream or a copy fails.
     */
    override fun moveToInternal(attachUri: Uri, mimeType: String?, account: AccountEntity, attachment: AttachmentEntity, secureFile: Boolean): String? {
        val attachDir = fileManager.getAttachmentDirectory(account.id)
        val saveIn = attachDir
        // Creates the account's attachment directory so the plain file below can be written.
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }

        val tmp = fileManager.createCacheTempFile("temp") ?: return null

        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        try {
            val inputStream = fileManager.openInputStream(attachUri) ?: return null
            input = BufferedInputStream(inputStream)
            output = tmp.newBufferedOutputStream()

            IOUtils.copy(input, output)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            IOUtils.closeQuietly(input)
            IOUtils.closeQuietly(output)
        }

        val newFile = File(saveIn, attachment.id.toString())
        var newFileUri: Uri? = null
        try {
            if (secureFile) {
                newFileUri = fileManager.getDRMAttachmentUri(account.id, attachment.id)

                var `in`: InputStream? = null
                var out: OutputStream? = null
                try {
                    `in` = tmp.newBufferedInputStream()
                    out = fileManager.openAttachmentOutputStream(account.id, attachment.id)
                    nfmCypher.encrypted(`in`, out)
                } finally {
                    IOUtils.closeQuietly(`in`)
                    IOUtils.closeQuietly(out)
                }

                // The finally below still runs and deletes the temp file before this value is
                // returned.
                return newFileUri.toString()
            } else {
                var `in`: InputStream? = null
                var out: OutputStream? = null
                try {
                    `in` = tmp.newBufferedInputStream()
                    out = FileOutputStream(newFile)
                    IOUtils.copy(`in`, out)
                    out.flush()

                    newFileUri = fileManager.getAttachmentUri(account.id, attachment.id)
                    return newFileUri.toString()
                } catch (e: Exception) {
                    // A failed plain copy falls through to the cleanup below, and the method
                    // returns null.
                    e.printStackTrace()
                } finally {
                    IOUtils.closeQuietly(`in`)
                    IOUtils.closeQuietly(out)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (tmp.exists()) {
                tmp.delete()
            }
        }

        // Only the plain branch writes newFile; after a failed copy its partial contents are
        // removed here.
        if (newFile.exists()) {
            newFile.delete()
        }

        return null
    }

    override fun loadAttachmentsWithNotSmartForward(messageId: Long): MutableList<AttachmentEntity> {
        return attachmentQueries.loadAttachmentsWithNotSmartForward(256L, messageId, loadAttachmentsWithNotSmartForwardMapper)
            .executeAsList().toMutableList()
    }

    override fun loadAttachments(messageId: Long): MutableList<AttachmentEntity> {
        return attachmentQueries.restoreAttachmentsWithMessageId(messageId, loadAttachmentsMapper).executeAsList().toMutableList()
    }

    override fun loadAttachmentsWithInlineOnly(messageId: Long): MutableList<AttachmentEntity> {
        return attachmentQueries.loadAttachmentsWithInlineOnly(messageId, loadAttachmentsWithInlineOnlyMapper)
            .executeAsList().toMutableList()
    }

    companion object {
        /**
         * Buffer size used when createAttachment wraps an unbuffered output stream.
         */
        private const val BUFFER_SIZE = 8 * 1024
    }

    /**
     * Keeps only rows tied to a message (messageKey > 0) that have no contentId, so inline
     * attachments are left out; an empty id list skips the query.
     */
    private fun findAttachmentsByMessageId(messageIds: List<Long>): List<AttachmentEntity> {
        if (messageIds.isEmpty()) {
            return emptyList()
        }

        return attachmentQueries.findAttachmentsByMessageId(messageIds, findAttachmentsByMessageIdMapper)
            .executeAsList()
            .filter {
                it.messageKey > 0L && it.contentId.isNullOrEmpty()
            }
    }

    override fun findAttachmentListByFlags(flags: Int): MutableList<AttachmentEntity> {
        return attachmentQueries.findAttachmentListByFlags(flags.toLong(), findAttachmentListByFlagsMapper).executeAsList().toMutableList()
    }

    /**
     * Passes fixed flag values, mailbox types and loaded states to the query. useAccounts is true
     * only when disabled is empty; the disabled list and the lookBack timestamp are passed through
     * unchanged.
     */
    override fun findTargetDownloadAttachments(
        disabled: List<Long>,
        targetSize: Long,
        lookBack: Long
    ): List<AttachmentEntity> {
        return attachmentQueries.findTargetDownloadAttachments(
            flags = 8192L,
            size = targetSize,
            mailboxTypes = listOf(0, 1, 5, 13).map { it.toLong() },
            flagLoaded = listOf(2, 1, 5, 6, 7, 15).map { it.toLong() },
            accountFlags = 256L,
            useAccounts = disabled.isEmpty(),
            accounts = disabled,
            timeStamp = lookBack,
            mapper = findTargetDownloadAttachmentsMapper
        ).executeAsList()
    }

    /**
     * Lists the non-inline attachments of the given conversations for the UI, newest message
     * first. Conversations flagged as encrypted are left out, and attachments whose messageKey
     * matches no remaining conversation are skipped. If two conversations share a raw id,
     * associateBy keeps the last one.
     */
    override fun searchAttachmentList(conversations: List<Conversation>): List<AttachmentUiData> {
        val messages = conversations
            .filter { !it.convFlags.isFlaggedEncryptionMessage }
            .associateBy { it.id.rawId }

        val attachmentList = findAttachmentsByMessageId(messages.keys.toList())
        if (attachmentList.isEmpty()) {
            return emptyList()
        }

        val attachments = Lists.newArrayList<AttachmentUiData>()

        for (attachment in attachmentList) {
            val message = messages[attachment.messageKey] ?: continue

            val attachmentName = attachment.fileName ?: ""

            val attachmentId = attachment.id
            val senderName = message.senderName
            val emailAddress = message.fromAddress ?: ""

            // canExecuteViaOleVerb is true only when the attachment has a content URI and its UI
            // state is 3; a missing fileName or fromAddress becomes an empty string.
            attachments.add(
                AttachmentUiData(
                    attachment = attachmentId,
                    name = attachmentName,
                    senderName = senderName,
                    emailAddress = emailAddress,
                    date = message.timeStamp,
                    size = attachment.size,
                    canExecuteViaOleVerb = attachment.contentUri != null
                            && attachment.uiState == 3,
                    mailboxId = message.mailboxKey,
                    messageId = message.id.rawId,
                    event = null,
                    sourceDetails = EmailFile(attachment.id, message.id.rawId, attachment.contentUri),
                    eventId = -1,
                    accountId = message.accountId,
                    type = AttachmentUiType.Email,
                    subject = message.subject,
                    conversationId = message.conversationId,
                )
            )
        }

        return attachments.sortedByDescending { it.date }
    }

    /**
     * Runs on Dispatchers.IO. Only an attachment that is present locally and not downloading loses
     * its files; its UI state is then set to 0, which also publishes the list-change notification.
     * A missing row does nothing.
     */
    override suspend fun clearAttachmentCache(attachmentId: Long) = withContext(Dispatchers.IO) {
        val attachment = getAttachment(attachmentId) ?: return@withContext

        if (!attachment.isDownloading && attachment.isPresentLocally) {
            deleteAttachmentFile(attachment.accountKey, attachment.contentUri, attachment.id)
            updateUiState(
                attachment = attachment,
                state = 0
            )
        }
    }

    /**
     * Deletes the files of event-linked rows (eventKey > 0) that the query returns for the given
     * flag value; the rows themselves stay.
     */
    override fun deleteCalendarAttachmentFiles(accountId: Long) {
        val result = attachmentQueries.selectCalendarAttachmentFiles(accountId, 65536L, deleteCalendarAttachmentFilesMapper)
            .executeAsList()

        if (result.isEmpty()) {
            return
        }

        for (attachment in result) {
            val eventId = attachment.eventKey
            if (eventId > 0) {
                deleteAttachmentFile(
                    accountId = accountId,
                    contentUri = attachment.contentUri,
                    attId = attachment.id
                )
            }
        }
    }

    override fun deleteCalendarMailboxAttachmentFiles(context: Context, accountId: Long, mailboxId: Long) {
    }

    /**
     * Deletes each event attachment's files using that row's own account key, then all attachment
     * rows of the event.
     */
    override fun deleteAttachmentsByEventId(eventId: Long) {
        val attachments = attachmentQueries.restoreAttachmentsWithEventId(eventId, deleteAttachmentsByEventIdMapper).executeAsList()

        for (attachment in attachments) {
            deleteAttachmentFile(attachment.accountKey, attachment.contentUri, attachment.id)
        }

        attachmentQueries.deleteByEventId(eventId)
    }

    /**
     * Follows the same steps as deleteAttachmentsByEventId: files are removed per row using that
     * row's accountKey, then all rows of the event are deleted.
     */
    override fun deleteEventAttachmentFiles(accountId: Long, eventId: Long) {
        val attachments = attachmentQueries.restoreAttachmentsWithEventId(eventId, deleteEventAttachmentFilesMapper).executeAsList()

        for (attachment in attachments) {
            deleteAttachmentFile(attachment.accountKey, attachment.contentUri, attachment.id)
        }

        attachmentQueries.deleteByEventId(eventId)
    }

    /**
     * Removes rows carrying the same flag value that getAttachmentWithEventId uses for
     * online-search reads; no files are deleted here.
     */
    override fun deleteSearchedEvents() {
        attachmentQueries.deleteSearchedEvents(524288L)
    }

    /**
     * Returns 1 when at least one entry has no contentId, meaning a non-inline attachment, and 0
     * otherwise; null or empty input gives 0. Example: entries [cid, null] give 1, and [cid, cid]
     * give 0.
     */
    override fun hasAttachmentWithoutInlineImage(attachmentValues: List<AttachmentEntity>?): Long {
        if (attachmentValues.isNullOrEmpty()) {
            return 0L
        }

        var count = 0
        for (value in attachmentValues) {
            if (value.contentId.isNullOrEmpty()) {
                count++
            }
        }

        return if (count == 0) {
            0L
        } else {
            1
        }
    }

    /**
     * Runs block inside a single attachment-query transaction and returns its value; if block
     * throws, the exception propagates and the transaction is not committed.
     */
    override fun <T> runInTransaction(block: () -> T): T {
        return attachmentQueries.transactionWithResult { block() }
    }
}
