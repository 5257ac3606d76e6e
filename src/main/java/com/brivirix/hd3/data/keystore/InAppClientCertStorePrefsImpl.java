/*
 * Exposes the InAppClientCertStore operations over an encrypted preferences file named certstore,
 * passing each call to one InAppKeyStorePrefDelegate. Construction derives or creates the master
 * key from the PIN, so it can fail with the crypto exceptions it declares.
 */
package com.brivirix.hd3.data.keystore;

import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.platform.cypher.store.InAppClientCertStore;
import com.brivirix.nfm.NFMCypher;
import com.securepreferences.NxCryptoException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

public class InAppClientCertStorePrefsImpl implements InAppClientCertStore {

    private final InAppKeyStorePrefDelegate delegate;

    public InAppClientCertStorePrefsImpl(FileManager fileManager,
                                         EnvironmentManager environmentManager,
                                         NFMCypher nfmCypher,
                                         char[] pin) throws NxCryptoException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        this.delegate = new InAppKeyStorePrefDelegate(fileManager, environmentManager, nfmCypher, pin, "certstore");
    }

    @Override
    public void clearAll() {
        delegate.clearAll();
    }

    @Override
    public Map<String, String> getAll() {
        return delegate.getAll();
    }

    /**
     * True when the delegate was given a master-key cipher at construction.
     */
    public boolean isValidMasterKey() {
        return delegate.isValidMasterKey();
    }

    @Override
    public String getString(String key, String defValue) {
        return delegate.getString(key, defValue);
    }

    @Override
    public void save(String base64, String pwdEncoding, String accountKey) {
        delegate.saveClientCert(base64, pwdEncoding, accountKey);
    }
}
