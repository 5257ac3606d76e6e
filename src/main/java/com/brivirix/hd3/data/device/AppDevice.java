/*
 * Hands out one shared instance that gets an installation ID from a UUID-type DeviceIdGenerator,
 * which stores it in the app file appDeviceName; the instance caches it after the first load.
 * getDeviceId reads or creates it under the instance lock, and clear deletes the file and cache so
 * the next call makes a new one. test returns the hardware-derived value without prefix, cache or
 * file.
 */
package com.brivirix.hd3.data.device;

import android.content.Context;

import com.brivirix.hd3.domain.DomainFactory;

import java.io.IOException;

/**
 * Maintains a stable ID for an app installation.
 */
public class AppDevice {
    private final String ID_PREFIX;
    private final int GENERATE_LEN;
    private static final String ID_FILENAME = "appDeviceName";

    private final DeviceIdGenerator sGenerator;
    private static AppDevice sInstance;

    public static AppDevice get(DomainFactory factory) {
        if (sInstance == null) {
            sInstance = new AppDevice(factory);
        }
        return sInstance;
    }

    private AppDevice(DomainFactory factory) {
        ID_PREFIX = factory.getVendor().getDeviceIdPrefix();
        // The generated part is allotted 58 minus the vendor prefix length; a 4-character prefix
        // leaves 54.
        GENERATE_LEN = 58 - factory.getVendor().getDeviceIdPrefixLen();
        sGenerator = new DeviceIdGenerator(factory, ID_FILENAME, ID_PREFIX, GENERATE_LEN, DeviceIdGenerator.Type.UUID);
    }

    /** Cached device ID, loaded on first request */
    private String sDeviceId = null;

    public synchronized String getDeviceId(Context context) throws IOException {
        if (sDeviceId == null) {
            sDeviceId = getDeviceIdInternal(context);
        }

        return sDeviceId;
    }

    public String test(Context context) throws IOException {
        final String id = sGenerator.getConsistentDeviceId();
        return id;
    }

    public synchronized void clear(Context context) {
        sGenerator.clearData(context);
        sDeviceId = null;
    }

    /**
     * Reached only from synchronized getDeviceId, since the generator's file read-or-create is not
     * synchronized itself.
     */
    private String getDeviceIdInternal(Context context) throws IOException {
        if (context == null) {
            throw new IllegalStateException("getDeviceId requires a Context");
        }

        return sGenerator.getDeviceIdInternal(context);
    }
}
