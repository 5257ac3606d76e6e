/*
 * Helpers for iCalendar data: random UIDs, null-tolerant calendar-to-text conversion, and
 * attachment files kept in an Attachments folder under the app cache, which createAttachFile fills
 * and clearCacheAttachments empties.
 */
package com.brivirix.hd3.data.ical.parser

import android.content.Context
import net.fortuna.ical4j.model.Calendar
import net.fortuna.ical4j.model.property.Uid
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.util.UUID

object ICalUtils {
    const val AttachmentFolderName = "Attachments"

    @Throws(Exception::class)
    fun generateUid(): Uid {
        return Uid(UUID.randomUUID().toString())
    }

    /**
     * A null calendar gives an empty string instead of throwing.
     */
    fun calToString(cal: Calendar?): String {
        return cal?.toString() ?: ""
    }

    @JvmStatic
    fun createAttachFile(context: Context, binary: ByteArray, fileName: String): File {
        val file: File = getCacheFile(context, fileName)
        // Commons IO creates missing parent folders and overwrites an existing file of the same
        // name.
        FileUtils.writeByteArrayToFile(file, binary)
        return file
    }

    private fun getCacheFile(context: Context, fileName: String): File {
        val cacheDirectory = context.cacheDir
        val dir = File(cacheDirectory, AttachmentFolderName)
        val file = File(dir, fileName)
        val dirPath = dir.canonicalPath
        // Canonical paths resolve "..", so a name like "../x" is rejected; the added separator
        // also rejects a sibling folder such as "AttachmentsOld".
        if (!file.canonicalPath.startsWith(dirPath + File.separator)) {
            throw IOException("Invalid attachment file name: $fileName")
        }
        return file
    }

    @JvmStatic
    fun clearCacheAttachments(context: Context) {
        val cacheDirectory = context.cacheDir
        val dir = File(cacheDirectory, AttachmentFolderName)
        // Creating the folder first means listFiles lists an existing directory.
        if (!dir.exists()) {
            dir.mkdirs()
        }

        for (f in dir.listFiles()) {
            f?.delete()
        }
    }
}
