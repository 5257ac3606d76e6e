package com.brivirix.hd3.data.device;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.utils.Utility;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

class DeviceIdGenerator {

    enum Type {
        HexHash,
        UUID
    }

    private static final String WORK_BUILD_SEED = "Work";

    private final DomainFactory factory;
    private final String fileName;
    private final String idPrefix;
    private final int maxLength;
    private final Type type;

    public DeviceIdGenerator(DomainFactory factory, String fileName, String idPrefix,
            int maxLength, Type type) {
        this.factory = factory;
        this.fileName = fileName;
        this.idPrefix = idPrefix;
        this.maxLength = maxLength;
        this.type = type;
    }

    public String getDefaultDevicePrefix() {
        return idPrefix;
    }

    /**
     * Return a hardware-based ID (key on which to base device IDs).
     * @return a stable hard ID, or null on failure
     */
    public String getConsistentDeviceId() {
        Context context = factory.getContext();
        // The seed includes the user serial when positive, so different users on one device get
        // different IDs from the same hardware value.
        String seed = getUIDSeed(context);
        try {
            // First try the platform device id, if it's there
            String uid = factory.getPermissionManager().getPlatformDeviceId();
            // An all-zero platform ID is treated like an absent one, so devices reporting it fall
            // through to the MAC address.
            if (!TextUtils.isEmpty(uid) && !"000000000000000".equals(uid)) {
                return generate(seed + uid, maxLength);
            }

            // Try various types of radios, and include a seed
            uid = Utility.getMACAddress(new String[] {"wlan0", "eth1", "eth0"}, true);
            if (!TextUtils.isEmpty(uid)) {
                return generate(seed + uid, maxLength);
            }

            // Try to get device serial number
            uid = Utility.getDeviceSerialNumber();
            if (!TextUtils.isEmpty(uid)) {
                return generate(seed + uid, maxLength);
            }
            // Here uid is empty or null; the caller treats any result of 8 characters or fewer as
            // unusable and falls back to a time-based UUID.
            return uid;

        } catch (Exception e) {
            e.printStackTrace();
            // If for whatever reason our combination of mechanisms fails
            // just return null - the caller will have to deal with this.
            LogTimber.v("Error in getConsistentDeviceId(): " + e.getMessage());
        }
        return null;
    }

    private String generate(String value, int maxLength) {
        if (type == Type.HexHash) {
            return Utility.getHexHash(value, maxLength);
        } else if (type == Type.UUID) {
            return Utility.generateUUID(value, maxLength).toUpperCase();
        } else {
            // Only reachable if a new Type is added without a branch here.
            throw NPDebug.shouldNotBeHere();
        }
    }

    private String getUIDSeed(final Context context) {
        final long serial = Utility.getSerialNumberForCurrentUser(context);
        final String seed;
        if (serial > 0) {
            seed = WORK_BUILD_SEED + String.valueOf(serial);
        }
        else {
            seed = WORK_BUILD_SEED;
        }
        return seed;
    }

    public void clearData(Context context) {
        File f = context.getFileStreamPath(fileName);
        // The file is removed immediately; IDs already cached elsewhere stay in use until re-read.
        f.delete();
    }

    /**
     * Internal generator; not synchronized.  For this to work, the caller
     * must be in a synchronized method.
     *
     * This will read a file containing the current id being used to identify this device.
     * If one is not yet created, it will generate one and write it to the file.
     *
     * @return the unique identifier for this device
     * @throws IOException if the device id file cannot be written
     */
    public String getDeviceIdInternal(Context context) throws IOException {
        File f = context.getFileStreamPath(fileName);

        BufferedReader rdr = null;
        try {
            // Any read failure is swallowed and the code falls through to regenerate, overwriting
            // whatever was there.
            if (f.exists()) {
                if (f.canRead()) {
                    rdr = new BufferedReader(new FileReader(f), 128);
                    // Get the line; we can fall through w/ IOException or a null line
                    String id = rdr.readLine();
                    rdr.close();
                    // A file whose first line is missing counts as absent; an empty line is
                    // returned as is.
                    if (id != null) {
                        return id;
                    }
                    if (!f.delete()) {
                        LogTimber.v("Can't delete null deviceName file; try overwrite.");
                    }
                } else {
                    LogTimber.v(f.getAbsolutePath() +
                            ": File exists, but can't read?  Trying to remove.");
                    if (!f.delete()) {
                        LogTimber.v("Remove failed. Trying to overwrite.");
                    }
                }
            }
        } catch (Exception ignore) {
            // Just continue
            ignore.printStackTrace();
        }

        String id;
        // Opening the writer truncates the file before the new ID is computed; if generation
        // throws, an empty file is left behind.
        BufferedWriter w = new BufferedWriter(new FileWriter(f), 128);
        try {
                String consistentDeviceId = getConsistentDeviceId();
                // If we can get a consistent device id, prepend the default device prefix.
                // this will give us a suitable device id & provide some clarity as to where it came
                // from.
                if (consistentDeviceId != null && consistentDeviceId.length() > 8) {
                    id = idPrefix + consistentDeviceId;
                } else {
                    // Time-based fallback is not reproducible, so only the file keeps this ID
                    // stable across runs.
                    id = idPrefix + Utility.generateUUID(String.valueOf(System.currentTimeMillis()), maxLength);
                }

                id = getSafeDeviceId(id);
                w.write(id);
                w.flush();
        } finally {
            IOUtils.closeQuietly(w);
        }
        return id;
    }

    public String getSafeDeviceId(String deviceId) {
        // UUID IDs are never truncated; HexHash IDs are capped at 16 characters, matching the EAS
        // length budget.
        if (type == Type.UUID) {
            return deviceId;
        }

        String id = deviceId;
        if (id != null && id.length() > 16) {
            // Shouldn't happen but just in case...
            id = deviceId.substring(0, 16);
        }
        return id;
    }
}
