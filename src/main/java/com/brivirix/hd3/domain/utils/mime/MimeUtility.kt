/*
 * Parses and normalises MIME header values and walks part trees for the rest of the mail code.
 * Header text is unfolded and, where needed, RFC 2047-decoded before getHeaderParameter picks out
 * the leading value or a named parameter. collectParts and checkMimeType build on that to sort
 * parts and name their types. writeEncoded and decodeStream wrap the Jakarta Mail
 * transfer-encoding codecs, and findCharsetInBody sniffs an HTML body's declared charset. The
 * object keeps no state beyond one compiled pattern.
 */
package com.brivirix.hd3.domain.utils.mime

import com.brivirix.hd3.domain.utils.MimeTable
import com.brivirix.hd3.domain.utils.mime.mail.Part
import jakarta.mail.internet.ParameterList
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.regex.Pattern

/**
 * Helpers over MIME header values and part trees.
 */
object MimeUtility {
    /**
     * Group 1 is the charset token of the first meta tag that names one; for <meta
     * charset="utf-8"> it is utf-8, and the http-equiv form matches too, through the "charset="
     * inside its content attribute.
     */
    private val META_CHARSET: Pattern =
        Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?\\s*([a-zA-Z0-9_.:\\-]+)", Pattern.CASE_INSENSITIVE)

    /** Joins folded header lines into one line. */
    @JvmStatic
    fun unfold(s: String?): String? = s?.replace(Regex("\r?\n(?=[ \t])"), "")?.replace(Regex("\r?\n"), "")

    /** Decodes RFC 2047 encoded words; text that is not encoded is returned as it is. */
    @JvmStatic
    fun decode(s: String?): String? {
        if (s == null) return null
        return try {
            // Any exception from decodeText, such as a malformed encoded word or an unknown
            // charset, yields the input unchanged instead of failing the caller.
            jakarta.mail.internet.MimeUtility.decodeText(s)
        } catch (e: Exception) {
            s
        }
    }

    /**
     * Unfolding comes first, so decode sees the whole header as one line.
     */
    @JvmStatic
    fun unfoldAndDecode(s: String?): String? = decode(unfold(s))

    /**
     * A parameter of a header value such as a Content-Type ("text/plain; charset=utf-8"); with a
     * null name, the value before the first ';'. RFC 2231 parameters are decoded.
     */
    @JvmStatic
    fun getHeaderParameter(header: String?, name: String?): String? {
        if (header == null) return null
        // header is not null here, so unfold cannot return null.
        val unfolded = unfold(header)!!
        val semicolon = unfolded.indexOf(';')
        if (name == null) {
            // Example: "text/plain; charset=utf-8" gives "text/plain"; a value without ';' is
            // returned whole, trimmed.
            return (if (semicolon < 0) unfolded else unfolded.substring(0, semicolon)).trim()
        }
        if (semicolon < 0) return null
        // The substring keeps the leading ';', the form ParameterList parses.
        val rest = unfolded.substring(semicolon)
        return try {
            ParameterList(rest).get(name.lowercase(Locale.ROOT))
        } catch (e: Exception) {
            // When ParameterList rejects the text, a plain split finds the first "name=" item,
            // ignoring case, and strips surrounding quotes; for '; filename="a.pdf"' and name
            // "filename" that gives a.pdf. A quoted value that holds ';' is cut at it on this
            // path.
            rest.split(';').map { it.trim() }
                .firstOrNull { it.startsWith("$name=", ignoreCase = true) }
                ?.substring(name.length + 1)?.trim()?.removeSurrounding("\"")
        }
    }

    /**
     * Walks a part tree: text/plain and text/html parts that are not attachments go to viewables,
     * every other leaf and every embedded message to attachments.
     */
    @JvmStatic
    fun collectParts(part: Part, viewables: MutableList<Part>, attachments: MutableList<Part>) {
        val body = part.body
        // Multiparts are walked depth-first in part order, so both lists keep document order.
        if (body is MimeMultipart) {
            for (i in 0 until body.count) {
                collectParts(body.getBodyPart(i), viewables, attachments)
            }
            return
        }
        // An embedded message goes to attachments whole, as the body rather than the part holding
        // it, and its own parts are not walked.
        if (body is MimeMessage) {
            attachments.add(body)
            return
        }
        // Only the value before ';' counts, e.g. "attachment" from "attachment; filename=x.pdf".
        val disposition = getHeaderParameter(unfoldAndDecode(part.disposition), null)
        // A filename parameter alone also makes an attachment, so a text/plain part with "inline;
        // filename=a.txt" lands in attachments.
        val isAttachment = "attachment".equals(disposition, ignoreCase = true) ||
                getHeaderParameter(part.disposition, "filename") != null
        if (!isAttachment && (part.isMimeType("text/plain") || part.isMimeType("text/html"))) {
            viewables.add(part)
        } else {
            // Any non-text leaf lands here whatever its disposition, images included.
            attachments.add(part)
        }
    }

    /** Whether a type is an image that a body can show inline. */
    @JvmStatic
    fun checkInlineImage(mimeType: String?): Boolean {
        // A null type gives false.
        val type = mimeType?.lowercase(Locale.ROOT) ?: return false
        // Case is ignored: image/png and IMAGE/JPEG give true, image/tiff gives false because of
        // the "tif" check.
        return type.startsWith("image/") && !type.contains("tif")
    }

    /**
     * The type of a part, inferred from its file name when the part only says
     * application/octet-stream.
     */
    @JvmStatic
    fun checkMimeType(part: Part, mimeType: String?): String? {
        // Any type other than null or application/octet-stream is returned as given, without
        // looking at the file name.
        if (mimeType != null && !mimeType.equals("application/octet-stream", ignoreCase = true)) {
            return mimeType
        }
        // The disposition's filename is preferred; the Content-Type's name parameter is used only
        // when there is none.
        val name = getHeaderParameter(unfoldAndDecode(part.disposition), "filename")
            ?: getHeaderParameter(unfoldAndDecode(part.contentType), "name")
        // When neither names a file, name is null and MimeTable gets it together with the original
        // type.
        return MimeTable.inferMimeType(name, mimeType)
    }

    /** The charset an HTML body declares in a meta tag, or null. */
    @JvmStatic
    fun findCharsetInBody(body: ByteArray?): String? {
        if (body == null) return null
        // Only the first 4096 bytes are searched, and ISO-8859-1 maps every byte to one char, so
        // the conversion cannot fail and the ASCII tag text matches for any charset that keeps
        // ASCII bytes as they are.
        val head = String(body, 0, minOf(body.size, 4096), Charsets.ISO_8859_1)
        val matcher = META_CHARSET.matcher(head)
        return if (matcher.find()) matcher.group(1) else null
    }

    /** Copies decoded content to out, encoded with a Content-Transfer-Encoding; out stays open. */
    @JvmStatic
    fun writeEncoded(input: InputStream, out: OutputStream, transferEncoding: String?) {
        // Any other encoding, including 7bit, 8bit, binary or null, copies the bytes unchanged.
        val encoding = transferEncoding?.trim()?.lowercase(Locale.ROOT)
        if (encoding != "base64" && encoding != "quoted-printable") {
            input.copyTo(out)
            return
        }
        // The wrapper lets the encoder be closed, which flushes its last pending output, without
        // closing out; it also passes whole arrays on, since FilterOutputStream would otherwise
        // write them byte by byte.
        val keepOpen = object : FilterOutputStream(out) {
            override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
            override fun close() = flush()
        }
        val encoder = jakarta.mail.internet.MimeUtility.encode(keepOpen, encoding)
        input.copyTo(encoder)
        encoder.close()
    }

    /** Decodes content read in a Content-Transfer-Encoding. */
    @JvmStatic
    fun decodeStream(input: InputStream, transferEncoding: String?): InputStream {
        val encoding = transferEncoding?.trim()?.lowercase(Locale.ROOT)
        // uuencode is decoded here although writeEncoded never produces it; any other value
        // returns input itself, undecoded.
        if (encoding != "base64" && encoding != "quoted-printable" && encoding != "uuencode") return input
        return jakarta.mail.internet.MimeUtility.decode(input, encoding)
    }
}
