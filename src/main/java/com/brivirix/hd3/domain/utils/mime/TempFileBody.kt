/*
 * Stores a leaf body's decoded bytes in a temp file and streams them back: create copies a decoded
 * stream into a new file, getInputStream reopens the file on each call, and writeTo re-encodes it
 * through MimeUtility.writeEncoded for the wire. The file is deleted when the JVM exits normally.
 */
package com.brivirix.hd3.domain.utils.mime

import com.brivirix.hd3.data.TempDirectory
import com.brivirix.hd3.domain.utils.mime.mail.Body
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * A leaf body kept decoded in a temp file. The file is named "tmp_<suffix>_body…" (or "body…"
 * without a suffix), the names the temp clean-ups of the data layer look for.
 */
class TempFileBody(val file: File) : Body {
    override fun getInputStream(): InputStream = BufferedInputStream(file.inputStream())

    override fun writeTo(out: OutputStream, transferEncoding: String?) {
        getInputStream().use { MimeUtility.writeEncoded(it, out, transferEncoding) }
    }

    val length: Long get() = file.length()

    companion object {
        /** Copies decoded content into a new temp file. */
        @JvmStatic
        fun create(decoded: InputStream, suffix: String?): TempFileBody {
            // Example: suffix "42" gives prefix "tmp_42_body", while null or "" gives "body";
            // createTempFile then appends random digits and ".tmp".
            val prefix = if (suffix.isNullOrEmpty()) "body" else "tmp_${suffix}_body"
            // The data layer's temp folder, where its clean-ups look, once it is set.
            val dir = try { TempDirectory.getTempDirectory() } catch (e: IllegalStateException) { null }
            val file = File.createTempFile(prefix, null, dir)
            file.deleteOnExit()
            // Only the file's stream is closed here; decoded stays open for the caller.
            BufferedOutputStream(file.outputStream()).use { decoded.copyTo(it) }
            return TempFileBody(file)
        }
    }
}
