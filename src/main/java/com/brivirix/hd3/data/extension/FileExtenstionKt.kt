/*
 * Tags file URIs with a DRM or TEMP-DRM query flag, and openInputStream reads that flag back to
 * choose between decrypting through NFMCypher, reading through ShortLifeFileFactory, or plain
 * buffered reading. toIFile wraps a file with the same factory.
 */
package com.brivirix.hd3.data.extension

import android.content.ContentResolver
import android.net.Uri
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.platform.cypher.file.ShortLifeFileFactory
import com.brivirix.nfm.NFMCypher
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

fun File.toDRMUriString(): String {
    val uriBuilder = Uri.fromFile(this).buildUpon()
    uriBuilder.appendQueryParameter("DRM", "true")
    return uriBuilder.build().toString()
}

fun File.toUri() = Uri.fromFile(this).toString()

fun File.toTempDRMUriString(): String {
    val uriBuilder = Uri.fromFile(this).buildUpon()
    uriBuilder.appendQueryParameter("TEMP-DRM", "true")
    return uriBuilder.build().toString()
}

fun File.toIFile(): IFile {
    return ShortLifeFileFactory.get().newPlainFile(this)
}

fun Uri?.openInputStream(nfmCypher: NFMCypher): InputStream? {
    if (this == null) {
        return null
    }

    val path = this.path
    val scheme = this.scheme

    if (scheme != ContentResolver.SCHEME_FILE || path.isNullOrBlank()) {
        // Only support the file-based uri.
        return null
    }

    // Only whether the parameter is present matters; its value is not read.
    val isDRMQuery = this.getQueryParameter("DRM") != null
    // Both the hyphen and underscore spellings count, but the builders here only write the hyphen
    // form.
    val isDRMTempQuery = this.getQueryParameter("TEMP-DRM") != null || this.getQueryParameter("TEMP_DRM") != null

    // DRM is checked first, so a URI carrying both flags is decrypted with NFMCypher.
    return when {
        isDRMQuery -> nfmCypher.createCipherInputStream(BufferedInputStream(FileInputStream(path)))
        isDRMTempQuery -> ShortLifeFileFactory.get().newFile(File(path)).newBufferedInputStream()
        else -> BufferedInputStream(FileInputStream(path))
    }
}
