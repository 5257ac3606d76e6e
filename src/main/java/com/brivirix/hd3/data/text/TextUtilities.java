/*
 * Turns message bodies into short plain-text snippets or full plain text, handing the conversion
 * to Strings, NxHtmlToPlainText, HtmlToTextConverter and EmailSnippetExtractor.
 * conversationSnippet prefers the HTML body and falls back to the text body, running the text
 * through EmailSnippetExtractor before the snippet is made. The class also tests whether HTML has
 * visible content and finds where a query occurs, ignoring case.
 */
package com.brivirix.hd3.data.text;

import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.domain.platform.NxPatterns;
import com.brivirix.hd3.domain.utils.HtmlToTextConverter;
import com.rework.foundation.logic.extractor.EmailSnippetExtractor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TextUtilities {

    public static final int HIGHLIGHT_COLOR_INT = 0xFFFFFF00;
    /**
     * Yields "#ffff00", the same yellow as HIGHLIGHT_COLOR_INT without its alpha byte.
     */
    static final String HIGHLIGHT_COLOR_STRING = "#" + Integer.toHexString(0xFFFF00);

    public static String makeSnippetFromHtmlText(final String message) {
        return Strings.makeSnippetFromText(message, true);
    }

    /**
     * If plain-text conversion throws, the fallback turns <br>, <br/> and other forms with at most
     * one character after br into newlines. It then converts the text with convertHtmlToText,
     * using only the first 10240 characters of a longer body. If html is empty and text is null,
     * the result is an empty snippet.
     */
    public static String conversationSnippet(final String text, final String html) {
        if (!TextUtils.isEmpty(html)) {
            String temp;
            try {
                temp = NxHtmlToPlainText.getPlainText(html);
            } catch (Throwable e) {
                e.printStackTrace();

                String snippet;
                if (html.length() > 10240) {
                    snippet = html.substring(0, 10240);
                    snippet = snippet.replaceAll("<br(.?)>", "\n");
                    temp = convertHtmlToText(snippet);
                } else {
                    String tmpOri = html.replaceAll("<br(.?)>", "\n");
                    temp = convertHtmlToText(tmpOri);
                }
            }
            return Strings.makeSnippetFromText(EmailSnippetExtractor.INSTANCE.extractFromText(temp), false);
        } else if (text != null) {
            return makeSnippetFromPlainText(EmailSnippetExtractor.INSTANCE.extractFromText(text));
        } else {
            return "";
        }
    }

    public static String makeSnippetFromPlainText(final String message) {
        return Strings.makeSnippetFromText(message, false);
    }

    public static String convertHtmlToText(final String htmlText) {
        return Strings.makeSnippetFromText(htmlText, true, htmlText.length());
    }

    /**
     * The single replace pass halves runs of newlines instead of collapsing them, so four newlines
     * in a row become two.
     */
    public static String htmlToText(final String htmlText) {
        return HtmlToTextConverter.convertHtmlToPlainText(htmlText).trim().replace("\n\n", "\n");
    }

    /**
     * Markup that fails the text check still counts as content if it contains an image tag start,
     * so a body holding only an image returns true. Null or empty input returns false.
     */
    public static boolean hasTextInHtml(@Nullable String body) {

        if (!Strings.hasTextInHtml(body)) {
            if (TextUtils.isEmpty(body)) return false;
            return NxPatterns.IMG_TAG_START.matcher(body).find();
        }

        return true;
    }

    static class SearchTerm {
        final String mTerm;
        final String mTermLowerCase;
        final int mLength;
        int mMatchLength = 0;
        int mMatchStart = -1;

        SearchTerm(String term) {
            mTerm = term;
            mTermLowerCase = term.toLowerCase();
            mLength = term.length();
        }
    }

    /**
     * Returns the start of each non-overlapping, case-insensitive occurrence. For query "aa" in
     * "AAAA" the result is [0, 2], because each search resumes after the previous match.
     */
    public static List<Integer> findIndexes(final String query, final String content) {
        List<Integer> indexList = new ArrayList<>();
        String text = content.toLowerCase();
        String lowerQuery = query.toLowerCase();
        // Without this check, indexOf with an empty query would keep finding the same position and
        // the loop would never end.
        if (lowerQuery.isEmpty()) {
            return indexList;
        }
        int index = text.indexOf(lowerQuery);
        while (index != -1) {
            indexList.add(index);
            index = text.indexOf(lowerQuery, index + lowerQuery.length());
        }
        return indexList;
    }
}
