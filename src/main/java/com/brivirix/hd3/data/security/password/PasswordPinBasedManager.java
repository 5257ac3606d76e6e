/*
 * Keeps the app passcode in PolicyPreference as a string encrypted by NFMCypher and checks entered
 * passcodes against it. setPassword sets up the cypher's pin lock with the passcode first, then
 * stores the encrypted form, or an empty string to clear it. getPassword decrypts the stored value
 * back to plain text. comparePassword tries a plain match; if decryption throws, it falls back to
 * NFMCypher.validate, and on success it sets the pin lock up again and reports
 * RESULT_OK_WITH_RECOVERY.
 */
package com.brivirix.hd3.data.security.password;

import android.text.TextUtils;

import com.brivirix.hd3.data.security.policy.PolicyApi;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.platform.cypher.IPasswordManager;
import com.brivirix.hd3.domain.preference.PolicyPreference;
import com.brivirix.nfm.NFMCypher;
import com.securepreferences.NxCryptoException;

public class PasswordPinBasedManager extends IPasswordManager {
    private static final String TAG = "PinBaseManager";
    private final PolicyPreference prefs;
    private final NFMCypher nfmCypher;
    private final FileManager fileManager;

    public PasswordPinBasedManager(PolicyPreference prefs, NFMCypher nfmCypher, FileManager fileManager) {
        this.prefs = prefs;
        this.nfmCypher = nfmCypher;
        this.fileManager = fileManager;
    }

    @Override
    public void setPassword(String password) throws NxCryptoException {
        setPasswordV2(password);
    }

    private void setPasswordV2(String password) throws NxCryptoException {
        // Pin lock setup runs before anything is stored, even when an empty passcode clears it.
        nfmCypher.setupPinLock(password);

        // A null or empty passcode stores "", which isEmptyPassword and getPassword both treat as
        // no passcode.
        if (TextUtils.isEmpty(password)) {
            prefs.setPassword("");
        } else {
            // getBytes uses the platform default charset, the same one new String(pwd) in
            // getPassword uses, so the round trip gives back the same text.
            prefs.setPassword(nfmCypher.encrypt(password.getBytes()));
        }
    }

    @Override
    public String getPassword() throws NxCryptoException {
        String prefPass = prefs.getPassword();
        if (!TextUtils.isEmpty(prefPass)) {
            byte[] pwd = nfmCypher.decrypt(prefPass);
            // A null or empty decrypt result counts as failure and raises NxCryptoException, which
            // comparePassword catches in order to try recovery.
            if (pwd == null || pwd.length == 0) {
                throw new NxCryptoException("Decrypt failed");
            }

            return new String(pwd);
        }

        // With nothing stored, the stored value is returned as it is ("" or null) and no exception
        // is thrown.
        return prefPass;
    }

    @Override
    public int comparePassword(String password) {
        try {
            String prefPass = getPassword();
            // A mismatch after a successful decrypt falls straight to RESULT_FAILED and does not
            // try recovery. A stored "" matches an empty input.
            if (prefPass != null && prefPass.equals(password)) {
                return PolicyApi.RESULT_OK;
            }
        } catch (NxCryptoException e) {

            // Recovery path: the raw encrypted string and the entered passcode go to validate,
            // together with the file manager.
            String prefPass = prefs.getPassword();
            try {
                if (nfmCypher.validate(fileManager, password, prefPass)) {
                    nfmCypher.setupPinLock(password);
                    return PolicyApi.RESULT_OK_WITH_RECOVERY;
                }
            } catch (NxCryptoException e1) {
                // A failure during recovery is only printed, and the method ends with
                // RESULT_FAILED.
                e1.printStackTrace();
            }
        }

        return PolicyApi.RESULT_FAILED;
    }

    @Override
    public boolean isEmptyPassword() {
        String prefPass = prefs.getPassword();
        if (TextUtils.isEmpty(prefPass)) {
            return true;
        }
        return false;
    }

    @Override
    public String getEncodePassword(String password) {
        // The passcode is returned unchanged, unlike PasswordSha256Manager, which hashes it.
        return password;
    }

    @Override
    public boolean hasAlphaInPassword() {
        return prefs.getHasAlphaPassword();
    }
}
