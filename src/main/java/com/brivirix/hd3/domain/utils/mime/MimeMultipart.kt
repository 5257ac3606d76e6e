/*
 * Holds the parts of a multipart body in order and writes them as one MIME stream: the optional
 * preamble, then each part after a "--boundary" line, then the closing "--boundary--" line. A new
 * instance gets a random boundary of "----=_Part_" plus 32 hex digits. contentType is built from
 * the current boundary and subType on each read, so it always matches what writeTo emits.
 * getInputStream serialises the whole body into memory through writeTo.
 */
package com.brivirix.hd3.domain.utils.mime

import com.brivirix.hd3.domain.utils.mime.mail.Body
import com.brivirix.hd3.domain.utils.mime.mail.Part
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * A multipart body: its parts, each written after the boundary.
 */
class MimeMultipart @JvmOverloads constructor(
    var boundary: String = "----=_Part_" + UUID.randomUUID().toString().replace("-", ""),
) : Body {
    private val parts = ArrayList<Part>()

    var subType: String = "mixed"

    /** Text before the first boundary, kept so a parsed message writes back the same. */
    var preamble: String? = null

    val count: Int get() = parts.size

    val contentType: String get() = "multipart/$subType;\r\n boundary=\"$boundary\""

    fun getBodyPart(index: Int): Part = parts[index]

    fun addBodyPart(part: Part) {
        parts.add(part)
    }

    override fun getInputStream(): InputStream {
        val out = ByteArrayOutputStream()
        writeTo(out, null)
        return ByteArrayInputStream(out.toByteArray())
    }

    override fun writeTo(out: OutputStream, transferEncoding: String?) {
        // The preamble's own trailing line breaks are trimmed, so exactly one CRLF separates it
        // from the first delimiter.
        preamble?.let { out.write((it.trimEnd('\r', '\n') + "\r\n").toByteArray(Charsets.UTF_8)) }
        for (part in parts) {
            // Each part is opened by "--" plus the boundary and followed by a CRLF, so the next
            // delimiter starts on its own line; after the last part comes the closing delimiter
            // with its trailing "--".
            out.write("--$boundary\r\n".toByteArray())
            part.writeTo(out)
            out.write("\r\n".toByteArray())
        }
        out.write("--$boundary--\r\n".toByteArray())
    }
}
