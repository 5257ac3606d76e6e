/*
 * Cuts a reply down to the text written above its quoted or forwarded part. Several regular
 * expressions mark where quoted material can begin, and extract keeps only the text before the
 * earliest match found by any of them.
 */
package com.brivirix.hd3.data.text;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractOriginalBody {

    private static List<Pattern> sRegex = Lists.newArrayList();

    static {
        sRegex.add(Pattern.compile("\\n.*On (.*?)\\s+wrote:", Pattern.CASE_INSENSITIVE));
        sRegex.add(Pattern.compile("\\n.*On.*(\\r\\n)?wrote:\\r\\n",  Pattern.CASE_INSENSITIVE | Pattern.MULTILINE));
        sRegex.add(Pattern.compile("-+original\\s+message-+\\s*$", Pattern.CASE_INSENSITIVE));
        sRegex.add(Pattern.compile("-+forwarded\\s+message-+\\s*$", Pattern.CASE_INSENSITIVE));
        sRegex.add(Pattern.compile("-+reply\\s+message-+\\s*$", Pattern.CASE_INSENSITIVE));
        sRegex.add(Pattern.compile("\\nfrom:(.*?)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE));
        sRegex.add(Pattern.compile("^>.*$",  Pattern.CASE_INSENSITIVE | Pattern.MULTILINE));
    }

    /**
     * Each pattern gives only its first match, and the smallest start wins. For "Thanks\nOn Mon, X
     * wrote:\n> hi" the first pattern matches at the newline at index 6, so "Thanks" is returned.
     * With no match the whole message is kept, trimmed.
     */
    public static String extract(String message) {
        int index = message.length();
        for (Pattern pattern : sRegex) {
            Matcher match = pattern.matcher(message);
            if (match != null && match.find()) {
                int newIndex = match.start();
                if (newIndex < index) {
                    index = newIndex;
                }
            }
        }
        return message.substring(0, index).trim();
    }
}
