/*
 * Keeps the app passcode in PolicyPreference as an encoded SHA-256 hash and checks entered
 * passcodes by hashing them the same way. setPassword hashes and then encodes. getPassword decodes
 * back to the hash string, not the passcode. comparePassword compares that string with a fresh
 * hash of the input.
 */
package com.brivirix.hd3.data.security.password;

import android.text.TextUtils;

import com.brivirix.hd3.data.security.policy.PolicyApi;
import com.brivirix.hd3.domain.platform.cypher.IPasswordManager;
import com.brivirix.hd3.domain.preference.PolicyPreference;

public class PasswordSha256Manager extends IPasswordManager {
    private static final String TAG = "PasswordManager";
    private final PolicyPreference prefs;

    public PasswordSha256Manager(PolicyPreference prefs) {
        this.prefs = prefs;
    }

    @Override
    public void setPassword(String password) {
        // Unlike the PIN-based manager, there is no empty-input branch, so an empty passcode is
        // hashed and stored like any other.
        prefs.setPassword(Password.encode(Password.sha256(password, true)));
    }

    @Override
    public String getPassword() {
        String prefPass = prefs.getPassword();
        if (!TextUtils.isEmpty(prefPass)) {
            return Password.decode(prefPass);
        }

        return prefPass;
    }

    @Override
    public int comparePassword(String password) {
        try {
            String prefPass = getPassword();
            String hashed = Password.sha256(password, true);
            // An empty stored value always fails, so with no passcode set, no input matches.
            if (!TextUtils.isEmpty(prefPass) && prefPass.equals(hashed)) {
                return PolicyApi.RESULT_OK;
            }
        } catch (Exception e) {
            // Any exception from decoding or hashing is printed, and the method then returns
            // RESULT_FAILED.
            e.printStackTrace();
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
        // Produces the same hash that comparePassword compares against.
        return Password.sha256(password, true);
    }

    @Override
    public boolean hasAlphaInPassword() {
        return prefs.getHasAlphaPassword();
    }
}
