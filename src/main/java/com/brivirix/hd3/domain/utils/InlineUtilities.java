/*
 * Rewrites the HTML of message bodies so that inline images resolve. Several kinds of image
 * reference are first brought to one src="cid:id" form, and then each Content-ID can be swapped
 * for the resource uri of its downloaded part. The process methods change a MessageEntity in place
 * through rewriteHtml. The string methods return a new body and leave their input as it is. File
 * uris and resource uris convert into each other by swapping the prefix and keeping the path.
 */
package com.brivirix.hd3.domain.utils;

import android.net.Uri;

import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;

import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inline images of message bodies: "cid:" references, the file uris of downloaded parts, and the
 * "resources://images…" uris the body views load them by.
 */
public final class InlineUtilities {
    private static final String RESOURCE_PREFIX = "resources://images";
    private static final String FILE_PREFIX = "file://";

    /**
     * Matches a whole double-quoted src whose query holds realattid, also after an escaped
     * "&amp;". Group 1 is the id up to the next quote or '&', so
     * src="…?ui=2&amp;realattid=ii_ab1&amp;zw" becomes src="cid:ii_ab1".
     */
    private static final Pattern GMAIL_ATTACHMENT_SRC =
            Pattern.compile("src=\"[^\"]*[?&](?:amp;)?realattid=([^\"&]+)[^\"]*\"", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a whole img tag that carries a goomoji attribute of two to six hex digits, captured
     * in group 1. Six digits at most keeps the parse within an int.
     */
    private static final Pattern GOOMOJI_IMG =
            Pattern.compile("<img[^>]*\\sgoomoji=\"([0-9a-fA-F]{2,6})\"[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts spaces around '=' and inside the quotes, either kind of quote, and optional angle
     * brackets. The lazy group stops before a closing '>', so src = 'cid:<a@b>' captures a@b.
     */
    private static final Pattern CID_SRC =
            Pattern.compile("src\\s*=\\s*[\"']\\s*cid:<?([^\"'>]+?)>?\\s*[\"']", Pattern.CASE_INSENSITIVE);

    private InlineUtilities() {
    }

    /** A file uri as the resource uri body views load it by; other uris come back as they are, null as "". */
    public static String convertUriToResourceUri(String uri) {
        if (uri == null) {
            return "";
        }
        if (!uri.startsWith(FILE_PREFIX)) {
            return uri;
        }
        // The uri's authority is not kept: only the decoded path follows the prefix.
        String path = Uri.parse(uri).getPath();
        if (path == null) {
            return uri;
        }
        return RESOURCE_PREFIX + (path.startsWith("/") ? path : "/" + path);
    }

    public static String convertUriToResourceUri(Uri uri) {
        return convertUriToResourceUri(uri == null ? null : uri.toString());
    }

    /** A resource uri back as its file uri; other uris come back as they are, null as "". */
    public static String convertResourceUriToUri(String uri) {
        if (uri == null) {
            return "";
        }
        if (!uri.startsWith(RESOURCE_PREFIX)) {
            return uri;
        }
        String path = uri.substring(RESOURCE_PREFIX.length());
        return FILE_PREFIX + (path.startsWith("/") ? path : "/" + path);
    }

    /** The body with each "cid:contentId" image source pointed at the downloaded part. */
    public static String getInlineParsedString(String html, String contentId, String contentUri) {
        if (html == null || contentId == null || contentId.isEmpty() || contentUri == null) {
            return html;
        }
        String target = convertUriToResourceUri(contentUri);
        // Pattern.quote makes characters such as '.' or '$' in the id match literally. The pattern
        // is case-insensitive, so "CID:" and an id written in other case also match, and brackets
        // or spaces around the id are allowed as in CID_SRC.
        Pattern pattern = Pattern.compile("src\\s*=\\s*[\"']\\s*cid:<?" + Pattern.quote(contentId) + ">?\\s*[\"']",
                Pattern.CASE_INSENSITIVE);
        // quoteReplacement keeps a '$' or '\' in the target from being read as a group reference.
        return pattern.matcher(html).replaceAll(Matcher.quoteReplacement("src=\"" + target + "\""));
    }

    /** The body with image sources of one downloaded file pointed at another. */
    public static String getInlineUriParsedString(String html, String oldUri, String newUri) {
        if (html == null || oldUri == null || oldUri.isEmpty() || newUri == null) {
            return html;
        }
        String newResource = convertUriToResourceUri(newUri);
        // Both the resource form and the raw file form of oldUri are replaced, each by the
        // resource form of newUri; only exact double-quoted src attributes match.
        return html.replace("src=\"" + convertUriToResourceUri(oldUri) + "\"", "src=\"" + newResource + "\"")
                .replace("src=\"" + oldUri + "\"", "src=\"" + newResource + "\"");
    }

    /**
     * Applies one rewrite to both the main and the reply HTML, skipping whichever is null, so
     * every process method covers both.
     */
    private static void rewriteHtml(MessageEntity message, UnaryOperator<String> rewrite) {
        if (message.getHtml() != null) {
            message.setHtml(rewrite.apply(message.getHtml()));
        }
        if (message.getHtmlReply() != null) {
            message.setHtmlReply(rewrite.apply(message.getHtmlReply()));
        }
    }

    /** Gmail's web links to attached images ("…&realattid=ii_x…") become "cid:" references. */
    public static void processGoogleInline(MessageEntity message) {
        rewriteHtml(message, html -> GMAIL_ATTACHMENT_SRC.matcher(html).replaceAll("src=\"cid:$1\""));
    }

    /** Gmail's emoji images (goomoji) become the emoji characters themselves. */
    public static void processGoogleEmoticonInline(MessageEntity message) {
        rewriteHtml(message, html -> {
            Matcher matcher = GOOMOJI_IMG.matcher(html);
            StringBuilder sb = new StringBuilder();
            while (matcher.find()) {
                // goomoji="1f600" parses to 0x1F600, which toChars writes as a surrogate pair. A
                // value above 0x10FFFF is not a code point, and the tag is kept as it stands.
                int codePoint = Integer.parseInt(matcher.group(1), 16);
                String text = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : matcher.group();
                // quoteReplacement is needed because a kept tag may hold '$' or '\'.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(text));
            }
            matcher.appendTail(sb);
            return sb.toString();
        });
    }

    /** "cid:" references are written one way: src="cid:id", without brackets or spaces. */
    public static void processDefaultInline(MessageEntity message) {
        // For example, src = 'cid:<img1@x>' becomes src="cid:img1@x"; the id itself keeps its
        // case.
        rewriteHtml(message, html -> CID_SRC.matcher(html).replaceAll("src=\"cid:$1\""));
    }

    /** Images a rich-text body names by file name are pointed at their part's Content-ID. */
    public static void processRichTextInline(MessageEntity message) {
        List<AttachmentEntity> attachments = message.getAttachments();
        if (attachments == null) {
            return;
        }
        rewriteHtml(message, html -> {
            String result = html;
            for (AttachmentEntity attachment : attachments) {
                String contentId = attachment.getContentId();
                String fileName = attachment.getFileName();
                if (contentId != null && !contentId.isEmpty() && fileName != null && !fileName.isEmpty()) {
                    // The file-name match is exact and case-sensitive. Attachments apply in list
                    // order, so once one attachment rewrites a name, a later one with the same
                    // name finds nothing.
                    result = result.replace("src=\"" + fileName + "\"", "src=\"cid:" + contentId + "\"");
                }
            }
            return result;
        });
    }

    /** Inline parts the body does not show lose their Content-ID, so they are listed as attachments. */
    public static void processReplaceValidAttachment(MessageEntity message) {
        List<AttachmentEntity> attachments = message.getAttachments();
        if (attachments == null) {
            return;
        }
        // Only the main HTML is searched, not the reply. Both sides are lowercased, so "CID:Img1"
        // counts for the id "img1".
        String html = message.getHtml() == null ? "" : message.getHtml().toLowerCase();
        for (AttachmentEntity attachment : attachments) {
            String contentId = attachment.getContentId();
            // The text looked for is "cid:" directly before the id, so a reference still written
            // with brackets or spaces does not count. An empty id is skipped, and a cleared id
            // becomes "" rather than null.
            if (contentId != null && !contentId.isEmpty() && !html.contains("cid:" + contentId.toLowerCase())) {
                attachment.setContentId("");
            }
        }
    }
}
