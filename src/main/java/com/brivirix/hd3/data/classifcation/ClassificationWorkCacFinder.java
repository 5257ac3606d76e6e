/*
 * Finds a WORK-CAC style classification for a message. It looks first in an x-classification
 * header, then in a first body line of the form Message Classification: value, taken from the HTML
 * converted to plain text. Both entry points follow that same order, one reading the raw header
 * text of a MessageEntity and the other a parsed MimeHeader. The SecureAge security value is read
 * from the raw header text in the same way, and messages of this scheme use MIME format.
 */
package com.brivirix.hd3.data.classifcation;

import android.text.TextUtils;

import com.google.android.mail.common.base.Splitter;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.text.NxHtmlToPlainText;
import com.brivirix.hd3.domain.classifcation.ClassificationFinder;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;

import java.io.BufferedReader;
import java.io.StringReader;

import org.apache.commons.io.IOUtils;

public class ClassificationWorkCacFinder implements ClassificationFinder {

    @Override
    public String findClassificationId(MessageEntity message) {
        String classification = findByMimeHeader(message);
        if (TextUtils.isEmpty(classification)) {
            classification = findByHtmlBody(message.getHtml());
        }
        return classification;
    }

    @Override
    public String findSecureAgeSecurity(MessageEntity message) {
        String security = findByMinmHeaderSecurity(message, WorkCacClassificationConfig.X_SECURE_AGE_SECURITY);
        return security;
    }

    /**
     * Scans the raw header text, split on CRLF, for a line that starts with the given name and a
     * colon, ignoring case, and returns the rest of that line trimmed. A line whose value part is
     * empty is skipped and the search continues.
     */
    private String findByMinmHeaderSecurity(MessageEntity message, String headerName) {
        if (TextUtils.isEmpty(message.getMessageHeader())) {
            return null;
        }

        Iterable<String> items = Splitter.on("\r\n").split(message.getMessageHeader());
        String headerPrefix = headerName + ":";

        for (String item : items) {
            String prefix = item.toLowerCase();
            if (prefix.startsWith(headerPrefix.toLowerCase())) {
                String security = item.substring(headerPrefix.length());
                if (!TextUtils.isEmpty(security)) {
                    return security.trim();
                }
            }
        }

        return null;
    }

    private String findByMimeHeader(MessageEntity message) {
        if (TextUtils.isEmpty(message.getMessageHeader())) {
            return null;
        }

        Iterable<String> items = Splitter.on("\r\n").split(message.getMessageHeader());
        String headerPrefix = WorkCacClassification.HEADER_NAME + ":";

        for (String item : items) {
            String prefix = item.toLowerCase();
            // HEADER_NAME is already lowercase, so comparing it to the lowercased line is a
            // case-insensitive match; the value is cut from the original line and keeps its case.
            if (prefix.startsWith(headerPrefix)) {
                String classification = item.substring(headerPrefix.length());
                if (!TextUtils.isEmpty(classification)) {
                    return classification.trim();
                }
            }
        }

        return null;
    }

    @Override
    public String findClassificationId(String subject, String html, MimeHeader mimeHeader) {
        String classification = findByMimeHeader(mimeHeader);
        if (TextUtils.isEmpty(classification)) {
            classification = findByHtmlBody(html);
        }
        return classification;
    }

    private String findByHtmlBody(String html) {
        BufferedReader reader = null;
        try {
            String body = NxHtmlToPlainText.getSnippet(html);
            if (TextUtils.isEmpty(body)) {
                return null;
            }

            reader = new BufferedReader(new StringReader(body));
            String firstLine = reader.readLine();
            if (firstLine == null) {
                return null;
            }

            if (!firstLine.startsWith(WorkCacClassification.CLASSIFICATION_TEXT)) {
                return null;
            }

            // Skips the label and the one character after it, normally the colon: Message
            // Classification: Restricted becomes a space plus Restricted, then Restricted after
            // trimming.
            firstLine = firstLine.substring(WorkCacClassification.CLASSIFICATION_TEXT.length() + 1);
            if (TextUtils.isEmpty(firstLine)) {
                return null;
            }

            firstLine = firstLine.trim();

            // A value that is not the abbrName of a known classification is rejected by throwing,
            // which the catch below turns into a logged null result.
            if (!WorkCacClassification.isSupportRestrictedType(firstLine)) {
                throw new IllegalStateException("Unsupport " + firstLine);
            }

            return firstLine;
        } catch (Exception e) {
            e.printStackTrace();
            LogTimber.wtf(e, "Classification", "not found ", e);
        } finally {
            // Runs on every path, including the early returns before the reader exists.
            IOUtils.closeQuietly(reader);
        }

        return null;
    }

    private String findByMimeHeader(MimeHeader mimeHeader) {
        if (mimeHeader == null) {
            return null;
        }

        try {
            return mimeHeader.getFirstHeader(WorkCacClassification.HEADER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean shouldUseMIMEFormat() {
        return true;
    }
}
