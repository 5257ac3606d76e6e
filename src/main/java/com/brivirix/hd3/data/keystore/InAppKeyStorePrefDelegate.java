/*
 * Keeps string entries in a named preferences file, with each entry's name and value AES-encrypted
 * under a 32-byte master key. The same key encrypts and decrypts streams and files. The
 * constructor must run first: it derives an entry name from the PIN and a device-serial salt, then
 * stores the master key under that name, wrapped by the supplied cipher. Lookups find an entry
 * through getMapKey, which decrypts every stored name and compares it with the plain name. Two
 * save routines lay out PKCS#12 identities, one for S/MIME and one for client certificates.
 */
package com.brivirix.hd3.data.keystore;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.base.http.keymanager.NxApplicationKeyManager;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.platform.cypher.AESCipherHelper;
import com.brivirix.hd3.domain.platform.cypher.CryptoKeyGenerator;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.nfm.NFMCypher;
import com.russhwolf.settings.PreferencesSettings;
import com.securepreferences.NxCryptoException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

class InAppKeyStorePrefDelegate {

    private final FileManager fileManager;
    private final EnvironmentManager environmentManager;

    /**
     * Named rendavan/ plus the store name, so each store kind gets its own file.
     */
    private final PreferencesSettings preference;

    public static final String SECURE_NAME = "KeyStore";
    static final String MAGIC_CODE = "kestore_magic_0107";
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final String AES_KEY_ALG = "AES";

    /**
     * Master AES key for entry names, values and file streams; set by the constructor and set to
     * null by clearAll.
     */
    private byte[] sKey;
    private boolean sLoggingEnabled = false;
    /**
     * True when a master-key cipher was supplied to the constructor.
     */
    private boolean sValidMasterKey;
    /**
     * Log tag taken from the S/MIME store class and shared by every delegate instance.
     */
    private static final String TAG = InAppSMIMEStorePrefsImpl.class.getName();

    /**
     * A PIN with no key entry yet gets a freshly generated master key. A stored key that decrypts
     * to anything but 32 bytes is replaced. A key that fails to decrypt clears the whole file
     * first, since entries written under the old key could no longer be read.
     */
    InAppKeyStorePrefDelegate(FileManager fileManager,
                              EnvironmentManager environmentManager,
                              NFMCypher nfmCypher,
                              final char[] pin,
                              String name) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, NxCryptoException {
        this.preference = new PreferencesSettings.Factory().create("rendavan/" + name);
        this.fileManager = fileManager;
        this.environmentManager = environmentManager;

        String pinKeyName = generateKeyName(pin);
        String keyData = preference.getStringOrNull(pinKeyName);

        byte[] key = null;
        sValidMasterKey = nfmCypher != null;

        if (keyData == null) {
            key = CryptoKeyGenerator.generateKeyValue();
            String itemValue = nfmCypher.encrypt(key);
            preference.putString(pinKeyName, itemValue);
        } else {
            try {
                key = nfmCypher.decrypt(keyData);
                if (key != null && key.length != 32) {
                    key = CryptoKeyGenerator.generateKeyValue();
                    String itemValue = nfmCypher.encrypt(key);
                    preference.putString(pinKeyName, itemValue);
                }
            } catch (NxCryptoException e) {
                LogTimber.wtf(e);
                preference.clear();
                key = CryptoKeyGenerator.generateKeyValue();
                String itemValue = nfmCypher.encrypt(key);
                preference.putString(pinKeyName, itemValue);
            }
        }

        sKey = key;
    }

    public boolean isValidMasterKey() {
        return sValidMasterKey;
    }

    /**
     * The entry name is the encoded PBE key derived from the PIN and getSalt, so it depends on
     * both the PIN and the device serial.
     */
    public String generateKeyName(char[] pin) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        byte[] salt = getSalt().getBytes();
        SecretKey secretKey = CryptoKeyGenerator.generatePBEKey(pin, salt);
        return AESCipherHelper.encode(secretKey.getEncoded());
    }

    /**
     * An iteration count of 0 is taken as 1000; keySize is in bits as PBEKeySpec expects, and the
     * derived bytes are rewrapped as an AES key spec.
     */
    private static SecretKey generatePBEKey(char[] passphraseOrPin, byte[] salt, String algorithm, int iterations, int keySize)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {

        if (iterations == 0) {
            iterations = 1000;
        }

        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
        KeySpec keySpec =  new PBEKeySpec(passphraseOrPin, salt, iterations, keySize);
        SecretKey key = secretKeyFactory.generateSecret(keySpec);
        return new SecretKeySpec(key.getEncoded(), AES_KEY_ALG);
    }

    /**
     * Device serial number joined by an underscore to MAGIC_CODE.
     */
    private String getSalt() {
        String salt = environmentManager.getSerialNumber();
        salt += "_" + MAGIC_CODE;
        return salt;
    }

    /**
     * Null or empty input comes back unchanged and is stored as is. Any failure, including a null
     * sKey after clearAll, returns null.
     */
    private String encrypt(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }

        try {
            // Create SecretKey from preference
            final SecretKeySpec secureKey = new SecretKeySpec(sKey, AES_KEY_ALG);
            return AESCipherHelper.getHelper().encrypt(secureKey, input.getBytes("UTF-8"));
        } catch (Exception e) {
            if (sLoggingEnabled) {
                Log.w(TAG, "encrypt", e);
            }
            return null;
        }
    }

    /**
     * Null or empty text is returned unchanged; text that does not decrypt under sKey gives null
     * instead of an exception.
     */
    private String decrypt(String ciphertext) {
        if (ciphertext == null || ciphertext.length() == 0) {
            return ciphertext;
        }
        try {
            final SecretKeySpec secureKey = new SecretKeySpec(sKey, AES_KEY_ALG);
            return new String(AESCipherHelper.getHelper().decryptString(secureKey, AESCipherHelper.decode(ciphertext)), "UTF-8");
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * A stored name that fails to decrypt becomes null, so all such entries share one null key in
     * the map, the last one read winning. An entry whose read throws is left out.
     */
    public Map<String, String> getAll() {
        Set<String> keySets = preference.getKeys();


        Map<String, String> resultMap = new HashMap<>(keySets.size());
        for (String keyName : keySets) {
            try {
                String keyData = preference.getStringOrNull(keyName);
                keyName = decrypt(keyName);
                String value = decrypt(keyData);
                resultMap.put(keyName, value);
            } catch (Exception ignored) {
            }
        }
        return resultMap;
    }

    /**
     * defValue is returned only when no entry exists; an entry whose value does not decrypt gives
     * null.
     */
    public String getString(String key, String defValue) {
        String mapKey = getMapKey(key);
        String mapValue = preference.getStringOrNull(mapKey);
        return mapValue != null ? decrypt(mapValue) : defValue;
    }

    /**
     * Stores a PKCS#12 identity under accountKey as SMIMEKeyStore and CertificateKeyRepositoryImpl read
     * it: the PKCS#12 data and its password, the private key with its certificate chain as PEM text, and
     * its own certificate as PEM text, the PEM texts base64-encoded.
     */
    public void saveSMIME(String base64, String pwdEncoding, String accountKey) {
        StringWriter identity = new StringWriter();
        StringWriter certificate = new StringWriter();
        try {
            // A null password opens the PKCS#12 data with an empty one.
            char[] password = pwdEncoding != null ? pwdEncoding.toCharArray() : new char[0];
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)), password);
            // Only the first alias holding a key is exported. When none does, both PEM texts stay
            // empty and empty strings are still stored.
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias)) {
                    // Closing the writers flushes their buffered PEM text into the string writers
                    // before those are read below.
                    try (PemWriter key = new PemWriter(identity); PemWriter own = new PemWriter(certificate)) {
                        key.writeObject(new PemObject("PRIVATE KEY", keyStore.getKey(alias, password).getEncoded()));
                        for (Certificate item : keyStore.getCertificateChain(alias)) {
                            key.writeObject(new PemObject("CERTIFICATE", item.getEncoded()));
                        }
                        own.writeObject(new PemObject("CERTIFICATE", keyStore.getCertificate(alias).getEncoded()));
                    }
                    break;
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            // Any load or key failure stops here, before the first put, so nothing for accountKey
            // is written or replaced.
            throw new IllegalArgumentException("Not a PKCS#12 identity that opens with its password", e);
        }
        put(accountKey, base64);
        put(EasConstants.KeyStore.makePwdKey(accountKey), pwdEncoding);
        put(EasConstants.KeyStore.makePemKey(accountKey), Base64.encodeToString(identity.toString().getBytes(), Base64.NO_WRAP));
        put(EasConstants.KeyStore.makeCertKey(accountKey), Base64.encodeToString(certificate.toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Stores the data and password as two entries without opening or checking the PKCS#12 data;
     * the password entry name comes from NxApplicationKeyManager.buildPasswordKey.
     */
    public void saveClientCert(String base64, String pwdEncoding, String accountKey) {
        String keyValue = accountKey;
        String valueKey = base64;

        put(keyValue, valueKey);

        NxApplicationKeyManager manager = new NxApplicationKeyManager();
        String keyPassword = manager.buildPasswordKey(accountKey);
        String value = pwdEncoding;
        put(keyPassword, value);
    }

    /** Stores value under key, both encrypted as getAll and getString decrypt them, in place of an entry key already names. */
    private void put(String key, String value) {
        preference.putString(getMapKey(key), encrypt(value));
    }

    /**
     * Returns the stored value still encrypted; only the name lookup decrypts.
     */
    public String getStringUnencrypted(String key, String defValue) {
        String mapKey = getMapKey(key);
        String mapValue = preference.getStringOrNull(mapKey);
        return mapValue != null ? mapValue : defValue;
    }

    /**
     * Each lookup costs one decryption per stored entry. When nothing matches, a freshly encrypted
     * name is returned, which put then uses to create the entry. A null key matches a stored name
     * that fails to decrypt, because TextUtils.equals treats two nulls as equal.
     */
    private String getMapKey(final String key) {
        final Set<String> keysItems = preference.getKeys();

        for (String item : keysItems) {
            final String iteratorKey = item;
            final String decodedKey = decrypt(iteratorKey);
            if (TextUtils.equals(decodedKey, key)) {
                return iteratorKey;
            }
        }

        return encrypt(key);
    }

    public boolean contains(String key) {
        String mapKey = getMapKey(key);
        return preference.hasKey(mapKey);
    }

    /**
     * Removes every entry, the stored master key included, and drops sKey, so this instance can no
     * longer encrypt or decrypt; a new delegate must be built to store data again.
     */
    public void clearAll() {
        sKey = null;
        preference.clear();
    }

    /**
     * More than one key is required because the constructor always leaves the wrapped master-key
     * entry in the file, so a single key means nothing else is stored.
     */
    public boolean hasSecureData() {
        return preference.getKeys().size() > 1;
    }

    /**
     * Errors are swallowed and printed unless the message mentions a broken pipe, as when the
     * reader of the output stops early. Once the cipher stream exists, closing it in finally
     * writes the final block and also closes outputStream.
     */
    public void decrypted(InputStream fileInputStream, OutputStream outputStream) {

        CipherOutputStream cipherOutputStream = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_KEY_ALG);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sKey, AES_KEY_ALG));
            cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            copyLarge(fileInputStream, cipherOutputStream);
            cipherOutputStream.flush();
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg != null && !msg.contains("Broken pipe"))
                e.printStackTrace();
        } finally {
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns true or throws; the output file is closed before the input, and close failures are
     * ignored.
     */
    private static boolean decryptedMimeFileInternal(byte[] sKey, IFile inEncryptedFile, IFile outDecryptedFile) throws GeneralSecurityException, IOException, NxCryptoException {
        InputStream inputStream = null;
        BufferedOutputStream bufferOutputStream = null;
        try {
            final SecretKeySpec sks = new SecretKeySpec(sKey, AES_KEY_ALG);
            inputStream = AESCipherHelper.getHelper().decryptStream(sks, inEncryptedFile.newBufferedInputStream());
            bufferOutputStream = outDecryptedFile.newBufferedOutputStream();

            copyLarge(inputStream, bufferOutputStream);
            bufferOutputStream.flush();
            return true;

        } catch (Exception e) {
            throw e;
        } finally {
            if (bufferOutputStream != null) {
                try {
                    bufferOutputStream.close();
                } catch (IOException ignore) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Any existing output file is deleted first, so after a failure it may be missing or partial.
     * Each checked failure becomes false once its stack trace is printed.
     */
    public boolean decryptedMimeFile(IFile encryptedFile, IFile decryptedFile) {
        if (decryptedFile.exists()) {
            decryptedFile.delete();
        }

        try {
            boolean success = decryptedMimeFileInternal(sKey, encryptedFile, decryptedFile);
            if (!success) {
                return false;
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NxCryptoException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Counterpart of decryptedMimeFile, encrypting through the helper's cipher stream. Any failure
     * during the copy gives false. Closing the cipher stream in finally completes the ciphertext
     * before true is returned.
     */
    public boolean encrypted(IFile decryptedFile, IFile encryptedFile) {
        InputStream inputStream = null;
        CipherOutputStream outputStream = null;
        try {
            final SecretKeySpec sks = new SecretKeySpec(sKey, AES_KEY_ALG);
            inputStream = decryptedFile.newBufferedInputStream();
            outputStream = AESCipherHelper.getHelper().encrypt(sks, encryptedFile.newBufferedOutputStream());
            copyLarge(inputStream, outputStream);
            outputStream.flush();
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return true;
    }

    /**
     * Copies until read returns -1, flushing after each chunk. A 10000-byte stream read in full
     * buffers goes in chunks of 4096, 4096 and 1808 and returns 10000. A read of 0 bytes just
     * loops again.
     */
    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int count = 0;
        int n = 0;
        while ((n = input.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
            output.flush();
            count += n;
        }
        return count;
    }
}
