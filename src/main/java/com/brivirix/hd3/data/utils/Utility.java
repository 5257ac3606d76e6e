/*
 * General helpers for building identifiers and hashes, reading network interface hardware
 * addresses, splitting and comparing addresses, handling UTF-8 bytes, and making snippet text from
 * a body. The MAC helpers work as a pair: dumpMACAddress builds a map from interface name to
 * formatted address, and getMACAddress searches that map by name fragments.
 */
package com.brivirix.hd3.data.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.brivirix.hd3.data.sharingfile.SharingFilesHtmlTemplate;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.model.BodyType;
import com.brivirix.hd3.domain.utils.ByteUtils;
import com.brivirix.hd3.domain.utils.HtmlToTextConverter;
import com.brivirix.hd3.domain.utils.RFC2047;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Utility {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;


    /**
     * Generate a stable UUID (compatible with version 3).
     */
    public static String generateUUID(final String id, int generateLen) {
        // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same id bytes always give
        // the same value. Without hyphens it is 32 hex characters, so any generateLen of 32 or
        // more returns all 32. id.getBytes uses the platform default charset.
        String uuid = UUID.nameUUIDFromBytes(id.getBytes()).toString().replace("-", "");
        // When truncated, generateLen characters are kept; generateLen 8 returns 8.
        if (uuid.length() > generateLen) {
            return uuid.substring(0, generateLen);
        } else {
            return uuid;
        }
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and writes each of the 32 digest bytes as two upper-case
     * hex digits, giving 64 characters. len must therefore be between 0 and 64, or substring
     * throws.
     */
    public static String getHexHash(final String src, int len) {
        StringBuffer retVal = new StringBuffer();
        MessageDigest sha256;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException impossible) {
            return null;
        }
        sha256.update(toUtf8(src));
        byte[] tmp = sha256.digest();
        for (byte b : tmp) {
            retVal.append(String.format("%02X", b));
        }

        return retVal.toString().substring(0, len);
    }

    /**
     * Wanted names are tried in the given order, each against every interface, and the first
     * interface whose lower-cased name contains the wanted name is returned. For {"wlan", "eth"}
     * an interface called wlan0 wins over eth0. Only the interface name is lower-cased, so wanted
     * names need to be lower case to match. The fallback follows HashMap iteration order, which
     * has no defined order.
     */
    public static String getMACAddress(String[] interfaceNames, boolean defaultValue) {
        HashMap<String, String> macs = dumpMACAddress();
        String name = null;
        String mac = null;
        String anyOne = null;

        for (String interfaceName : interfaceNames) {
            for (Map.Entry<String, String> entry : macs.entrySet()) {
                name = entry.getKey();
                mac = entry.getValue();

                if (name.toLowerCase().contains(interfaceName)) {
                    return mac;
                }

                // remember the first address as a fallback
                if (defaultValue && TextUtils.isEmpty(anyOne)) {
                    anyOne = mac;
                }
            }
        }

        return anyOne;
    }

    public static String getDomain(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }

        String[] emailParts = email.split("@");
        if (emailParts.length != 2) {
            return null;
        }

        return emailParts[1];
    }

    public static boolean arrayContains(final Object[] a, final Object o) {
        return arrayIndex(a, o) >= 0;
    }

    /**
     * Compares with a[i].equals(o), so every array element must be non-null. A null o returns -1
     * unless an element treats null as equal.
     */
    public static int arrayIndex(final Object[] a, final Object o) {
        for (int i = 0, count = a.length; i < count; i++) {
            if (a[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns one Address per RFC 822 token, in input order, with each display name decoded from
     * RFC 2047 encoded words.
     */
    public static Address[] makeAddressHashMap(String infor) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(infor);
        ArrayList<Address> addresses = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            String display = RFC2047.decodeText(tokens[i].getName());
            String address = tokens[i].getAddress();

            addresses.add(new Address(address, display));
        }

        return addresses.toArray(new Address[]{});
    }

    /**
     * Maps each named interface that has a hardware address to upper-case hex pairs joined by
     * colons, such as AA:BB:CC:DD:EE:FF; the trailing colon is removed. An exception stops the
     * scan and returns whatever was gathered so far, possibly an empty map.
     */
    public static HashMap<String, String> dumpMACAddress() {
        HashMap<String, String> result = new HashMap<>();
        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : networkInterfaceList) {
                String name = intf.getName();
                byte[] mac = intf.getHardwareAddress();
                if (!TextUtils.isEmpty(name) && mac != null) {
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++) {
                        buf.append(String.format("%02X:", mac[idx]));
                    }

                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    result.put(name, buf.toString());
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * String to byte[] encoded as UTF-8
     *
     * @param s the string to convert
     * @return the UTF-8 representation of s
     */
    public static byte[] toUtf8(String s) {
        return ByteUtils.encode(UTF_8, s);
    }

    /**
     * byte[] that is UTF-8 encoded to String
     *
     * @param b the byte[] to convert
     * @return the String for the UTF-8 encoded bytes
     */
    public static String fromUtf8(byte[] b) {
        return ByteUtils.decode(UTF_8, b);
    }

    /**
     * Check if the specified byte is a valid UTF-8 start byte. This method
     * checks that byte's 2 MSBs are not "10" (0x80).
     *
     * @param b
     *            the byte to check.
     * @return true if this byte is the first byte of the encoding of a
     *         character.
     */
    public static boolean isFirstUtf8Byte(byte b) {
        // Continuation bytes have the form 10xxxxxx. For 0xC3, masking gives 0xC0, so it returns
        // true; for 0xA9, masking gives 0x80, so it returns false.
        return (b & 0xC0) != 0x80;
    }

    public static long getSerialNumberForCurrentUser(Context context) {
        return 0;
    }

    public static String getDeviceSerialNumber() {
        return null;
    }

    /**
     * Text bodies are returned unchanged. HTML loses the sharing-files template before conversion,
     * and the final replace halves runs of newlines, as in TextUtilities.htmlToText.
     */
    public static String extractSnippetText(final String inputText, BodyType inputType) {
        if (TextUtils.isEmpty(inputText)) {
            return "";
        }

        // Already plain Text
        if (inputType == BodyType.Text) {
            return inputText;
        }

        // Remove the sharing files template
        final String bodyHtmlText = SharingFilesHtmlTemplate.removeHtmlTemplate(inputText);

        return HtmlToTextConverter.convertHtmlToPlainText(bodyHtmlText).trim().replace("\n\n", "\n");
    }


}
