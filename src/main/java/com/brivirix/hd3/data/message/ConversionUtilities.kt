package com.brivirix.hd3.data.message

import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Part
import java.nio.charset.Charset

/**
 * Turns the viewable parts of a parsed message into the body fields stored with it.
 */
object ConversionUtilities {
    class BodyFieldData {
        @JvmField var textContent: String? = null
        @JvmField var htmlContent: String? = null
        @JvmField var snippet: String? = null
    }

    /** The decoded text of a text part, in the charset its Content-Type or its HTML names. */
    private fun getTextFromPart(part: Part): String? {
        val bytes = part.body?.inputStream?.use { it.readBytes() } ?: return null
        val declared = MimeUtility.getHeaderParameter(MimeUtility.unfold(part.contentType), "charset")
            ?: if (part.isMimeType("text/html")) MimeUtility.findCharsetInBody(bytes) else null
        val charset = try {
            if (declared == null) Charsets.UTF_8 else Charset.forName(declared.trim())
        } catch (e: Exception) {
            Charsets.UTF_8
        }
        return String(bytes, charset)
    }

    /** The first characters of the body as plain text, white space collapsed. */
    private fun makeSnippet(text: String?, html: String?): String {
        val plain = if (!html.isNullOrEmpty()) HtmlToTextConverter.convertHtmlToPlainText(html) else text ?: ""
        return plain.replace(Regex("\\s+"), " ").trim().take(SNIPPET_LENGTH)
    }

    private const val SNIPPET_LENGTH = 200

    /**
     * Joins the text/plain parts and the text/html parts, each kind in order, and makes the
     * snippet from them.
     */
    @JvmStatic
    fun parseBodyFields(viewables: List<Part>): BodyFieldData {
        val text = StringBuilder()
        val html = StringBuilder()
        for (part in viewables) {
            val content = getTextFromPart(part) ?: continue
            if (part.isMimeType("text/html")) html.append(content) else text.append(content)
        }
        val data = BodyFieldData()
        data.textContent = if (text.isEmpty()) null else text.toString()
        data.htmlContent = if (html.isEmpty()) null else html.toString()
        data.snippet = makeSnippet(data.textContent, data.htmlContent)
        return data
    }
}
