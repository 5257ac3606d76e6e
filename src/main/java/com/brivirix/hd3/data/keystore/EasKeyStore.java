/*
 * Reads and writes PKCS#12 client certificates kept as string entries in an InAppClientCertStore,
 * and turns them into KeyIdentity objects. restoreAll scans every entry and keeps the ones
 * isNineCert accepts. It pairs each with the password entry that makePwdKey names, then opens the
 * PKCS#12 data to read the certificate subject. restore fetches one account's data and password
 * without opening it. updateKeyStore and clearAll pass straight through to the store. A static
 * helper builds an alias string from an email address.
 */
package com.brivirix.hd3.data.keystore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.model.KeyIdentity;
import com.brivirix.hd3.domain.platform.cypher.store.InAppClientCertStore;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.UnrecoverableEntryException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EasKeyStore {

    /**
     * Holds each account's base64 PKCS#12 data and its password as separate entries; this class
     * keeps no other state.
     */
    private final InAppClientCertStore store;

    public EasKeyStore(InAppClientCertStore store) {
        this.store = store;
    }


    /**
     * Returns an empty list when the store has no entries at all. Each accepted entry becomes one
     * KeyIdentity with the decoded PKCS#12 bytes, the entry name and the subject text, its other
     * fields null. The list follows the map's key order.
     */
    public List<KeyIdentity> restoreAll(Context context, String[] extraBundles) {
        Map<String, String> maps = store.getAll();
        if (maps.isEmpty()) {
            return Collections.emptyList();
        }

        List<KeyIdentity> items = Lists.newArrayList();
        Set<String> keys = maps.keySet();

        for (String prefKey : keys) {
            if (EasConstants.KeyStore.isNineCert(prefKey)) {
                String base64 = maps.get(prefKey);
                byte[] keystoreBuffer = Base64.decode(base64, Base64.DEFAULT);

                String keyPassword = EasConstants.KeyStore.makePwdKey(prefKey);
                // When no password entry exists, value is null, the call below fails inside
                // getCertificateName's try, and certInfo comes back as an empty string.
                String value = maps.get(keyPassword);
                String certInfo = getCertificateName(Base64.decode(base64, Base64.DEFAULT), value);

                items.add(new KeyIdentity(keystoreBuffer, null, null, prefKey, certInfo, null));
            }
        }

        return items;
    }

    /**
     * Returns the subject of the first alias that yields a private-key certificate. It returns an
     * empty string when there are no aliases, when none qualifies, or when loading fails in any
     * way.
     */
    private String getCertificateName(byte[] pkcs12KeyStore, String pass) {
        try {
            final KeyStore keystore = KeyStore.getInstance("PKCS12");
            KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(pass.toCharArray());
            keystore.load(new ByteArrayInputStream(pkcs12KeyStore), passwordProtection.getPassword());
            final Enumeration<String> enumeration = keystore.aliases();
            // Iterate over the certificates.
            if (!enumeration.hasMoreElements()) {
                return "";
            }

            while (enumeration.hasMoreElements()) {
                String alias = enumeration.nextElement();

                try {
                    String result = getCertificateName(keystore, passwordProtection, alias);
                    if (result != null) {
                        return result;
                    }
                } catch (UnsupportedOperationException e) {
                    // not password protected, try without a password
                    String message = e.getMessage();
                    // An entry stored without a password rejects a PasswordProtection, so the
                    // alias is retried with null. Protection then stays null for the remaining
                    // aliases. Any other unsupported operation is rethrown and ends in the outer
                    // catch as an empty string.
                    if (message != null && message.contains("not password-protected")) {
                        String result = getCertificateName(keystore, null, alias);
                        if (result != null) {
                            return result;
                        }

                        passwordProtection = null;
                    } else {
                        throw e;
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null, meaning try the next alias, when the entry is not a private-key entry or has
     * no certificate; trusted-certificate entries are thus skipped.
     */
    private static String getCertificateName(KeyStore keystore, KeyStore.PasswordProtection passwordProtection,
            String alias) throws UnrecoverableEntryException, NoSuchAlgorithmException,
            KeyStoreException {
        final KeyStore.Entry entry = keystore.getEntry(alias, passwordProtection);

        if (entry instanceof KeyStore.PrivateKeyEntry) {
            X509Certificate cert = (X509Certificate)  ((KeyStore.PrivateKeyEntry) entry).getCertificate();
            if (cert != null) {
                return buildCertInfo(cert);
            }
        }
        return null;
    }

    /**
     * Returns the subject distinguished name as text, or an empty string when the certificate has
     * no subject principal.
     */
    private static String buildCertInfo(X509Certificate certs) {
        Principal principal = certs.getSubjectDN();
        if (principal != null) {
            return principal.toString();
        }
        return "";
    }

    /**
     * Returns null only when the store is empty. Otherwise it returns a KeyIdentity for accountKey
     * whose bytes are null when no data entry exists and whose password is null when no password
     * entry exists.
     */
    public KeyIdentity restore(String accountKey) {
        Map<String, String> maps = store.getAll();
        if (maps.isEmpty()) {
            return null;
        }

        final String base64 = store.getString(accountKey, null);

        byte[] keystoreBuffer = !TextUtils.isEmpty(base64) ? Base64.decode(base64, Base64.DEFAULT) : null;
        String value = store.getString(EasConstants.KeyStore.makePwdKey(accountKey), null);
        return new KeyIdentity(keystoreBuffer, null, value, accountKey, null, null);
    }

    public void updateKeyStore(Context context, String accountKey, String base64, String password) {
        store.save(base64, password, accountKey);
    }

    /**
     * Returns null for null or empty input. When exactly one address parses, an address with local
     * part jo and domain host gives cert_jo_at_host. Otherwise the text is base64-encoded without
     * padding or wrapping and cut to 10 characters: a 15-byte input encodes to 20 characters and
     * yields cert_ plus the first 10.
     */
    public static String makeAliasFromEmailAddress(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            return null;
        }

        Address[] addresses = Address.parse(emailAddress);
        if (addresses != null && addresses.length == 1) {
            String address = addresses[0].getAddress();
            String[] addrs = address.split("@");
            return "cert_" + addrs[0] + "_at_" + addrs[1];
        } else {
            String value = Base64.encodeToString(emailAddress.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            int length = value.length();
            if (length > 10) {
                return "cert_" + value.substring(0, 10);
            } else {
                return "cert_" + value;
            }
        }

    }


    /**
     * Always returns 1, since a failure while clearing is printed and swallowed.
     */
    public int clearAll() {
        try {
            store.clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
