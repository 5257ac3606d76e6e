/*
 * Exposes the InAppSMIMEStore operations over an encrypted preferences file named smimestore,
 * delegating each call to one InAppKeyStorePrefDelegate created with the PIN. It also encrypts and
 * decrypts streams and files under the same master key as the stored entries. So after clearAll
 * this instance can no longer encrypt or decrypt files either.
 */
package com.brivirix.hd3.data.keystore;

import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.platform.cypher.store.InAppSMIMEStore;
import com.brivirix.nfm.NFMCypher;
import com.securepreferences.NxCryptoException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class InAppSMIMEStorePrefsImpl implements InAppSMIMEStore {

    private final InAppKeyStorePrefDelegate delegate;

    public InAppSMIMEStorePrefsImpl(FileManager fileManager,
                                    EnvironmentManager environmentManager,
                                    NFMCypher nfmCypher,
                                    char[] pin) throws NxCryptoException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        this.delegate = new InAppKeyStorePrefDelegate(fileManager, environmentManager, nfmCypher, pin, "smimestore");
    }

    @Override
    public boolean hasSecureData() {
        return delegate.hasSecureData();
    }

    @Override
    public void clearAll() {
        delegate.clearAll();
    }

    @Override
    public Map<String, String> getAll() {
        return delegate.getAll();
    }

    public boolean isValidMasterKey() {
        return delegate.isValidMasterKey();
    }

    @Override
    public String getString(String key, String defValue) {
        return delegate.getString(key, defValue);
    }

    /**
     * Stores the PKCS#12 identity base64 under accountKey, with its password, PEM and certificate entries.
     */
    @Override
    public void save(String base64, String pwdEncoding, String accountKey) {
        delegate.saveSMIME(base64, pwdEncoding, accountKey);
    }

    @Override
    public void decrypted(@NotNull InputStream inputStream, @NotNull OutputStream outputStream) {
        delegate.decrypted(inputStream, outputStream);
    }

    @Override
    public boolean decryptedMimeFile(@NotNull IFile encryptedFile, @NotNull IFile decryptedFile) {
        return delegate.decryptedMimeFile(encryptedFile, decryptedFile);
    }

    @Override
    public boolean encrypted(@NotNull IFile decryptedFile, @NotNull IFile encryptedFile) {
        return delegate.encrypted(decryptedFile, encryptedFile);
    }
}
