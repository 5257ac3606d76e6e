/*
 * Picks a MIME type for an attachment. A declared type is kept unless it is empty or
 * application/octet-stream; in that case the file extension is looked up first in a table of its
 * own and then in the JDK's file-name map. getMimeType strips Content-Type parameters and may
 * return null or the generic type, while inferMimeType always ends with some type.
 */
package com.brivirix.hd3.domain.utils

import java.net.URLConnection
import java.util.Locale

/**
 * MIME types of attachments, inferred from file names where the message gives only a generic type.
 */
object MimeTable {
    private const val OCTET_STREAM = "application/octet-stream"

    private val EXTRA = mapOf(
        "eml" to "message/rfc822",
        "ics" to "text/calendar",
        "vcf" to "text/x-vcard",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "pdf" to "application/pdf",
        "zip" to "application/zip",
        "webp" to "image/webp",
        "heic" to "image/heic",
        "mp4" to "video/mp4",
        "mp3" to "audio/mpeg",
    )

    private fun fromName(fileName: String?): String? {
        // With no dot, substringAfterLast gives "", so the name yields null; "Report.PDF" gives
        // "pdf".
        val ext = fileName?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)
        if (ext.isNullOrEmpty()) return null
        // The "x." prefix hands the JDK lookup only the extension, and it may return null for an
        // unknown one.
        return EXTRA[ext] ?: URLConnection.guessContentTypeFromName("x.$ext")
    }

    /** The type part of a Content-Type value, or the type of the file name when it has none. */
    @JvmStatic
    fun getMimeType(contentType: String?, fileName: String?): String? {
        // "Application/Octet-Stream; name=a.pdf" trims to "application/octet-stream", which is
        // generic, so fromName("a.pdf") gives "application/pdf".
        val type = contentType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT)
        if (!type.isNullOrEmpty() && type != OCTET_STREAM) return type
        // When the name tells nothing, the declared value comes back as found: null, "" or the
        // generic type.
        return fromName(fileName) ?: type
    }

    /** A type that is never empty: application/octet-stream stands in for none. */
    @JvmStatic
    fun getMimeTypeSafely(mimeType: String?): String = if (mimeType.isNullOrBlank()) OCTET_STREAM else mimeType

    /** The given type, unless it is missing or generic and the file name tells a better one. */
    @JvmStatic
    fun inferMimeType(fileName: String?, mimeType: String?): String {
        // Unlike getMimeType, parameters are not stripped here, so "text/plain; charset=x" is
        // returned whole.
        val type = mimeType?.trim()?.lowercase(Locale.ROOT)
        if (!type.isNullOrEmpty() && type != OCTET_STREAM) return type
        return fromName(fileName) ?: OCTET_STREAM
    }
}
