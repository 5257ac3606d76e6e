/*
 * Keeps the shared EAS device ID: a HexHash-type DeviceIdGenerator stores it in the app file
 * deviceName and the instance caches it after the first load. clear and resetDeviceId both delete
 * the file and drop the cache under the instance lock. rebuildDeviceId returns, without storing, a
 * variant whose leading characters come from a given prefix.
 */
package com.brivirix.hd3.data.device;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;

import java.io.File;
import java.io.IOException;

/**
 * Maintains a device's ID for EAS syncing.
 */
public class EasDevice {
    private final String ID_PREFIX;
    private final int GENERATE_LEN;
    private static final String ID_FILENAME = "deviceName";

    private final DeviceIdGenerator sGenerator;
    private static EasDevice sInstance;

    public static EasDevice get(DomainFactory factory) {
        if (sInstance == null) {
            sInstance = new EasDevice(factory);
        }
        return sInstance;
    }

    private EasDevice(DomainFactory factory) {
        ID_PREFIX = factory.getVendor().getDeviceIdPrefix();
        // The hashed part is allotted 16 minus the vendor prefix length, so a 4-character prefix
        // leaves 12.
        GENERATE_LEN = 16 - factory.getVendor().getDeviceIdPrefixLen();
        sGenerator = new DeviceIdGenerator(factory, ID_FILENAME, ID_PREFIX, GENERATE_LEN, DeviceIdGenerator.Type.HexHash);
    }

    /** Cached device ID, loaded on first request */
    private String deviceId = null;

    public synchronized String getDeviceId(Context context) throws IOException {
        if (deviceId == null) {
            deviceId = getDeviceIdInternal(context);
        }

        return deviceId;
    }


    public synchronized void clear(Context context) {
        sGenerator.clearData(context);
        deviceId = null;
    }

    /**
     * Unlike clear, this rebuilds and caches a new ID at once; the nested synchronized getDeviceId
     * re-enters the lock already held.
     */
    public synchronized String resetDeviceId(Context context) throws IOException {
        File f = context.getFileStreamPath(ID_FILENAME);
        f.delete();
        deviceId = null;
        return getDeviceId(context);
    }

    private String getDeviceIdInternal(Context context) throws IOException {
        if (context == null) {
            throw new IllegalStateException("getDeviceId requires a Context");
        }

        return sGenerator.getDeviceIdInternal(context);
    }

    public String rebuildDeviceId(Context context, final String prefix, final int minimumPrefixLen) throws IOException {
        LogTimber.v("try to rebuild DeviceId. prefix: %s", prefix);

        String tmpDeviceId = null;
        // May create and persist the base ID if none exists yet.
        String defaultDeviceId = getDeviceId(context);

        if (TextUtils.isEmpty(defaultDeviceId)) {
            return tmpDeviceId;
        }

        if (TextUtils.isEmpty(prefix)) {
            return tmpDeviceId;
        }

        try {
            int prefixLen = prefix.length();
            // Only an ID that still starts with the vendor's default prefix may be rewritten;
            // otherwise null is returned.
            if (!defaultDeviceId.startsWith(sGenerator.getDefaultDevicePrefix())) {
                LogTimber.i("DeviceId change not allowed !");
                return null;
            }

            // With minimumPrefixLen 4 and stored ID ABCD123456789012: prefix WXYZ or WXYZQ gives
            // WXYZ123456789012, WX gives WXCD123456789012, and a prefix of 16 or more characters
            // yields only its first 15.
            if (prefixLen == minimumPrefixLen) {
                // equal minimum len
                tmpDeviceId = prefix + defaultDeviceId.substring(prefixLen);
            } else if ((prefixLen < 16) && (prefixLen > minimumPrefixLen)) {
                // keep only the first minimumPrefixLen characters of the prefix
                tmpDeviceId = prefix.substring(0, minimumPrefixLen) + defaultDeviceId.substring(minimumPrefixLen);
            } else if (prefixLen >= 16) {
                // too long compliance deviceId prefix
                tmpDeviceId = prefix.substring(0, 15);
                LogTimber.w("too long compliance DeviceId prefix ! %d", prefixLen);
            } else if (prefixLen < minimumPrefixLen) {
                // too short compliance deviceId prefix
                tmpDeviceId = prefix + defaultDeviceId.substring(prefixLen);
                LogTimber.w("too short compliance DeviceId prefix ! %d", prefixLen);
            }
        } catch (Exception e) {
            // Any exception above lands here, where the whole prefix replaces as many leading
            // characters of the stored ID.
            tmpDeviceId = prefix + defaultDeviceId.substring(prefix.length());
        }

        // For HexHash this cuts the result to at most 16 characters, so the 15-character case
        // passes unchanged.
        tmpDeviceId = sGenerator.getSafeDeviceId(tmpDeviceId);
        LogTimber.w("compliance deviceId prefix applied.");
        return tmpDeviceId;
    }
}
