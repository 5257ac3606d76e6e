package com.brivirix.hd3.domain.utils

import android.net.Uri
import com.brivirix.hd3.domain.entity.MessageEntity
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Inline images of message bodies: "cid:" references, the file uris of downloaded parts, and the
 * "resources://images…" uris the body views load them by.
 */
object InlineUtilities {
    private const val RESOURCE_PREFIX = "resources://images"
    private const val FILE_PREFIX = "file://"

    private val GMAIL_ATTACHMENT_SRC: Pattern =
        Pattern.compile("src=\"[^\"]*[?&](?:amp;)?realattid=([^\"&]+)[^\"]*\"", Pattern.CASE_INSENSITIVE)
    private val GOOMOJI_IMG: Pattern =
        Pattern.compile("<img[^>]*\\sgoomoji=\"([0-9a-fA-F]{2,6})\"[^>]*>", Pattern.CASE_INSENSITIVE)
    private val CID_SRC: Pattern = Pattern.compile("src\\s*=\\s*[\"']\\s*cid:<?([^\"'>]+?)>?\\s*[\"']", Pattern.CASE_INSENSITIVE)

    /** A file uri as the resource uri body views load it by; other uris come back as they are. */
    @JvmStatic
    fun convertUriToResourceUri(uri: String?): String? {
        if (uri == null || !uri.startsWith(FILE_PREFIX)) return uri
        val path = Uri.parse(uri).path ?: return uri
        return RESOURCE_PREFIX + (if (path.startsWith("/")) path else "/$path")
    }

    @JvmStatic
    fun convertUriToResourceUri(uri: Uri?): String? = convertUriToResourceUri(uri?.toString())

    /** A resource uri back as its file uri; other uris come back as they are. */
    @JvmStatic
    fun convertResourceUriToUri(uri: String?): String? {
        if (uri == null || !uri.startsWith(RESOURCE_PREFIX)) return uri
        val path = uri.substring(RESOURCE_PREFIX.length)
        return FILE_PREFIX + (if (path.startsWith("/")) path else "/$path")
    }

    /** The body with each "cid:contentId" image source pointed at the downloaded part. */
    @JvmStatic
    fun getInlineParsedString(html: String?, contentId: String?, contentUri: String?): String? {
        if (html == null || contentId.isNullOrEmpty() || contentUri == null) return html
        val target = convertUriToResourceUri(contentUri) ?: return html
        val pattern = Pattern.compile("src\\s*=\\s*[\"']\\s*cid:<?" + Pattern.quote(contentId) + ">?\\s*[\"']", Pattern.CASE_INSENSITIVE)
        return pattern.matcher(html).replaceAll(Matcher.quoteReplacement("src=\"$target\""))
    }

    /** The body with image sources of one downloaded file pointed at another. */
    @JvmStatic
    fun getInlineUriParsedString(html: String?, oldUri: String?, newUri: String?): String? {
        if (html == null || oldUri.isNullOrEmpty() || newUri == null) return html
        val oldResource = convertUriToResourceUri(oldUri)!!
        val newResource = convertUriToResourceUri(newUri)!!
        return html.replace("src=\"$oldResource\"", "src=\"$newResource\"").replace("src=\"$oldUri\"", "src=\"$newResource\"")
    }

    private fun rewriteHtml(message: MessageEntity, rewrite: (String) -> String) {
        message.html?.let { message.html = rewrite(it) }
        message.htmlReply?.let { message.htmlReply = rewrite(it) }
    }

    /** Gmail's web links to attached images ("…&realattid=ii_x…") become "cid:" references. */
    @JvmStatic
    fun processGoogleInline(message: MessageEntity) = rewriteHtml(message) { html ->
        GMAIL_ATTACHMENT_SRC.matcher(html).replaceAll("src=\"cid:$1\"")
    }

    /** Gmail's emoji images (goomoji) become the emoji characters themselves. */
    @JvmStatic
    fun processGoogleEmoticonInline(message: MessageEntity) = rewriteHtml(message) { html ->
        val matcher = GOOMOJI_IMG.matcher(html)
        val sb = StringBuffer()
        while (matcher.find()) {
            val codePoint = matcher.group(1).toInt(16)
            val text = if (Character.isValidCodePoint(codePoint)) String(Character.toChars(codePoint)) else matcher.group()
            matcher.appendReplacement(sb, Matcher.quoteReplacement(text))
        }
        matcher.appendTail(sb)
        sb.toString()
    }

    /** "cid:" references are written one way: src="cid:id", without brackets or spaces. */
    @JvmStatic
    fun processDefaultInline(message: MessageEntity) = rewriteHtml(message) { html ->
        CID_SRC.matcher(html).replaceAll("src=\"cid:$1\"")
    }

    /** Images a rich-text body names by file name are pointed at their part's Content-ID. */
    @JvmStatic
    fun processRichTextInline(message: MessageEntity) {
        val inline = message.attachments.orEmpty().filter { !it.contentId.isNullOrEmpty() && !it.fileName.isNullOrEmpty() }
        if (inline.isEmpty()) return
        rewriteHtml(message) { html ->
            inline.fold(html) { body, attachment ->
                body.replace("src=\"${attachment.fileName}\"", "src=\"cid:${attachment.contentId}\"")
            }
        }
    }

    /** Inline parts the body does not show lose their Content-ID, so they are listed as attachments. */
    @JvmStatic
    fun processReplaceValidAttachment(message: MessageEntity) {
        val html = message.html.orEmpty()
        for (attachment in message.attachments.orEmpty()) {
            val contentId = attachment.contentId
            if (!contentId.isNullOrEmpty() && !html.contains("cid:$contentId", ignoreCase = true)) {
                attachment.contentId = ""
            }
        }
    }
}
