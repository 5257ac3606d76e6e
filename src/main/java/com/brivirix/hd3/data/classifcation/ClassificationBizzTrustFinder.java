/*
 * Reads a classification tag from the end of a message subject, in the form of letters and digits
 * between two slashes. The HTML text and MIME header arguments are not consulted, and this scheme
 * has no security header and no MIME format.
 */
package com.brivirix.hd3.data.classifcation;

import android.text.TextUtils;

import com.brivirix.hd3.domain.classifcation.ClassificationFinder;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassificationBizzTrustFinder implements ClassificationFinder {
    /**
     * 件名末尾の/で囲まれた英数字の分類文字列に一致する
     * {@code /Official/}
     * {@code /Confidential/}
     */
    public static final Pattern CLASSIFICATION_PATTERN = Pattern.compile("/([a-zA-Z0-9]+?)/$");

    public ClassificationBizzTrustFinder() {
    }

    @Override
    public String findClassificationId(MessageEntity message) {
        return findClassificationId(message.getSubject(), null, null);
    }

    @Override
    public String findClassificationId(String subject, String htmlText, MimeHeader mimeHeader) {
        if (TextUtils.isEmpty(subject)) {
            return null;
        }

        // Trailing spaces are dropped first, so a subject ending in /Confidential/ followed by
        // spaces still ends in a slash and is searched.
        String trimSubject = subject.trim();
        if (!trimSubject.endsWith("/")) {
            return null;
        }

        try {
            Matcher m = CLASSIFICATION_PATTERN.matcher(trimSubject);
            if (!m.find()) {
                return null;
            }
            int start = m.start();
            if (trimSubject.charAt(start) != '/') {
                return null;
            }

            // The whole match is returned with both slashes, e.g. /Confidential/ and not
            // Confidential. In A/b/c/ only /c/ can be followed by the end, because a tag cannot
            // contain a slash.
            return m.group();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String findSecureAgeSecurity(MessageEntity message) {
        // no-op
        return null;
    }

    @Override
    public boolean shouldUseMIMEFormat() {
        return false;
    }
}
