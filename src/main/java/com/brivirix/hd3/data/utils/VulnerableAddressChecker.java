/*
 * Flags address strings that could carry a hidden or extra recipient, and strips characters from
 * them. isVulnerable checks for a NUL code point in the raw and RFC 2047-decoded text. It also
 * flags decoded text holding more than two distinct addresses, or addresses whose domains do not
 * all end with the shortest one. trimNotAllowedChars can decode the text, then replaces line
 * breaks with spaces and removes NUL characters.
 */
package com.brivirix.hd3.data.utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.james.mime4j.decoder.DecoderUtil;

/**
 * Security vulnerability helper class.
 */
public class VulnerableAddressChecker {
    // Invalid characters
    private static final int[] NOT_ALLOWED_CHARS = { 0x0000 };

    private static final Pattern EMAIL_ADDRESS_REGEX = Pattern.compile(
            "([A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,3})",
            Pattern.CASE_INSENSITIVE);

    public static boolean isVulnerable(String address) {
        if (address == null || address.length() <= 0) {
            return false;
        }

        if (hasNotAllowedChars(address)) {
            return true;
        }

        // Both the raw and decoded forms are checked, so a NUL written directly or hidden inside
        // an encoded word is found either way.
        String decoded = DecoderUtil.decodeEncodedWords(address);
        if (hasNotAllowedChars(decoded)) {
            return true;
        }

        if (hasMultiEmailAddress(decoded)) {
            return true;
        }

        return false;
    }

    /**
     * A null array is not flagged, and neither is a null element, since isVulnerable returns false
     * for null. One flagged element is enough to return true.
     */
    public static boolean isVulnerable(String[] address) {
        if (address == null) {
            return false;
        }

        for (String addr : address) {
            if (isVulnerable(addr)) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasNotAllowedChars(final String str) {
        // Steps by code point, so a surrogate pair is read as one character and compared whole.
        for (int cp, i = 0; i < str.length(); i += Character.charCount(cp)) {
            cp = str.codePointAt(i);
            for (int j = 0; j < NOT_ALLOWED_CHARS.length; j++) {
                if (cp == NOT_ALLOWED_CHARS[j]) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean hasMultiEmailAddress(final String str) {
        final int ii = str.indexOf('@');
        final int ll = str.lastIndexOf('@');

        // At least two "@" signs are needed, and none at index 0; otherwise no second address can
        // be present.
        if (ii <= 0 || ll <= 0 || ll == ii) {
            return false;
        }

        // parse
        Matcher matcher = EMAIL_ADDRESS_REGEX.matcher(str);
        Set<String> tmpAddresses = new HashSet<>();
        Set<String> domainParts = new HashSet<>();
        String tmpAddress = null,
                tmpDomainPart = null;

        try {
            while (matcher.find()) {
                tmpAddress = matcher.group().toLowerCase(Locale.US);
                tmpAddresses.add(tmpAddress);

                // Duplicates collapse in the set after lower-casing, so a third distinct address
                // is needed to return here.
                if (tmpAddresses.size() > 2) {
                    // multi address
                    return true;
                }

                tmpDomainPart = getLowerCaseDomainPart(tmpAddress);
                domainParts.add(tmpDomainPart);
            }

            final int domainPartsCount = domainParts.size();
            if (domainPartsCount == 0 || domainPartsCount == 1) {
                return false;
            }

            if (domainPartsCount >= 2) {
                // find shorter domain name
                for (String domainPart : domainParts) {
                    if (domainPart.length() < tmpDomainPart.length()) {
                        tmpDomainPart = domainPart;
                    }
                }

                // check whether other domain names end with the shorter domain name
                Iterator<String> iterator = domainParts.iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().endsWith(tmpDomainPart)) {
                        return true;
                    }
                }
            }

            return false;
        } finally {
            tmpAddresses.clear();
            domainParts.clear();
            tmpAddress = null;
            tmpDomainPart = null;
        }
    }

    private static String getLowerCaseDomainPart(String emailAddress) {
        try {
            if (emailAddress == null) {
                return null;
            }

            // With no "@", lastIndexOf gives -1, so the whole string is returned, lower-cased.
            String domainPart = emailAddress.substring(emailAddress.lastIndexOf('@') + 1);
            if (domainPart == null) {
                return null;
            }

            return domainPart.toLowerCase(Locale.US);
        } catch (Exception ignorable) {
            ignorable.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty input is returned unchanged. Each CRLF, CR or LF becomes a single space, so
     * "a\r\nb" becomes "a b". Only NUL characters are removed; extra addresses are kept.
     */
    public static String trimNotAllowedChars(final String vulnerableAddress, final boolean applyDecoding) {
        if (vulnerableAddress == null || vulnerableAddress.length() <= 0) {
            return vulnerableAddress;
        }

        String tmp = applyDecoding ? DecoderUtil.decodeEncodedWords(vulnerableAddress) : vulnerableAddress;
        tmp = tmp.replaceAll("(\r\n|\r|\n)"," ");

        tmp = tmp.replace("\0","");

        return tmp;
    }
}
