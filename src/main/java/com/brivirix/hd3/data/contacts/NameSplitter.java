/*
 * A caller fills a Name with fromValues, may let guessNameStyle set its styles, then builds
 * strings with join or joinPhoneticName. All of these go through concat, which drops empty parts.
 * The adjust methods turn an undefined or plain CJK style into a specific one, from the phonetic
 * style or from the locale language kept at construction. The full and phonetic styles share their
 * numbers.
 */
package com.brivirix.hd3.data.contacts;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Joins the parts of a person's name into display and sort forms, in the order the name's script
 * asks for, and guesses that script. Full-name styles: 0 undefined, 1 Western, 2 CJK (not yet told
 * apart), 3 Chinese, 4 Japanese, 5 Korean. Phonetic-name styles: 0 undefined, 3 Pinyin, 4 Japanese,
 * 5 Korean.
 */
public class NameSplitter {
    public static final int STYLE_UNDEFINED = 0;
    public static final int STYLE_WESTERN = 1;
    /**
     * Means Han letters with no kana or Hangul seen, so the language is still open.
     */
    public static final int STYLE_CJK = 2;
    public static final int STYLE_CHINESE = 3;
    public static final int STYLE_JAPANESE = 4;
    public static final int STYLE_KOREAN = 5;
    /**
     * Equal to STYLE_CHINESE, so no switch can list both. The phonetic switches use this one.
     */
    public static final int PHONETIC_PINYIN = 3;

    private final String language;

    /**
     * The prefix, last-name prefix, suffix and conjunction lists are for splitting a full name, which
     * no caller asks for; the locale decides how CJK and undefined names are read.
     */
    public NameSplitter(String commonPrefixes, String commonLastNamePrefixes, String commonSuffixes,
                        String commonConjunctions, Locale locale) {
        // A null locale falls back to the default at construction. Lower-casing with Locale.ROOT
        // keeps codes such as "ja" stable under any default locale.
        this.language = (locale == null ? Locale.getDefault() : locale).getLanguage().toLowerCase(Locale.ROOT);
    }

    /** The parts of one name, with the styles of its written and phonetic forms. */
    public static class Name {
        public String prefix;
        public String givenNames;
        public String middleName;
        public String familyName;
        public String suffix;
        public String phoneticGivenName;
        public String phoneticMiddleName;
        public String phoneticFamilyName;
        public int fullNameStyle;
        public int phoneticNameStyle;

        public void clear() {
            prefix = null;
            givenNames = null;
            middleName = null;
            familyName = null;
            suffix = null;
            phoneticGivenName = null;
            phoneticMiddleName = null;
            phoneticFamilyName = null;
            fullNameStyle = STYLE_UNDEFINED;
            phoneticNameStyle = STYLE_UNDEFINED;
        }

        /**
         * Sets only the eight text parts, and the styles keep their values, so call clear() first
         * when reusing a Name.
         */
        public void fromValues(String givenNames, String middleName, String familyName, String suffix, String prefix,
                               String phoneticGivenName, String phoneticMiddleName, String phoneticFamilyName) {
            this.givenNames = givenNames;
            this.middleName = middleName;
            this.familyName = familyName;
            this.suffix = suffix;
            this.prefix = prefix;
            this.phoneticGivenName = phoneticGivenName;
            this.phoneticMiddleName = phoneticMiddleName;
            this.phoneticFamilyName = phoneticFamilyName;
        }

        /**
         * Looks only at the text parts, never the styles. A part of spaces counts as content here,
         * although concat later drops it.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(givenNames) && TextUtils.isEmpty(middleName) && TextUtils.isEmpty(familyName)
                    && TextUtils.isEmpty(suffix) && TextUtils.isEmpty(prefix) && TextUtils.isEmpty(phoneticGivenName)
                    && TextUtils.isEmpty(phoneticMiddleName) && TextUtils.isEmpty(phoneticFamilyName);
        }
    }

    /**
     * The name as it is written, or null when it has no parts. Western names read "prefix given middle
     * family, suffix" with the given name first, else "family, given middle, suffix"; CJK names read
     * family then given without spaces either way.
     */
    public String join(Name name, boolean givenNameFirst, boolean includePrefix) {
        String prefix = includePrefix ? name.prefix : null;
        switch (name.fullNameStyle) {
            case STYLE_CJK:
            case STYLE_CHINESE:
            case STYLE_JAPANESE:
            case STYLE_KOREAN:
                // No separator is used, and givenNameFirst is ignored. For example, family
                // "Tanaka" and given "Taro" give "TanakaTaro", and a suffix follows with no comma.
                return concat("", prefix, name.familyName, name.middleName, name.givenNames, name.suffix);
            default:
                if (givenNameFirst) {
                    // For example, "Dr", "John", "Q", "Smith" and suffix "Jr" give "Dr John Q
                    // Smith, Jr". With no suffix, concat drops the null part and the comma with
                    // it.
                    String base = concat(" ", prefix, name.givenNames, name.middleName, name.familyName);
                    return concat(", ", base, name.suffix);
                }
                // The prefix stays with the given names, as in "Smith, Dr John Q, Jr". With no
                // family name the result starts at the given part, without a leading comma.
                String given = concat(" ", prefix, name.givenNames, name.middleName);
                return concat(", ", name.familyName, given, name.suffix);
        }
    }

    /**
     * The phonetic name, or null when it has none: family name first for Japanese, Korean and Chinese
     * phonetics, given name first otherwise.
     */
    public String joinPhoneticName(Name name) {
        switch (name.phoneticNameStyle) {
            case PHONETIC_PINYIN:
            case STYLE_JAPANESE:
            case STYLE_KOREAN:
                return concat(" ", name.phoneticFamilyName, name.phoneticMiddleName, name.phoneticGivenName);
            default:
                return concat(" ", name.phoneticGivenName, name.phoneticMiddleName, name.phoneticFamilyName);
        }
    }

    /** Sets the name's styles that are still undefined from the scripts of its parts. */
    public void guessNameStyle(Name name) {
        if (name.fullNameStyle == STYLE_UNDEFINED) {
            // Only an undefined style is guessed, so a style set by the caller is kept.
            name.fullNameStyle = guessFullNameStyle(concat(" ", name.prefix, name.givenNames, name.middleName,
                    name.familyName, name.suffix));
        }
        if (name.phoneticNameStyle == STYLE_UNDEFINED) {
            name.phoneticNameStyle = guessPhoneticNameStyle(concat(" ", name.phoneticGivenName,
                    name.phoneticMiddleName, name.phoneticFamilyName));
        }
    }

    /**
     * Korean for Hangul, Japanese for kana, CJK for Han characters alone, Western for other letters,
     * undefined for no letters.
     */
    public int guessFullNameStyle(String name) {
        if (name == null) {
            return STYLE_UNDEFINED;
        }
        int style = STYLE_UNDEFINED;
        // Steps by code point, so a character outside the basic plane, which takes two chars, is
        // read once.
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            i += Character.charCount(cp);
            // Digits, spaces and punctuation are skipped, so a name of only "123" stays undefined.
            if (!Character.isLetter(cp)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HANGUL) {
                // Hangul or kana decide at once, whatever came before: Han letters followed by
                // hiragana give Japanese.
                return STYLE_KOREAN;
            }
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return STYLE_JAPANESE;
            }
            if (script == Character.UnicodeScript.HAN) {
                // Han overrides Western, and Western never overrides Han, so any mix of Latin and
                // Han letters without kana or Hangul gives CJK.
                style = STYLE_CJK;
            } else if (style == STYLE_UNDEFINED) {
                style = STYLE_WESTERN;
            }
        }
        return style;
    }

    /** Japanese for kana, Korean for Hangul, otherwise undefined. */
    public int guessPhoneticNameStyle(String name) {
        if (name == null) {
            return STYLE_UNDEFINED;
        }
        // Non-letters aren't skipped, but only kana or Hangul end the loop. Latin phonetics such
        // as pinyin therefore stay undefined, and this method never returns PHONETIC_PINYIN.
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            i += Character.charCount(cp);
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return STYLE_JAPANESE;
            }
            if (script == Character.UnicodeScript.HANGUL) {
                return STYLE_KOREAN;
            }
        }
        return STYLE_UNDEFINED;
    }

    /** An undefined or CJK style read for this locale: its own CJK language, or Western otherwise. */
    public int getAdjustedFullNameStyle(int nameStyle) {
        if (nameStyle != STYLE_UNDEFINED && nameStyle != STYLE_CJK) {
            return nameStyle;
        }
        switch (language) {
            case "ja":
                return STYLE_JAPANESE;
            case "ko":
                return STYLE_KOREAN;
            case "zh":
                return STYLE_CHINESE;
            default:
                // For example, locale "en" turns 0 into 1 and keeps 2, while locale "ja" turns
                // both 0 and 2 into 4.
                return nameStyle == STYLE_CJK ? STYLE_CJK : STYLE_WESTERN;
        }
    }

    /** An undefined or CJK style told apart by the style of the phonetic name, when that tells. */
    public int getAdjustedNameStyleBasedOnPhoneticNameStyle(int nameStyle, int phoneticNameStyle) {
        if (nameStyle != STYLE_UNDEFINED && nameStyle != STYLE_CJK) {
            return nameStyle;
        }
        // Phonetic 3 gives Chinese 3, 4 gives 4 and 5 gives 5. Any other phonetic style leaves
        // nameStyle still undefined or CJK.
        switch (phoneticNameStyle) {
            case STYLE_JAPANESE:
                return STYLE_JAPANESE;
            case STYLE_KOREAN:
                return STYLE_KOREAN;
            case PHONETIC_PINYIN:
                return STYLE_CHINESE;
            default:
                return nameStyle;
        }
    }

    /** The non-empty parts, trimmed, joined with separator; null when there are none. */
    private static String concat(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Parts of spaces are dropped and kept parts are trimmed, so " John " and "  " give
            // "John".
            if (part == null || part.trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part.trim());
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
