/*
 * Central file access: temp and cache files, attachment storage and URIs, chat room files, EML
 * files, signature images and the MSAL token file. Many calls return IFile rather than File.
 * Attachment locations are keyed by account id and attachment id, so one pair finds the output
 * file, stream, thumbnail, file and URIs. Content URIs open as streams in both directions. Cache
 * helpers copy attachments and inline images under an account key.
 */
package com.brivirix.hd3.domain.manager

import android.net.Uri
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttachmentFormat
import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.platform.cypher.file.AttachmentOutputFile
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path

interface FileManager {
    fun saveAttachment(inputStream: InputStream, attachment: AttachmentEntity)
    /**
     * The declared FileNotFoundException lets Java callers catch it, and the returned stream may
     * still be null.
     */
    @Throws(FileNotFoundException::class)
    fun openInputStream(contentUri: Uri): InputStream?
    fun getInputStream(uri: String?): InputStream?
    fun createCacheTempFile(filename: String): IFile?
    fun newMasterFile(file: File?): IFile
    fun normalizeName(name: String?): String
    /**
     * This createCacheTempFile overload takes a suffix and returns a non-null IFile, unlike the
     * nullable single-name form.
     */
    fun createCacheTempFile(fileName: String, suffix: String): IFile
    fun createTempFile(prefix: String, suffix: String?, dir: File?): IFile
    fun clearImapTempFiles(suffix: String?)
    fun getChatRoomFileDir(chatRoomId: Long): File
    fun openOutputStream(uri: Uri): OutputStream
    fun getChatFileDir(): File
    fun createChatFile(chatRoomId: Long, fileKey: String): IFile
    fun createChatFilePreview(chatRoomId: Long, fileKey: String): IFile
    fun createAttachmentOutFile(accountId: Long, attachmentId: Long): AttachmentOutputFile
    fun createAttachmentFileUri(accountId: Long, attachmentId: Long, attachmentFormat: AttachmentFormat): String
    fun getThumbnailAttachmentFilename(accountKey: Long, attachmentId: Long): File
    fun getAttachmentFilename(accountKey: Long, attachmentId: Long): File
    fun openAttachmentOutputStream(accountId: Long, attachmentId: Long): OutputStream
    fun getEncryptedMIME(accountKey: Long, messageId: Long): File
    fun getAttachmentUri(accountId: Long, attachmentId: Long): Uri
    fun getDRMAttachmentUri(accountId: Long, attachmentId: Long): Uri
    /**
     * Derives a String key from the account id for cache use.
     */
    fun generateCacheAccountKey(accountId: Long): String
    fun getCacheDir(): File
    fun getFilesDir(): File
    fun getAttachmentDirectory(accountId: Long): File
    fun getOldSignatureDirectory(accountId: Long): File
    fun createMsalTokenFile(): IFile
    fun attachmentToCache(attachment: Attachment, accountKey: Long): String?
    fun inlineImageToCache(inlineImage: InlineImage, accountKey: Long): String?
    fun copyToCache(attachment: Attachment, path: Path): Path
    fun clearPreferences()
    fun moveToDownloadFolder(file: File): File
    fun createEmlAttachmentFile(messageId: String?, partId: String, name: String): IFile
    fun deleteSignatureImages(images: List<SignatureImageFile>?)
    /**
     * htmlContent and the result are both nullable, and the attachments supply the images placed
     * in the body.
     */
    fun inlineImageToBody(htmlContent: String?, attachments: List<AttachmentEntity>): String?
    fun copyToSignatureFolder(body: String, imageFiles: List<SignatureImageFile>): Pair<String, List<SignatureImageFile>>
    /**
     * Returns a String and Long pair, or null, so callers must handle both cases.
     */
    fun moveToInternal(attachFileUri: Uri, contentType: String?, accountId: Long, attachmentId: Long): Pair<String, Long>?
    fun getMessageFileById(id: ConversationItemId?): IFile?
    fun deleteEmlFile(messageRawId: Long)
    /**
     * Takes the raw ids still in use; deleteEmlFile removes a single file by id.
     */
    fun deleteUnusedEmlFiles(existRawIds: List<Long>)
    fun saveEmlFile(itemId: ConversationItemId, emlFile: ByteArray, account: AccountEntity): Boolean
}
