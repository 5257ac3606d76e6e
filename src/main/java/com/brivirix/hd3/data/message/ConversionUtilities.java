/*
 * Decodes the viewable MIME parts of a message into stored text and HTML bodies plus a short
 * plain-text snippet. parseBodyFields reads each part through getTextFromPart and builds the
 * snippet with makeSnippet.
 */
package com.brivirix.hd3.data.message;

import com.brivirix.hd3.domain.utils.HtmlToTextConverter;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Turns the viewable parts of a parsed message into the body fields stored with it.
 */
public class ConversionUtilities {
    /**
     * Counted in UTF-16 characters, not bytes.
     */
    private static final int SNIPPET_LENGTH = 200;

    /**
     * textContent and htmlContent stay null when no part of that kind was read; snippet is never
     * null.
     */
    public static class BodyFieldData {
        public String textContent;
        public String htmlContent;
        public String snippet;
    }

    /** The decoded text of a text part, in the charset its Content-Type or its HTML names. */
    private static String getTextFromPart(Part part) throws IOException {
        // A missing body or stream gives null, and parseBodyFields then skips the part.
        Body body = part.getBody();
        if (body == null) {
            return null;
        }
        byte[] bytes;
        try (InputStream in = body.getInputStream()) {
            if (in == null) {
                return null;
            }
            // The whole part is read into memory.
            bytes = in.readAllBytes();
        }
        String declared = MimeUtility.getHeaderParameter(MimeUtility.unfold(part.getContentType()), "charset");
        // Only HTML is searched for a charset inside its bytes.
        if (declared == null && part.isMimeType("text/html")) {
            declared = MimeUtility.findCharsetInBody(bytes);
        }
        Charset charset = StandardCharsets.UTF_8;
        // An invalid or unsupported charset name throws from Charset.forName and falls back to
        // UTF-8.
        try {
            if (declared != null) {
                charset = Charset.forName(declared.trim());
            }
        } catch (Exception e) {
            // an unknown charset is read as UTF-8
        }
        return new String(bytes, charset);
    }

    /** The first characters of the body as plain text, white space collapsed. */
    private static String makeSnippet(String text, String html) {
        // HTML is preferred over plain text for the snippet.
        String plain = html != null && !html.isEmpty() ? HtmlToTextConverter.convertHtmlToPlainText(html)
                : text != null ? text : "";
        // For example, "a\n\n  b " becomes "a b".
        String collapsed = plain.replaceAll("\\s+", " ").trim();
        return collapsed.length() > SNIPPET_LENGTH ? collapsed.substring(0, SNIPPET_LENGTH) : collapsed;
    }

    /**
     * Joins the text/plain parts and the text/html parts, each kind in order, and makes the snippet
     * from them. A part that can't be read is left out.
     */
    public static BodyFieldData parseBodyFields(List<? extends Part> viewables) {
        StringBuilder text = new StringBuilder();
        StringBuilder html = new StringBuilder();
        for (Part part : viewables) {
            String content;
            // Only an IOException skips a part; other exceptions propagate.
            try {
                content = getTextFromPart(part);
            } catch (IOException e) {
                continue;
            }
            if (content == null) {
                continue;
            }
            // Every part that is not text/html, whatever its type, is added to the text body.
            if (part.isMimeType("text/html")) {
                // Parts are joined with no separator between them.
                html.append(content);
            } else {
                text.append(content);
            }
        }
        BodyFieldData data = new BodyFieldData();
        data.textContent = text.length() == 0 ? null : text.toString();
        data.htmlContent = html.length() == 0 ? null : html.toString();
        data.snippet = makeSnippet(data.textContent, data.htmlContent);
        return data;
    }
}
