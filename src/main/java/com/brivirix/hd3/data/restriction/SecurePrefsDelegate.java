/*
 * Persists a Bundle of string restrictions as an encrypted file in the app files directory. save
 * writes each key as a {"key","value"} object in a JSON array and encrypts the text through
 * NFMCypher; load decrypts, parses and rebuilds a Bundle, then caches it in the bundle field. save
 * and clear drop that cache, so the next load rereads the file. All three are synchronized on the
 * instance, so the cache and the file change together.
 */
package com.brivirix.hd3.data.restriction;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivirix.nfm.NFMCypher;
import com.securepreferences.NxCryptoException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SecurePrefsDelegate {
    private static final String RESTRICTION_KEY = "key";
    private static final String RESTRICTION_VALUE = "value";
    private final NFMCypher nfmCypher;
    private final Context context;
    private final String fileName;
    /**
     * Last loaded result; null means the file must be read again.
     */
    private Bundle bundle;


    public SecurePrefsDelegate(Context context, NFMCypher nfmCypher, String filename) {
        this.context = context;
        this.nfmCypher = nfmCypher;
        this.fileName = filename;
    }

    synchronized void save(Bundle config) {
        // Cleared before writing so a later load reflects the file even if this write fails.
        bundle = null;

        File dir = context.getFilesDir();
        File secureFile = new File(dir, fileName);

        // A null config still writes an encrypted empty string, which load turns into null.
        String jsonResult = "";

        if (config != null) {
            JSONArray result = new JSONArray();
            try {
                Set<String> keys = config.keySet();
                for (String k : keys) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(RESTRICTION_KEY, k);
                    // getString yields null for non-String values, and org.json's put with a null
                    // value removes the key, so such entries are stored without "value" and load
                    // back as "".
                    jsonObj.put(RESTRICTION_VALUE, config.getString(k));
                    result.put(jsonObj);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            jsonResult = result.toString();
        }

        // Encoding and the decoding in load both use the platform default charset.
        ByteArrayInputStream in = new ByteArrayInputStream(jsonResult.getBytes());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(secureFile);
            nfmCypher.encrypted(in, out);
            out.flush();
        } catch (Exception e) {
            // Write failures are only printed; the caller is not told and the file may be partial.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
    }

    synchronized Bundle load() {
        // A cache hit hands back the same Bundle instance to every caller.
        if (this.bundle != null) {
            return this.bundle;
        }
        JSONArray restriction = null;

        File dir = context.getFilesDir();
        File secureFile = new File(dir, fileName);
        // No file means nothing was saved or it was cleared.
        if (!secureFile.exists()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(secureFile));
            nfmCypher.decrypted(in, out);
            out.flush();
        } catch (NxCryptoException e) {
            Log.i("Cipher", "Restriction load failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        String jsonData = new String(out.toByteArray());
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                restriction = new JSONArray(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (restriction == null) {
            return null;
        }

        int len = restriction.length();

        // An empty saved array loads as null, not as an empty Bundle.
        if (len == 0) {
            return null;
        }

        Bundle bundle = this.bundle;
        if (bundle == null) {
            bundle = new Bundle();
            for (int i = 0; i < restriction.length(); i++) {
                try {
                    // A bad entry is skipped on its own; on duplicate keys the later entry wins.
                    JSONObject jsonObj = restriction.getJSONObject(i);
                    String key = jsonObj.optString(RESTRICTION_KEY);
                    String value = jsonObj.optString(RESTRICTION_VALUE);
                    bundle.putString(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.bundle = bundle;
        }
        return bundle;
    }

    /**
     * The delete result is ignored; afterwards load returns null because the file check fails.
     */
    public synchronized void clear() {
        bundle = null;

        File dir = context.getFilesDir();
        File secureFile = new File(dir, fileName);
        secureFile.delete();
    }
}
