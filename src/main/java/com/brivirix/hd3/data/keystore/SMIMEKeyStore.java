/*
 * Keeps S/MIME identities in an InAppSMIMEStore as Base64 strings. Each certificate alias also has
 * derived keys, built by EasConstants.KeyStore, for its password, its PEM data and a second
 * certificate. restoreAll and restore read those strings back, decode them and pack them into
 * KeyIdentity objects, and updateKeyStore writes a PKCS#12 value and its secret under an alias.
 * For the list view, the PKCS#12 data is opened with its stored password to read the subject name
 * of the first private-key entry. clearAll removes per-account secure files, message S/MIME flags
 * and then the store contents.
 */
package com.brivirix.hd3.data.keystore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.model.KeyIdentity;
import com.brivirix.hd3.domain.platform.cypher.store.InAppSMIMEStore;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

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

public class SMIMEKeyStore {

    public final static String SIGN_PREFIX = "sign";
    public final static String ENCRYPT_PREFIX = "encrypt";

    private final InAppSMIMEStore store;
    private final DomainFactory domainFactory;

    public SMIMEKeyStore(InAppSMIMEStore store, DomainFactory domainFactory) {
        this.store = store;
        this.domainFactory = domainFactory;
    }

    public boolean hasKeyChain() {
        return store.hasSecureData();
    }

    /**
     * Runs three steps in order: it deletes the secure files of every account the account
     * repository lists, then clears the S/MIME flags on messages, then empties the store. The
     * result is always 1, whatever the steps do.
     */
    public int clearAll(Context context) {
        final AccountRepository accountRepository = domainFactory.getAccountRepository();
        final AttachmentRepository attachmentRepository = domainFactory.getAttachmentRepository();
        final MessageRepository messageRepository = domainFactory.getMessageRepository();

        final List<Long> ids = accountRepository.getAccountIds();

        // Delete all attachments.
        for (long id : ids) {
            attachmentRepository.deleteAllSecureFiles(context, id);
        }

        messageRepository.clearSMIMEFlags();

        store.clearAll();

        return 1;
    }

    public List<KeyIdentity> restoreAll() {
        Map<String, String> maps = store.getAll();
        if (maps.isEmpty()) {
            return Collections.emptyList();
        }

        final List<KeyIdentity> items = Lists.newArrayList();

        for (String key : maps.keySet()) {
            // Only keys that EasConstants.KeyStore.isNineCert accepts start an identity; the
            // password and PEM keys in the same map are reached from them through the derived key
            // names and are not listed themselves.
            if (EasConstants.KeyStore.isNineCert(key)) {
                String v = maps.get(key);
                final byte[] certificate = Base64.decode(v, Base64.DEFAULT);
                final String pwdKey = EasConstants.KeyStore.makePwdKey(key);
                String password = maps.get(pwdKey);
                // The description is the subject DN found by opening the decoded value as PKCS#12
                // with the stored password, or an empty string when that fails.
                String desc = getCertificateName(Base64.decode(maps.get(key), Base64.DEFAULT), password);
                final String pemKey = EasConstants.KeyStore.makePemKey(key);
                // PEM data is read from the store, not from the snapshot map, and stays null in
                // the result when absent or empty.
                String pem = store.getString(pemKey, null);
                byte[] pemData = null;
                if (!TextUtils.isEmpty(pem)) {
                    pemData = Base64.decode(pem, Base64.DEFAULT);
                }

                // List entries carry no password and no second certificate; restore(alias) fills
                // those in.
                items.add(new KeyIdentity(certificate, null, null, key, desc, pemData));
            }
        }

        return items;
    }

    /**
     * Reads each piece for one alias straight from the store and decodes it; a missing or empty
     * piece stays null, so an unknown alias still yields a KeyIdentity whose byte fields are all
     * null. Only a wholly empty store returns null.
     */
    public KeyIdentity restore(final String alias) {
        Map<String, String> maps = store.getAll();
        if (maps.isEmpty()) {
            return null;
        }
        byte[] certificate = null;
        byte[] pem = null;
        byte[] cert = null;

        final String certV = store.getString(alias, null);
        String password = null;
        if (!TextUtils.isEmpty(certV)) {
            certificate = Base64.decode(certV, Base64.DEFAULT);
        }

        password = store.getString(EasConstants.KeyStore.makePwdKey(alias), null);
        String pemV = store.getString(EasConstants.KeyStore.makePemKey(alias), null);
        if (!TextUtils.isEmpty(pemV)) {
            pem = Base64.decode(pemV, Base64.DEFAULT);
        }
        String certV2 = store.getString(EasConstants.KeyStore.makeCertKey(alias), null);
        if (!TextUtils.isEmpty(certV2)) {
            cert = Base64.decode(certV2, Base64.DEFAULT);
        }


        return new KeyIdentity(certificate, cert, password, alias, null, pem);
    }

    /**
     * Loads pfx as a PKCS#12 keystore with secret and returns the subject DN of the first alias
     * that holds a private key with a certificate. No aliases, no such entry, or any failure while
     * loading or reading gives an empty string.
     */
    private String getCertificateName(final byte[] pfx, final String secret) {
        try {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(secret.toCharArray());
            keystore.load(new ByteArrayInputStream(pfx), pp.getPassword());
            Enumeration<String> aliases = keystore.aliases();
            if (!aliases.hasMoreElements()) {
                return "";
            }

            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                try {
                    String certificateName = getCertificateName(keystore, pp, alias);
                    if (certificateName != null) {
                        return certificateName;
                    }
                } catch (UnsupportedOperationException e) {
                    String message = e.getMessage();
                    // An UnsupportedOperationException whose message contains this phrase is taken
                    // to mean the entry has no password, so the same alias is read again without
                    // protection; any other such exception is rethrown and ends in the outer
                    // catch.
                    boolean passwordAlias = message != null && message.contains("not password-protected");
                    if (passwordAlias) {
                        String certificateName = getCertificateName(keystore, null, alias);
                        if (certificateName != null) {
                            return certificateName;
                        }
                        // Entries are not password-protected; read the remaining ones without protection.
                        pp = null;
                    } else {
                        throw e;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * Returns null, not an empty string, for entries that are not PrivateKeyEntry or have no
     * certificate, so the caller moves on to the next alias; a null pp reads the entry without
     * protection.
     */
    private static String getCertificateName(final KeyStore keyStore,
                                             KeyStore.PasswordProtection pp,
                                             String alias) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException {
        KeyStore.Entry entry = keyStore.getEntry(alias, pp);
        if (entry instanceof KeyStore.PrivateKeyEntry) {
            KeyStore.PrivateKeyEntry pk = (KeyStore.PrivateKeyEntry) entry;
            final X509Certificate cert0 = (X509Certificate) pk.getCertificate();
            if (cert0 != null) {
                return buildCertInfo(cert0);
            }
        }

        return null;
    }

    private static String buildCertInfo(final X509Certificate certs) {
        final Principal dn = certs.getSubjectDN();
        if (dn != null) {
            return dn.toString();
        }
        return "";
    }

    public void updateKeyStore(final String alias, final String pfx, final String secret) {
        store.save(pfx, secret, alias);
    }

    public static String makeAliasFromEmailAddress(final String tag, final String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            return null;
        }

        Address[] addresses = Address.parse(emailAddress);
        if (addresses != null && addresses.length == 1) {
            final String address = addresses[0].getAddress();
            final String[] addrs = address.split("@");

            return tag + "_" + addrs[0] + "_at_" + addrs[1];
        }

        // force alias
        String value = Base64.encodeToString(emailAddress.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
        if (value.length() > 10) {
            return tag + "_" + value.substring(0, 10);
        } else {
            return tag + "_" + value;
        }
    }
}
