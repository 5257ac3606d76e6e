/*
 * Small file-name helpers: extension lookup and dot replacement.
 */
package com.brivirix.hd3.domain.utils

object FileExtUtils {
    /** The extension after the last dot, without the dot; null when the name has none. */
    @JvmStatic
    fun getFilenameExtension(fileName: String?): String? {
        // Only the part after the last slash is read, so a dot in a directory is ignored:
        // "a.b/file" gives null, "x.tar.gz" gives "gz", and a trailing dot gives null.
        val name = fileName?.substringAfterLast('/') ?: return null
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return null
        return name.substring(dot + 1)
    }

    /** The name with each dot replaced by the given character. */
    @JvmStatic
    fun replaceFileNameOfDot(fileName: String, replacement: Char): String = fileName.replace('.', replacement)
}
