/*
 * The object is its own singleton, so every method reads the same fixed table. Forward lookups
 * check and lowercase the extension, try the table, then try the JDK's file-name map. Reverse
 * lookups search only the table, so a type known only to the JDK has no extension here.
 * getFileExtensionFromUrl works on the text alone, stripping the fragment, the query and the
 * directories.
 */
package android.webkit

import java.net.URLConnection

/**
 * The desktop compat layer's MimeTypeMap: the MIME type of a file extension (without the dot, any case),
 * or null for an unknown one. Common types come from the table here, the rest from the JDK's map.
 */
object MimeTypeMap {
    private val types = mapOf(
        "txt" to "text/plain", "htm" to "text/html", "html" to "text/html", "css" to "text/css",
        "csv" to "text/comma-separated-values", "ics" to "text/calendar", "vcs" to "text/x-vcalendar",
        "vcf" to "text/x-vcard", "xml" to "text/xml", "rtf" to "text/rtf", "eml" to "message/rfc822",
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
        "bmp" to "image/bmp", "webp" to "image/webp", "heic" to "image/heic", "svg" to "image/svg+xml",
        "tif" to "image/tiff", "tiff" to "image/tiff", "ico" to "image/x-icon",
        "pdf" to "application/pdf", "zip" to "application/zip", "json" to "application/json",
        "doc" to "application/msword", "dot" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "hwp" to "application/x-hwp", "apk" to "application/vnd.android.package-archive",
        "7z" to "application/x-7z-compressed", "rar" to "application/rar", "gz" to "application/gzip",
        "mp3" to "audio/mpeg", "m4a" to "audio/mpeg", "wav" to "audio/x-wav", "ogg" to "audio/ogg",
        "mp4" to "video/mp4", "3gp" to "video/3gpp", "mov" to "video/quicktime", "avi" to "video/avi",
        "p7s" to "application/pkcs7-signature", "p7m" to "application/pkcs7-mime",
        "cer" to "application/pkix-cert", "p12" to "application/x-pkcs12", "pfx" to "application/x-pkcs12",
    )

    @JvmStatic
    fun getSingleton(): MimeTypeMap = this

    @JvmStatic
    fun hasExtension(extension: String?): Boolean = getMimeTypeFromExtension(extension) != null

    @JvmStatic
    fun getMimeTypeFromExtension(extension: String?): String? {
        // Text with a dot, a slash or whitespace is refused, so tar.gz or .pdf returns null rather
        // than a partial match.
        if (extension.isNullOrEmpty() || extension.any { it == '.' || it == '/' || it.isWhitespace() }) return null
        val ext = extension.lowercase()
        // Example: JPG becomes jpg and maps to image/jpeg. An extension found in neither map gives
        // null.
        return types[ext] ?: URLConnection.getFileNameMap().getContentTypeFor("file.$ext")
    }

    @JvmStatic
    fun getExtensionFromMimeType(mimeType: String?): String? {
        if (mimeType.isNullOrEmpty()) return null
        val type = mimeType.lowercase()
        // Several extensions share one type, and mapOf keeps insertion order, so the first one
        // listed wins: image/jpeg gives jpg and text/html gives htm.
        return types.entries.firstOrNull { it.value == type }?.key
    }

    /** The extension of [url]'s file name, without the dot; empty when it has none. */
    @JvmStatic
    fun getFileExtensionFromUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        // Example: dir/b.PDF?x=1#top loses #top, then ?x=1, then dir/, leaving b.PDF. The result
        // is PDF, with its case kept.
        val name = url.substringBefore('#').substringBefore('?').substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        // No dot, or any character outside letters, digits and _-()!~'*, gives an empty string.
        return if (dot >= 0 && name.substring(dot + 1).all { it.isLetterOrDigit() || it in "_-()!~'*" }) name.substring(dot + 1) else ""
    }
}
