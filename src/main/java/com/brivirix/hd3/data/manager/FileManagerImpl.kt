/*
 * Handles file storage for accounts, chat rooms, scheduled messages and exports. Attachment paths
 * are built per account under the directory that AttachmentUtilities supplies. Files are wrapped
 * in IFile variants: MasterSecureFile with the lazily fetched NFMCypher for encrypted storage,
 * ShortLifeFileFactory files for cache use, and UriIFile and ProxyIFile wrappers. Content is
 * copied into the cache, the download or save-as folders, zip archives and an HTML export report.
 * Scheduled messages are kept as cipher-written .eml files under filesDir/scheduled. Many path
 * getters create the parent directory as a side effect, and cleanup methods delete cache entries
 * by name prefix or suffix.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.brivirix.hd3.IdUtils
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.TempDirectory
import com.brivirix.hd3.data.attachment.AttachmentUtilities
import com.brivirix.hd3.data.extension.openInputStream
import com.brivirix.hd3.data.extension.toUri
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.AttachmentFormat
import com.brivirix.hd3.domain.entity.AttachmentQuery
import com.brivirix.hd3.domain.extension.prettySize
import com.brivirix.hd3.domain.manager.BitmapManager
import com.brivirix.hd3.domain.manager.CrashReportManager
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.ExportEmailReportData
import com.brivirix.hd3.domain.model.ExternalFile
import com.brivirix.hd3.domain.model.FileMeta
import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.signature.SignatureImageFile
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.platform.MemoryFileData
import com.brivirix.hd3.domain.platform.cypher.file.AttachmentOutputFile
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.platform.cypher.file.MasterSecureFile
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.domain.platform.cypher.file.ShortLifeFileFactory
import com.brivirix.hd3.domain.platform.cypher.file.UriIFile
import com.brivirix.hd3.domain.utils.FileExtUtils
import com.brivirix.hd3.domain.utils.InlineUtilities
import com.brivirix.nfm.NFMCypher
import com.securepreferences.NxCryptoException
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.io.IOUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLDecoder
import java.nio.file.Path
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Holds the query name "format"; getDRMAttachmentUri writes the same literal inline.
 */
const val FORMAT = "format"

class FileManagerImpl(
    private val context: Context,
    private val domainFactory: DomainFactory,
    private val attachmentUtilities: AttachmentUtilities
) : FileManager {
    /**
     * Resolved from domainFactory on first use, so building the manager does not touch the cipher.
     * The MasterSecureFile, stream and .eml helpers in this class share this one instance.
     */
    private val cypher: NFMCypher by lazy {
        domainFactory.nfmCypher
    }

    /**
     * Only the attachmentToCache catch blocks use this, so it is first resolved when a copy there
     * fails.
     */
    private val crashReportManager: CrashReportManager by lazy {
        domainFactory.getCrashReportManager()
    }

    companion object {
        const val TAG = "FileManager"
        val RANDOM_ID = Random()
        /**
         * Name of the cache subdirectory that getMediaScratchCacheDir and getMediaDirectory both
         * resolve to.
         */
        const val MEDIA_SCRATCH_SPACE_DIR = "mediascratchspace"
    }

    /**
     * Returns -1 when the uri is null or cannot be opened; otherwise the stream is read to the end
     * and the number of bytes read is returned.
     */
    fun getUriFileLength(uri: String?): Int {
        if (uri == null) {
            return -1
        }
        val fileUri = Uri.parse(uri)
        // The stream comes from the Uri extension with the cypher, and a null stream returns -1
        // like a null uri. For a file the size has to be counted by reading, e.g. 20000 bytes
        // arrive as reads of 8192, 8192 and 3616.
        val instream: InputStream = fileUri.openInputStream(cypher)
            ?: return -1
        instream.use { instream ->
            var total = 0
            val buffer = ByteArray(8192)
            while (true) {
                val len = instream.read(buffer)
                if (len < 0) {
                    break
                }
                total += len
            }
            return total
        }
    }

    /**
     * Used by reportExportFile on sender, subject, file name and message id before they are
     * written into table cells.
     */
    private fun escapeHtml(s: String): String {
        // "&" is replaced first so the "&" in "&lt;" and "&gt;" is not escaped again; quotes are
        // left as they are.
        return s.replace("&".toRegex(), "&amp;")
            .replace("<".toRegex(), "&lt;")
            .replace(">".toRegex(), "&gt;")
    }

    fun deleteStartsWith(body: String?) {
        // A null listing, for example a missing directory, returns without deleting anything.
        val cacheFiles: Array<File> = TempDirectory.getTempDirectory().listFiles() ?: return
        val len = cacheFiles.size
        for (i in 0 until len) {
            val file: File = cacheFiles[i]
            val name: String = file.name

            // Delete temp files whose name starts with "body".
            if (name.startsWith("body")) {
                file.delete()
            }
        }
    }

    override fun saveAttachment(inputStream: InputStream, attachment: AttachmentEntity) {
        attachmentUtilities.saveAttachment(inputStream, attachment)
    }

    fun getFileLength(path: File?): Int {
        return if (path != null) {
            // A null path gives 0. File.length() also gives 0 for a missing file, so a caller
            // cannot tell the two apart; the Long length is cut to Int by toInt().
            path.length().toInt()
        } else 0
    }

    fun openInputStream(contentUri: String): InputStream? {
        // Both openInputStream overloads and getInputStream pass the cypher to the Uri extension
        // and return null when the uri cannot be opened.
        return Uri.parse(contentUri).openInputStream(cypher)
    }

    override fun openInputStream(contentUri: Uri): InputStream? {
        return contentUri.openInputStream(cypher)
    }

    override fun getInputStream(uri: String?): InputStream? {
        // Unlike getUriFileLength, this does no null check before calling Uri.parse.
        val fileUri = Uri.parse(uri)
        return fileUri.openInputStream(cypher)
    }

    override fun createCacheTempFile(filename: String): IFile? {
        val dir = context.cacheDir
        // If the cache dir is missing and cannot be made, the failure is logged and null is
        // returned.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("TAG", "MIME is created Fail!!," + dir.absolutePath)
            return null
        }
        // The suffix is null, so File.createTempFile adds a random part and the default ".tmp"
        // ending; that ending is what lets clearTempFiles remove these files later.
        return ShortLifeFileFactory.get().newFile(File.createTempFile(filename, null, dir))
    }

    override fun newMasterFile(file: File?): IFile {
        // Reads and writes of the returned file go through the shared cypher.
        return MasterSecureFile(file, cypher)
    }

    fun newStorageFile(accountId: Long, messageId: Long, filename: String): IFile {
        val dir = attachmentUtilities.getAttachmentDirectory(accountId)
        // mkdir creates only the last level, so the parent of the account attachment directory
        // must already exist. The file sits directly in that directory under the given filename.
        if (dir.exists() == false) {
            dir.mkdir()
        }

        return MasterSecureFile(File(dir, filename), cypher)
    }

    fun deleteInlineImageAttachment(accountKey: Long, messageId: Long) {
        val repository = domainFactory.getAttachmentRepository()
        repository.deleteAllInlineAttachmentFiles(accountKey, messageId)
    }

    fun deleteAttachments(accountKey: Long, messageId: Long) {
        val repository = domainFactory.getAttachmentRepository()
        repository.deleteAttachmentsWithDb(accountKey, messageId)
    }

    override fun normalizeName(name: String?): String {
        var replaceName = name
        if (replaceName == null) {
            replaceName = ""
        }
        var replaceChar = "_"
        replaceName = replaceName.replace("/", replaceChar)
        replaceName = replaceName.replace("\\", replaceChar)
        replaceName = replaceName.replace("?", replaceChar)
        replaceName = replaceName.replace("%", replaceChar)
        replaceName = replaceName.replace("*", replaceChar)
        replaceName = replaceName.replace(":", replaceChar)
        replaceName = replaceName.replace("|", replaceChar)
        replaceName = replaceName.replace("\"", replaceChar)
        replaceName = replaceName.replace("<", replaceChar)
        replaceName = replaceName.replace(">", replaceChar)
        replaceName = replaceName.replace("@", replaceChar)
        replaceName = replaceName.replace(" ", replaceChar)
        return replaceName
    }

    fun newFile(file: File?): IFile {
        // The factory helpers below all delegate to the ShortLifeFileFactory singleton.
        return ShortLifeFileFactory.get().newFile(file)
    }

    fun newCacheFile(file: File): IFile {
        return ShortLifeFileFactory.get().newFile(File(context.cacheDir, file.name))
    }

    fun newMemory(memoryData: MemoryFileData): IFile {
        return ShortLifeFileFactory.get().newMemory(memoryData)
    }

    fun newPlainFile(file: File?): IFile {
        return ShortLifeFileFactory.get().newPlainFile(file)
    }

    fun newSecureStream(input: BufferedInputStream?): BufferedInputStream {
        return ShortLifeFileFactory.get().newSecureStream(input)
    }

    fun newSecureStream(output: BufferedOutputStream?): BufferedOutputStream {
        return ShortLifeFileFactory.get().newSecureStream(output)
    }

    override fun createCacheTempFile(fileName: String, suffix: String): IFile {
        // Unlike the one-argument overload, this does not check or create the cache dir first, so
        // a missing dir makes File.createTempFile throw IOException.
        val dir = context.cacheDir
        val file = ShortLifeFileFactory.get().newFile(File.createTempFile(fileName, suffix, dir))
        return file
    }

    override fun createTempFile(prefix: String, suffix: String?, dir: File?): IFile {
        // When dir is null, File.createTempFile uses the system temp directory.
        val file = ShortLifeFileFactory.get().newFile(File.createTempFile(prefix, suffix, dir))
        return file
    }

    override fun clearImapTempFiles(suffix: String?) {
        try {
            val files = TempDirectory.getTempDirectory().listFiles() ?: return
            val cacheFiles = files
            // Suffix "x" gives the prefix "tmp_x_body"; a null or empty suffix gives "tmp_body_".
            // Only TempDirectory entries that start with the prefix are deleted, and any exception
            // is printed, not thrown.
            val checkPrefix = if (suffix != null && suffix.isNotEmpty()) {
                "tmp_" + suffix + "_body"
            } else {
                "tmp_body_"
            }
            for (aCacheFile in cacheFiles) {
                val filename = aCacheFile.name
                if (filename.startsWith(checkPrefix)) {
                    aCacheFile.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun encrypted(input: InputStream, out: OutputStream): Long {
        return cypher.encrypted(input, out)
    }

    fun openThumbnailAttachmentUri(accountId: Long, attachmentId: Long): OutputStream {
        val saveIn = attachmentUtilities.getAttachmentDirectory(accountId)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }
        // The thumbnail is written with a plain FileOutputStream, without the cypher, to
        // "<attachmentId>_tb". That is the same path getThumbnailAttachmentFilename returns. The
        // caller owns the stream and must close it.
        return FileOutputStream(File(saveIn, "${attachmentId}_tb"))
    }

    fun createChatFileUri(chatRoomId: Long, fileKey: String): Uri {
        // getChatRoomFileDir creates the room directory; the file itself is not created here.
        val file = File(getChatRoomFileDir(chatRoomId), fileKey)
        return Uri.fromFile(file)
    }

    fun createChatFilePreviewUri(chatRoomId: Long, fileKey: String): Uri? {
        // Checks whether the "<fileKey>_preview" file exists, and if so returns a uri for that
        // same name.
        val file = createChatFilePreview(chatRoomId, fileKey)
        return if (file.exists()) {
            createChatFileUri(chatRoomId, "${fileKey}_preview")
        } else null
    }

    fun createChatCacheFile(fileName: String): File {
        // cache-files is removed as a whole by clearTempFiles, so files placed here do not outlive
        // that call.
        val cacheDir = File(getCacheDir(), "cache-files")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return File(cacheDir, fileName)
    }

    override fun getChatRoomFileDir(chatRoomId: Long): File {
        val roomFile = File(getChatFileDir(), chatRoomId.toString())
        if (!roomFile.exists()) {
            roomFile.mkdir()
        }
        return roomFile
    }

    override fun openOutputStream(uri: Uri): OutputStream {
        return attachmentUtilities.openOutputStream(uri)
    }

    override fun getChatFileDir(): File {
        return attachmentUtilities.chatFileDir
    }

    override fun createChatFile(chatRoomId: Long, fileKey: String): IFile {
        // Chat files and their previews are stored as MasterSecureFile, so they are written and
        // read through the cypher.
        return MasterSecureFile(File(getChatRoomFileDir(chatRoomId), fileKey), cypher)
    }

    override fun createChatFilePreview(chatRoomId: Long, fileKey: String): IFile {
        return MasterSecureFile(File(getChatRoomFileDir(chatRoomId), "${fileKey}_preview"), cypher)
    }

    fun createFile(displayName: String, uri: Uri): IFile {
        return UriIFile(this, displayName, uri)
    }

    fun createFile(
        contentUri: Uri,
        reqeustContentType: String?,
        bitmapManager: BitmapManager
    ): ExternalFile {
        // Any call to this overload ends with the exception that NPDebug.shouldNotBeHere()
        // returns.
        throw NPDebug.shouldNotBeHere()
    }

    override fun createAttachmentOutFile(accountId: Long, attachmentId: Long): AttachmentOutputFile {
        // The directory is created before AttachmentOutputFile is built;
        // openAttachmentOutputStream relies on this to get its buffered stream.
        val saveIn = attachmentUtilities.getAttachmentDirectory(accountId)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }
        return AttachmentOutputFile(context, accountId, attachmentId, saveIn)
    }

    override fun createAttachmentFileUri(
        accountId: Long,
        attachmentId: Long,
        attachmentFormat: AttachmentFormat
    ): String {
        val file = getAttachmentFilename(accountId, attachmentId)
        val fileUri = Uri.fromFile(file).buildUpon()

        // Normal format yields the bare file uri. Any other format adds the Secure query set to
        // "true" and the Format query set to attachmentFormat.format.
        if (attachmentFormat != AttachmentFormat.Normal) {
            // Uri.Builder.appendQueryParameter changes the builder and returns it, so the chained
            // result can be discarded and the parameters still reach fileUri.
            fileUri
                .appendQueryParameter(AttachmentQuery.Secure.queryName, "true")
                .appendQueryParameter(AttachmentQuery.Format.queryName, attachmentFormat.format)
        }

        return fileUri.build().toString()
    }

    override fun getThumbnailAttachmentFilename(accountKey: Long, attachmentId: Long): File {
        val saveIn = attachmentUtilities.getAttachmentDirectory(accountKey)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }
        return File(saveIn, "${attachmentId}_tb")
    }

    override fun getAttachmentFilename(accountKey: Long, attachmentId: Long): File {
        val saveIn = attachmentUtilities.getAttachmentDirectory(accountKey)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }
        // Inside the account attachment directory, an attachment is stored as "<id>", its
        // thumbnail as "<id>_tb" and the encrypted MIME as "<messageId>_secure".
        return File(saveIn, attachmentId.toString())
    }

    override fun openAttachmentOutputStream(accountId: Long, attachmentId: Long): OutputStream {
        return createAttachmentOutFile(accountId, attachmentId).newBufferedOutputStream()
    }

    fun decrypted(input: FilterInputStream, out: OutputStream) {
        cypher.decrypted(input, out)
    }

    override fun getEncryptedMIME(accountKey: Long, messageId: Long): File {
        val saveIn = attachmentUtilities.getAttachmentDirectory(accountKey)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }
        val encryptedFile = "${messageId}_secure"
        return File(saveIn, encryptedFile)
    }

    override fun getAttachmentUri(accountId: Long, attachmentId: Long): Uri {
        val file = getAttachmentFilename(accountId, attachmentId)
        return Uri.fromFile(file)!!
    }

    override fun getDRMAttachmentUri(accountId: Long, attachmentId: Long): Uri {
        return getAttachmentUri(accountId, attachmentId).buildUpon()
            .appendQueryParameter("format", "DRM")
            .build()
    }

    fun getThumbnailAttachmentUri(accountId: Long, attachmentId: Long): Uri {
        val thumbFile = getThumbnailAttachmentFilename(accountId, attachmentId)
        return Uri.fromFile(thumbFile)
    }

    override fun generateCacheAccountKey(accountId: Long): String {
        // For example, account 7 gives "a7_", the same prefix that attachmentToCache and
        // inlineImageToCache put before their timestamp.
        return "a${accountId}_"
    }

    fun clearTempFiles() {
        try {
            // First deletes cache-dir files that match the name patterns, including the ".tmp"
            // files from createCacheTempFile. Then it removes the whole cache-files tree used by
            // copyToCache, createChatCacheFile and createEmlAttachmentFile. Each stage catches its
            // own exception, so a failure in the first stage still lets the second run.
            context.cacheDir.listFiles()?.forEach { aCacheFile ->
                val filename = aCacheFile.name
                if (filename.endsWith(".tmp") ||
                    filename.startsWith("thmb_") ||
                    filename.startsWith("bcMail") ||
                    filename.startsWith("embededImage") ||
                    filename.startsWith("imageData") ||
                    filename.endsWith(".secure") ||
                    filename.startsWith("srfc822") ||
                    filename.endsWith(".export") ||
                    isReduceCacheAttachment(filename) ||
                    filename.startsWith("temp_") ||
                    filename.startsWith("_upsync_")) {
                    aCacheFile.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val dir = File(getCacheDir(), "cache-files")
            if (dir.exists()) {
                dir.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCacheDir(): File {
        return context.cacheDir
    }

    override fun getFilesDir(): File {
        return context.filesDir
    }

    override fun getAttachmentDirectory(accountId: Long): File {
        return attachmentUtilities.getAttachmentDirectory(accountId)
    }

    override fun getOldSignatureDirectory(accountId: Long): File {
        val attachmentDir = getAttachmentDirectory(accountId)
        // Both levels use mkdir, so the account directory is created first and then its
        // "signature" child.
        if (!attachmentDir.exists()) {
            attachmentDir.mkdir()
        }

        val signatureFile = File(attachmentDir, "signature")
        if (!signatureFile.exists()) {
            signatureFile.mkdir()
        }

        return signatureFile
    }

    override fun createMsalTokenFile(): IFile {
        // The token file is kept in filesDir, so clearTempFiles never touches it. It is encrypted
        // with domainFactory.nfmCypher read directly rather than through the lazy field.
        val msalCache = File(context.filesDir, "msal.json")
        return MasterSecureFile(msalCache, domainFactory.nfmCypher)
    }

    fun fileToCache(file: File): Path? {
        val cacheDir = context.cacheDir
        var inputStream: BufferedInputStream? = null
        var outputStream: OutputStream? = null
        var tempFile: File? = null
        val extName = FileExtUtils.getFilenameExtension(file.name) ?: ".temp"

        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'kkmmss.SSS", Locale.US)
            // The name is temp_<yyyyMMdd'T'kkmmss.SSS> plus a random part, which puts it in
            // clearTempFiles' "temp_" group; kk counts hours 1–24. Any error prints the stack
            // trace and returns null.
            tempFile = File.createTempFile("temp_" + dateFormat.format(Date()), ".$extName", cacheDir)
            inputStream = BufferedInputStream(FileInputStream(file))
            val out = BufferedOutputStream(FileOutputStream(tempFile))
            outputStream = out
            IOUtils.copy(inputStream, outputStream)
            outputStream.flush()
            return Path.of(tempFile.absolutePath)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        } finally {
            IOUtils.closeQuietly(inputStream)
            IOUtils.closeQuietly(outputStream)
        }
    }

    override fun attachmentToCache(attachment: Attachment, accountKey: Long): String? {
        // With a null suffix, the temp file gets the ".attachment" ending.
        return attachmentToCache(attachment, accountKey, null)
    }

    /**
     * Copies the attachment content into a new temp file in the cache directory
     * and returns the uri of that file.
     */
    fun attachmentToCache(attachment: Attachment, accountKey: Long, suffix: String?): String? {
        val cacheDir = context.cacheDir
        var inputStream: java.io.BufferedInputStream? = null
        var outputStream: OutputStream? = null
        var tempFile: File? = null
        val cacheFile = attachment.cacheContentUri?.let { Uri.parse(it).path }
        val contentCopyFile = attachment.contentCopyUri?.let { Uri.parse(it).path }

        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'kkmmss.SSS", Locale.US)
            // For example, account 7 gives a7_<timestamp><random>.attachment in the cache dir.
            tempFile = File.createTempFile("a" + accountKey + "_" + dateFormat.format(Date()), suffix ?: ".attachment", cacheDir)
            var originalFile: File? = null
            // The source file is chosen in order: the contentCopyUri path if that file exists,
            // then the cacheContentUri path if it exists, then filePath. A null filePath throws
            // FileNotFoundException, which the generic catch logs and reports.
            if (!contentCopyFile.isNullOrEmpty()) {
                val contentFile = File(contentCopyFile)
                if (contentFile.exists()) {
                    originalFile = contentFile
                }
            }

            if (originalFile == null && !cacheFile.isNullOrEmpty()) {
                val contentFile = File(cacheFile)
                if (contentFile.exists()) {
                    originalFile = contentFile
                }
            }

            if (originalFile == null) {
                originalFile = File(attachment.filePath ?: throw java.io.FileNotFoundException("file path empty"))
            }

            inputStream = java.io.BufferedInputStream(FileInputStream(originalFile))

            outputStream = java.io.BufferedOutputStream(FileOutputStream(tempFile))
            val buffer = ByteArray(1024)
            while (true) {
                val len = inputStream.read(buffer)
                // read returns 0 only for an empty buffer, so for this 1 KB buffer the loop ends
                // at end of stream.
                if (len <= 0) {
                    break
                }
                outputStream.write(buffer, 0, len)
            }

            outputStream.flush()
            return tempFile.toUri()
        } catch (ex: java.io.IOException) {
            LogTimber.wtf(ex)
            crashReportManager.sendException(ex, "filePath:" + attachment.filePath)
        } catch (ex: NxCryptoException) {
            LogTimber.wtf(ex)
            crashReportManager.sendException(ex, "filePath:" + attachment.filePath)
        } catch (ex: SecurityException) {
            LogTimber.wtf(ex)
            crashReportManager.sendException(ex, "filePath:" + attachment.filePath)
        } catch (ex: Exception) {
            LogTimber.wtf(ex)
            crashReportManager.sendException(ex, "filePath:" + attachment.filePath)
        } finally {
            IOUtils.closeQuietly(inputStream)
            IOUtils.closeQuietly(outputStream)

            // The cacheContentUri file is deleted in finally on success and on failure, even when
            // contentCopyUri was the source, so each call uses up that cached copy.
            if (cacheFile != null) {
                File(cacheFile).delete()
            }
        }

        // This runs only after an exception; the partial temp file is removed and null is
        // returned.
        tempFile?.delete()

        return null
    }

    override fun inlineImageToCache(inlineImage: InlineImage, accountKey: Long): String? {
        val cacheDir = context.cacheDir
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        var tempFile: File? = null

        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'kkmmss.SSS", Locale.US)
            tempFile = File.createTempFile(
                "a" + accountKey + "_" + dateFormat.format(Date()),
                ".attachment",
                cacheDir
            )
            // InlineUtilities converts the resource-style uri to a file uri. A null image uri is
            // passed as "", and a null conversion throws FileNotFoundException, which the catches
            // below log.
            val filePath = InlineUtilities.convertResourceUriToUri(inlineImage.uri?.toString() ?: "")
                ?: throw java.io.FileNotFoundException("file path empty")
            // A failure to open the source is logged with its path and returns null from inside
            // the try.
            try {
                inputStream = BufferedInputStream(
                    FileInputStream(File(Uri.parse(filePath).path))
                )
            } catch (e: java.lang.Exception) {
                LogTimber.wtf(e, "Failed to open file: %s", filePath)
                return null
            }
            outputStream = BufferedOutputStream(FileOutputStream(tempFile))
            val buffer = ByteArray(1024)
            while (true) {
                val len = inputStream.read(buffer)
                if (len <= 0) {
                    break
                }
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
            // Unlike attachmentToCache, failures here are only logged and no crash report is sent.
            return Uri.fromFile(tempFile).toString()
        } catch (ex: java.io.IOException) {
            LogTimber.wtf(ex)
        } catch (ex: NxCryptoException) {
            LogTimber.wtf(ex)
        } catch (ex: SecurityException) {
            LogTimber.wtf(ex)
        } catch (ex: Exception) {
            LogTimber.wtf(ex)
        } finally {
            IOUtils.closeQuietly(inputStream)
            IOUtils.closeQuietly(outputStream)
        }
        tempFile?.delete()
        return null
    }

    override fun copyToCache(attachment: Attachment, path: Path): Path {
        // A positive id keys the cache directory by the id itself. Any other id uses a 64-bit hash
        // of "<name>_<size>_<id>", e.g. "a.pdf_10_0"; a null name appears as "null" in that
        // string.
        if (attachment.id > 0) {
            val name = attachment.name ?: attachment.id.toString()
            return copyToCache(name, attachment.id.toString(), path)
        } else {
            val name = attachment.name ?: attachment.id.toString()
            val key = IdUtils.hashString64Bit(attachment.name + "_" + attachment.size + "_" + attachment.id)
            return copyToCache(name, key.toString(), path)
        }
    }

    fun copyToCache(fileName: String?, fileKey: String, path: Path): Path {
        val cacheDir = context.cacheDir
        // The result is cache-files/<fileKey>/<normalized name>.
        val dir = File(cacheDir, "cache-files/${fileKey}")
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val name = fileName ?: fileKey
        val safeName = normalizeName(name)
        val file = File(dir, safeName)
        val orgFile = path.toFile()
        // An existing file is returned without copying again, so a changed source under the same
        // key is not refreshed until clearTempFiles removes cache-files.
        if (file.exists()) {
            return file.toPath()
        }

        orgFile.inputStream().buffered().use { input ->
            file.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        }

        return file.toPath()
    }

    /**
     * Deletes the preference store files, except the AppMain ones.
     */
    override fun clearPreferences() {
        var res = true

        // Walks filesDir with children before their directories. It deletes each entry whose name
        // ends in preferences_pb unless the name starts with AppMain, and leaves every other file
        // in place.
        getFilesDir().walkBottomUp().forEach { file ->
            res = if (file.name.startsWith("AppMain")) {
                res
            } else {
                if (file.name.endsWith("preferences_pb") && file.delete()) {
                    res
                } else if (file.exists()) {
                    false
                } else {
                    res
                }
            }
        }
    }

    private fun isReduceCacheAttachment(filename: String): Boolean {
        // Matches names such as "reduce_12.attachment"; clearTempFiles uses this test.
        return filename.startsWith("reduce_") && filename.endsWith(".attachment")
    }

    /**
     * 파일명이 중복될 경우 숫자를 붙여서 새로운 파일명을 생성
     * 예: john.doc -> john_1.doc -> john_2.doc
     */
    private fun generateUniqueFileName(baseDir: File, baseName: String): File {
        var targetFile = File(baseDir, baseName)
        var counter = 1

        while (targetFile.exists()) {
            // Each candidate is built from the original baseName, so suffixes never stack. The
            // split is at the last dot, e.g. "a.tar.gz" gives "a.tar_1.gz", and a name without a
            // dot just gets "_n" appended.
            val nameWithoutExtension = baseName.substringBeforeLast('.')
            val extension = baseName.substringAfterLast('.', "")

            val newName = if (!baseName.contains('.')) {
                "${nameWithoutExtension}_${counter}"
            } else {
                "${nameWithoutExtension}_${counter}.${extension}"
            }

            targetFile = File(baseDir, newName)
            counter++

            // 무한루프 방지
            if (counter > 500) {
                break
            }
        }

        return targetFile
    }

    fun copyToDownloadFolder(
        attachment: Attachment,
        path: Path
    ): File {
        // A missing attachment name falls back to its id.
        val name = attachment.name ?: attachment.id.toString()
        return copyToDownloadFolder(name, path)
    }

    fun getDownloadFolder(): File {
        val userDownloadPath = domainFactory.preferenceRepository.userDownloadPath
        return if (userDownloadPath != null) {
            File(userDownloadPath)
        } else {
            context.getExternalDownloadDir()
        }
    }

    fun copyToDownloadFolder(
        name: String,
        path: Path
    ): File {
        val userDownloadPath = domainFactory.preferenceRepository.userDownloadPath
        // The userDownloadPath preference wins when it is set; otherwise the external Download
        // directory from the context extension is used, the same choice getDownloadFolder makes.
        val downloadDir = if (userDownloadPath != null) {
            File(userDownloadPath)
        } else {
            context.getExternalDownloadDir()
        }

        val safeName = normalizeName(name)
        // The name is normalized and made unique, so an existing download is not overwritten
        // before the 500-candidate limit is reached.
        val targetFile = generateUniqueFileName(downloadDir, safeName)
        val orgFile = path.toFile()

        orgFile.inputStream().buffered().use { input ->
            targetFile.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        }

        return targetFile
    }

    override fun moveToDownloadFolder(file: File): File {
        val userDownloadPath = domainFactory.preferenceRepository.userDownloadPath
        val downloadDir = if (userDownloadPath != null) {
            File(userDownloadPath)
        } else {
            context.getExternalDownloadDir()
        }

        // Unlike copyToDownloadFolder, the name here is neither normalized nor made unique.
        val targetFile = File(downloadDir, file.name)

        // The source is deleted only after the copy succeeds; an existing target with the same
        // name is overwritten.
        file.inputStream().buffered().use { input ->
            targetFile.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        }
        file.delete()
        return targetFile
    }

    fun createExternalAccessUri(file: File): Uri {
        return Uri.fromFile(file)
    }

    fun isNotExist(uri: String?): Boolean {
        // A null or empty string, or a uri with no path, counts as not existing.
        if (uri.isNullOrEmpty()) {
            return true
        }

        val path = Uri.parse(uri).path ?: return true
        return !File(path).exists()
    }

    fun copyToSaveAsFolder(attachment: Attachment, path: Path, targetPath: Path) {
        val name = attachment.name ?: attachment.id.toString()
        copyToSaveAsFolder(name, path, targetPath)
    }

    fun copyToSaveAsFolder(name: String, path: Path, targetPath: Path) {
        // targetPath must be a directory. The copy is named the same way downloads are, and
        // nothing is returned to the caller.
        val targetDir = targetPath.toFile()
        val safeName = normalizeName(name)
        val targetFile = generateUniqueFileName(targetDir, safeName)
        val orgFile = path.toFile()

        orgFile.inputStream().buffered().use { input ->
            targetFile.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        }
    }

    fun makeZip(subject: String, files: List<Pair<String, File>>): File? {
        // For example, subject "Q3 report" gives "Q3_report.zip", placed in the same download
        // directory the copy helpers use.
        val safeName = normalizeName(subject + ".zip")

        // 사용자 다운로드 경로 설정에 따라 저장 디렉토리 결정
        val userDownloadPath = domainFactory.preferenceRepository.userDownloadPath
        val downloadDir = if (userDownloadPath != null) {
            File(userDownloadPath)
        } else {
            context.getExternalDownloadDir()
        }

        val zipFile = generateUniqueFileName(downloadDir, safeName)
        val buf = ByteArray(4096)
        try {
            // use on out closes the ZipOutputStream and, through it, the buffered file stream. Any
            // exception is printed and null is returned.
            val out = ZipOutputStream(zipFile.outputStream().buffered())
            out.use {
                for (file in files) {
                    file.second.inputStream().buffered().use { input ->
                        val zf = ZipEntry(file.first)
                        // The entry name is each pair's first value, used without normalizing; the
                        // content comes from the second value's file.
                        out.putNextEntry(zf)

                        // Content is copied in 4 KB chunks until read returns -1.
                        var len = input.read(buf)
                        while (len > 0) {
                            out.write(buf, 0, len)
                            len = input.read(buf)
                        }
                        out.closeEntry()
                    }
                }
            }

            return zipFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun createEmlAttachmentFile(messageId: String?, partId: String, name: String): IFile {
        val path = messageId?.let {
            // The directory key is the Long 31 + hash(messageId) + hash(partId), and 0 when
            // messageId is null, so every part without a message id shares cache-files/eml/0.
            31 + IdUtils.hashString64Bit(it) + IdUtils.hashString64Bit(partId)
        } ?: 0L
        val dir = File(getCacheDir(), "cache-files/eml/${path}")
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val safeName = normalizeName(name)
        val file = File(dir, safeName)
        // Any existing file with the normalized name is deleted first, so the caller starts from
        // an empty path.
        if (file.exists()) {
            file.delete()
        }

        return ProxyIFile(file)
    }

    override fun deleteSignatureImages(images: List<SignatureImageFile>?) {
        if (images.isNullOrEmpty()) {
            return
        }

        images.forEach {
            // delete original file.
            val uri = Uri.parse(it.uri.toString())
            // A uri with the "resources" scheme is first mapped to a file uri by InlineUtilities,
            // so the underlying file is deleted. Null or blank paths are skipped.
            val path = if (uri.scheme == "resources") {
                Uri.parse(InlineUtilities.convertResourceUriToUri(uri.toString())).path
            } else {
                uri.path
            }

            if (!path.isNullOrBlank()) {
                File(path).delete()
            }
        }
    }

    private fun copyToSignatureFolder(imageFiles: List<SignatureImageFile>): Map<String, SignatureImageFile> {
        if (imageFiles.isEmpty()) {
            return emptyMap()
        }

        val signatureDir = context.getSignatureDir()
        val newImages = mutableMapOf<String, SignatureImageFile>()
        imageFiles.forEach {
            // Images whose uri has no path are skipped.
            val path = Uri.parse(it.uri.toString()).path ?: return@forEach

            val file = File(path)
            val outFile = File.createTempFile("signature", ".image", signatureDir)
            // overwrite is true because createTempFile has already created outFile, and copyTo
            // otherwise refuses an existing target.
            file.copyTo(outFile, true)
            // Images without a key are still copied but are left out of the returned map; a
            // recorded copy points at the resource-style form of the new file.
            it.key?.let { key ->
                newImages[key] = SignatureImageFile(
                    fileName = it.fileName,
                    uri = Uri.parse(InlineUtilities.convertUriToResourceUri(outFile.toUri())),
                    contentId = it.contentId
                )
            }
        }

        return newImages
    }

    override fun inlineImageToBody(htmlContent: String?, attachments: List<AttachmentEntity>): String? {
        if (htmlContent.isNullOrEmpty()) {
            // Null or empty HTML is returned as it is, without calling AttachmentUtilities.
            return htmlContent
        }

        return attachmentUtilities.inlineImageToBody(htmlContent, attachments)
    }

    override fun copyToSignatureFolder(body: String, imageFiles: List<SignatureImageFile>): Pair<String, List<SignatureImageFile>> {
        var html = body
        val newImages = copyToSignatureFolder(imageFiles)

        imageFiles.forEach {
            val key = it.key
            // A null key or a failed copy has no entry in newImages, so that image leaves the HTML
            // unchanged.
            val file = newImages[key] ?: return@forEach
            val contentUri = file.uri?.toString() ?: return@forEach

            var contentIdRe = key
            if (contentIdRe != null && !html.contains(contentIdRe)) {
                try {
                    val newUri = Uri.parse(URLDecoder.decode(key!!.replace("resources://images", "resources://images/"), "UTF-8"))
                    val contentIdUri = newUri.toString()

                    if (html.contains(contentIdUri)) {
                        contentIdRe = contentIdUri
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Matches whitespace and then src="<value>", with src matched case-insensitively and
            // \Q…\E quoting the value literally, and puts the new resource uri in place. For
            // example, key k and new uri u turn ` SRC="k"` into ` src="u"`.
            val contentIdRe2 = "\\s+(?i)src=\"\\Q$contentIdRe\\E\""
            val srcContentUri = " src=\"$contentUri\""
            html = html.replace(contentIdRe2.toRegex(), srcContentUri)
        }

        // Returns the rewritten HTML together with the copied images.
        return html to newImages.values.toList()
    }

    fun getMediaScratchFile(extension: String?): File? {
        // A random UUID name means getMediaFileWithExtension normally creates a fresh empty file.
        val fileId = UUID.randomUUID().toString()
        return getMediaFile(fileId, extension)
    }

    fun openResourceStream(path: String?): InputStream? {
        val loader: ClassLoader = FileManagerImpl::class.java.classLoader
        // Returns null when the class loader finds no resource for the path; otherwise the
        // resource URL's file path is opened as a buffered stream.
        val file = loader.getResource(path)?.file ?: return null
        return FileInputStream(file).buffered()
    }

    fun getMediaScratchCacheDir(): File? {
        val cacheDir = context.cacheDir
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        val dir = File(cacheDir, MEDIA_SCRATCH_SPACE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    /**
     * Returns a path with a random name in the media scratch directory.
     * An existing file at that path is deleted.
     */
    fun getMediaScratchFilePath(extension: String?): String {
        val fileId = UUID.randomUUID().toString()
        return getMediaFilePathWithExtension(fileId, extension)
    }

    fun getMediaFile(path: String, extension: String?): File? {
        return getMediaFileWithExtension(path, extension)
    }

    private fun getMediaDirectory(context: Context): File {
        // Both media path helpers go through this to create the scratch folder under the cache dir
        // when it is missing.
        val folder = File(context.cacheDir, MEDIA_SCRATCH_SPACE_DIR)
        if (!folder.exists()) {
            try {
                folder.mkdirs()
            } catch (e: IOException) {
                Log.e(TAG, "getFileWithExtension: MediaFolder creation failed", e)
            }
        }
        return folder
    }

    fun getMediaFilePathWithExtension(path: String, extension: String?): String {
        // For example, path "abc" with extension "mp4" gives <cache>/mediascratchspace/abc.mp4; an
        // empty or null extension leaves the name bare.
        val filePath = File(getMediaDirectory(context),
            if (TextUtils.isEmpty(extension)) path else "$path.$extension"
        )
        val retPath = filePath.absolutePath
        // Only the path is returned, and any file already there is deleted, so the caller starts
        // with a free path.
        if (filePath.exists()) {
            filePath.delete()
        }
        return retPath
    }

    fun getMediaFileWithExtension(path: String, extension: String?): File? {
        val filePath = File(getMediaDirectory(context),
            if (TextUtils.isEmpty(extension)) path else "$path.$extension"
        )
        try {
            // The canonical-path check rejects names that resolve outside the scratch folder, e.g.
            // "../x" returns null.
            if (!filePath.canonicalPath
                    .startsWith(getMediaDirectory(context).canonicalPath)) {
                Log.e(TAG, "getFileWithExtension: path " +
                        "${filePath.canonicalPath} does not start with " +
                        getMediaDirectory(context).canonicalPath)
                return null
            }
        } catch (e: IOException) {
            Log.e(TAG, "getFileWithExtension: getCanonicalPath failed ", e)
            return null
        }
        // A missing file is created empty. A creation failure or IOException returns null;
        // otherwise the File is returned.
        if (!filePath.exists()) {
            try {
                if (!filePath.createNewFile()) {
                    Log.e(TAG, "getFileWithExtension: " +
                            "File creation failed at ${filePath.absolutePath}")
                    return null
                }
                Log.i(TAG, "getFileWithExtension: " +
                        "File created at ${filePath.absolutePath}")
            } catch (e: IOException) {
                Log.e(TAG, "getFileWithExtension: File creation failed", e)
                return null
            }
        }

        return filePath
    }

    override fun moveToInternal(attachFileUri: Uri, contentType: String?, accountId: Long, attachmentId: Long): Pair<String, Long>? {
        val saveIn = getAttachmentDirectory(accountId)
        if (!saveIn.exists()) {
            saveIn.mkdirs()
        }

        // The content is copied twice: from the uri into a cache temp file, then from that file
        // into <attachment dir>/<attachmentId>.
        val tempFile = createCacheTempFile("temp")
        if (tempFile == null) {
            LogTimber.wtf("Can't create cache temp File.")
            return null
        }

        // If the uri cannot be opened, the temp file stays empty and the second copy records size
        // 0.
        openInputStream(attachFileUri)?.use { input ->
            tempFile.newBufferedOutputStream().use {
                IOUtils.copy(input, it)
            }
        }

        val newFile = File(saveIn, attachmentId.toString())
        var attUri: Uri? = null
        try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = tempFile.newBufferedInputStream()
                val out = BufferedOutputStream(FileOutputStream(newFile))
                outputStream = out
                // IOUtils.copy returns an Int byte count; commons-io gives -1 for content over 2
                // GB.
                val size: Int = IOUtils.copy(inputStream, outputStream)
                outputStream.flush()

                attUri = getAttachmentUri(accountId, attachmentId)
                // finally still closes both streams and deletes the temp file after this return.
                return Pair(attUri.toString(), size.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IOUtils.closeQuietly(inputStream)
                IOUtils.closeQuietly(outputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }

        // This is reached only after a failure, so the partial target is removed and null is
        // returned.
        if (newFile.exists()) {
            newFile.delete()
        }

        return null
    }

    fun createZipFile(sourcePaths: List<FileMeta>, zipFilePath: String): Boolean {
        return try {
            val fos = File(zipFilePath)
            // Entry names are written as UTF-8 with the language-encoding flag, and Unicode extra
            // fields are always added as well. Source files that do not exist are skipped, and the
            // result is still true.
            ZipArchiveOutputStream(fos).apply {
                setEncoding("UTF-8")
                setUseLanguageEncodingFlag(true)
                setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.ALWAYS)
            }.use { zipOut ->
                for (fileMeta in sourcePaths) {
                    val file = fileMeta.file
                    if (file.exists()) {
                        file.newBufferedInputStream().use { fileInputStream ->
                            val zipEntry = ZipArchiveEntry(fileMeta.name)
                            zipOut.putArchiveEntry(zipEntry)
                            fileInputStream.copyTo(zipOut, 8192) // 8KB buffer
                            zipOut.closeArchiveEntry()
                        }
                    }
                }
            }
            true
        } catch (e: Exception) {
            LogTimber.wtf(e)
            false
        }
    }

    fun reportExportFile(
        report: ExportEmailReportData,
        path: String
    ) {
        // Builds an HTML report with the totals, the zip path and its size, then tables of failed
        // and successful emails. The report is saved next to the zip as a unique "<zip
        // name>.report.html".
        val sb = StringBuilder()
        val zipPath = File(path)
        sb.append("""
        <!DOCTYPE html>
        <html lang="en">
        <head>
            <meta charset="UTF-8">
            <title>Email Export Report</title>
            <style>
                body  { font-family: Arial, sans-serif; margin: 24px; }
                ul    { list-style-type: none; padding: 0; }
                li    { margin: 4px 0; }
                table { border-collapse: collapse; width: 100%; margin-top: 16px; }
                th, td { border: 1px solid #ddd; padding: 8px; text-align: left; }
                th    { background: #f5f5f5; }
            </style>
        </head>
        <body>
            <h1>Email Export Report</h1>
            <ul>
                <li>Total          : ${report.totalCount}</li>
                <li>Success        : ${report.successCount.get()}</li>
                <li>Failed         : ${report.failedCount.get()}</li>
                <li>Zip Path       : $path (${zipPath.length().prettySize()}) </li>
            </ul>
        """.trimIndent())

        if (report.failedEmails.isNotEmpty()) {
            val dtf: DateTimeFormatter =
                DateTimeFormat
                    .forPattern("yyyy-MM-dd HH:mm:ss")
                    .withZone(DateTimeZone.getDefault())

            sb.append(
                """<h2>Failed Emails</h2>
<table>
    <thead>
        <tr>
            <th>#</th>
            <th>Sender</th>
            <th>Subject</th>
            <th>Date</th>
            <th>Message‑ID</th>
        </tr>
    </thead>
    <tbody>""")
            // sortBy sorts report.failedEmails itself, so the caller's list order changes;
            // successEmails is sorted the same way below.
            report.failedEmails.sortBy { it.timestamp }

            var count = 0
            report.failedEmails.forEach { email ->
                val date = DateTime(email.timestamp, DateTimeZone.getDefault())
                val formattedDate = dtf.print(date)

                val rowNumber = ++count
                // A null sender is interpolated into the cell as "null".
                val sender  = email.sender?.let { escapeHtml(it) }
                val subject = escapeHtml(email.subject)
                val messageId = escapeHtml(email.messageId ?: "")

                sb.append("""
                <tr>
                    <td>$rowNumber</td>
                    <td>$sender</td>
                    <td>$subject</td>
                    <td>$formattedDate</td>
                    <td>$messageId</td>
                </tr>
                """.trimIndent())
            }
            sb.append("""    </tbody>
</table>""")
        }

        if (report.successEmails.isNotEmpty()) {
            report.successEmails.sortBy { it.timestamp }

            val dtf: DateTimeFormatter =
                DateTimeFormat
                    .forPattern("yyyy-MM-dd HH:mm:ss")
                    .withZone(DateTimeZone.getDefault())

            sb.append(
                """<h2>Success Emails</h2>
<table>
    <thead>
        <tr>
            <th>#</th>
            <th>Sender</th>
            <th>Subject</th>
            <th>Date</th>
            <th>FileName</th>
            <th>FileSize</th>
            <th>Message‑ID</th>
        </tr>
    </thead>
    <tbody>""")

            var count = 0
            report.successEmails.forEach { email ->
                val date = DateTime(email.timestamp, DateTimeZone.getDefault())
                val formattedDate = dtf.print(date)

                val rowNumber = ++count
                val sender  = email.sender?.let { escapeHtml(it) }
                val subject = escapeHtml(email.subject)
                val size = email.size.prettySize()
                val filename = escapeHtml(email.filename ?: "")
                val messageId = escapeHtml(email.messageId ?: "")

                sb.append("""
                <tr>
                    <td>$rowNumber</td>
                    <td>$sender</td>
                    <td>$subject</td>
                    <td>$formattedDate</td>
                    <td>$filename</td>
                    <td>$size</td>
                    <td>$messageId</td>
                </tr>
                """.trimIndent())
            }
            sb.append("""    </tbody>
</table>""")
        }

        sb.append("""</body>
</html>""")

        // !! requires path to have a parent directory; a bare file name throws here.
        val parent = zipPath.parentFile!!
        val outputFile = generateUniqueFileName(parent, "${zipPath.name}.report.html")
        outputFile.bufferedWriter().use { it.write(sb.toString()) }
    }

    override fun getMessageFileById(id: ConversationItemId?): IFile? {
        if (id == null) {
            return null
        }

        // Scheduled messages are stored as cipher-encrypted <rawId>.eml files under
        // filesDir/scheduled. A null id or a missing file returns null, and the directory is
        // created as a side effect.
        val emlFileName = "${id.rawId}.eml"
        val fileDir = File(getFilesDir(), "scheduled")
        if (!fileDir.exists()) {
            // create
            fileDir.mkdirs()
        }
        val file = File(fileDir, emlFileName)
        return if (!file.exists()) {
            null
        } else MasterSecureFile(file, cypher)
    }

    override fun deleteEmlFile(messageRawId: Long) {
        val name = "$messageRawId.eml"
        val fileDir = File(getFilesDir(), "scheduled")
        if (!fileDir.exists()) {
            return
        }

        val file = File(fileDir, name)
        if (file.exists()) {
            file.delete()
        }
    }

    fun deleteFile(contentUri: String?) {
        if (contentUri.isNullOrEmpty()) {
            return
        }
        // A null or empty uri, or one with no path, returns without deleting anything.
        val path = Uri.parse(contentUri).path ?: return

        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    override fun deleteUnusedEmlFiles(existRawIds: List<Long>) {
        val fileDir = File(getFilesDir(), "scheduled")
        if (!fileDir.exists()) {
            return
        }
        val files: Array<File> = fileDir.listFiles() ?: return
        if (files.isEmpty()) {
            return
        }

        // 빈 리스트라면 모두 삭제
        if (existRawIds.isEmpty()) {
            files.forEach { it.delete() }
            return
        }

        // Files are collected first and deleted after the scan. Each file costs a linear search of
        // existRawIds.
        val deleteItems = ArrayList<File>()

        files.forEach { file ->
            // "123.eml" 에서 ".eml" 제거
            val name = file.nameWithoutExtension

            // 파일 이름이 숫자가 아닐 수도 있으니 toLongOrNull() 사용
            val existRawId = name.toLongOrNull()

            // 1) 파일 명이 숫자가 아닌 경우 (existRawId == null)
            // 2) 유효한 Long 인데 existRawIds 에 없는 경우
            if (existRawId == null || existRawId !in existRawIds) {
                deleteItems.add(file)
            }
        }

        if (deleteItems.isNotEmpty()) {
            deleteItems.forEach { it.delete() }
        }
    }

    override fun saveEmlFile(itemId: ConversationItemId, emlFile: ByteArray, account: AccountEntity): Boolean {
        val emlFileName = "${itemId.rawId}.eml"
        val fileDir = File(getFilesDir(), "scheduled")
        if (!fileDir.exists()) {
            // create
            fileDir.mkdirs()
        }

        val file = File(fileDir, emlFileName)
        // Bytes are written through the cypher's output stream. use closes the buffered wrapper
        // and, through it, the cipher and file streams. !! throws if the cypher returns no stream.
        // The method returns true whenever no exception is thrown.
        FileOutputStream(file).let { output ->
            cypher.createCipherOutputStream(output)!!.buffered().use { bos ->
                bos.write(emlFile)
            }
        }
        return true
    }
}
