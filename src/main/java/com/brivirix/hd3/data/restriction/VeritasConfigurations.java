/*
 * Holds a server address, port and transport security mode, built either directly or from a JSON
 * string with the keys ServerAddress, ServerPort and TransportSecurity. The constructor rejects a
 * non-positive port or an empty address by throwing IllegalAccessException. getUrl turns the
 * values into a base Uri whose scheme follows the security mode.
 */
package com.brivirix.hd3.data.restriction;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VeritasConfigurations {
    private String serverAddress;

    private int port;

    private TransportSecurity securityType;

    public VeritasConfigurations(String serverAddress, int port, TransportSecurity securityType) throws IllegalAccessException {
        this.serverAddress = serverAddress;
        this.securityType = securityType;
        this.port = port;

        // Checked after assignment; if either check throws, the half-built object is never
        // returned.
        if (port <= 0) {
            throw new IllegalAccessException("Port not set");
        }

        if (TextUtils.isEmpty(serverAddress)) {
            throw new IllegalAccessException("ServerAddress not set");
        }
    }

    public static VeritasConfigurations createJson(String json) throws IllegalAccessException, JSONException {
        if (TextUtils.isEmpty(json)) {
            throw new IllegalAccessException("empty json");
        }

        JSONObject object = new JSONObject(json);
        String serverAddress = object.optString("ServerAddress");
        // A missing port becomes -1, which is then replaced by the mode's default; an explicit 0
        // or other negative value reaches the constructor and is rejected.
        int serverPort = object.optInt("ServerPort", -1);
        // A missing mode defaults to SSL_TLS (1); an unknown number makes getEnum throw
        // IllegalArgumentException.
        int transportSecurity = object.optInt("TransportSecurity", TransportSecurity.SSL_TLS.getValue());

        TransportSecurity securityType = TransportSecurity.getEnum(transportSecurity);

        if (serverPort == -1) {
            serverPort = securityType.getDefaultPort();
        }

        return new VeritasConfigurations(serverAddress, serverPort, securityType);
    }

    public Uri getUrl() {
        Uri uri;

        switch (securityType) {
            case SSL_TLS:
            case SSL_TSL_ACCEPT_ALL_CERTIFICATES: {
                uri = Uri.parse("https://" + serverAddress + ":" + port);
                return uri;
            }
            case NONE: {
                uri = Uri.parse("http://" + serverAddress + ":" + port);
                return uri;
            }
        }

        throw new IllegalStateException("Unsupport security Type = " + securityType);
    }

    /**
     * True only for mode 2; both TLS modes still produce an https URL.
     */
    public boolean isTrustAll() {
        return securityType == TransportSecurity.SSL_TSL_ACCEPT_ALL_CERTIFICATES;
    }

    /**
     * Each constant carries the integer code used in the JSON TransportSecurity field.
     */
    public enum TransportSecurity {
        NONE(0),
        SSL_TLS(1),
        SSL_TSL_ACCEPT_ALL_CERTIFICATES(2);

        private int value;

        TransportSecurity(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants by code; no match throws rather than returning null.
         */
        public static TransportSecurity getEnum(int value) {
            TransportSecurity[] items = values();
            for (TransportSecurity item : items) {
                if (item.value == value) {
                    return item;
                }
            }


            throw new IllegalArgumentException("value is not supported = " + value);
        }

        public int getValue() {
            return value;
        }

        public int getDefaultPort() {
            switch (this) {
                case SSL_TLS:
                case SSL_TSL_ACCEPT_ALL_CERTIFICATES: {
                    return 443;
                }
                case NONE: {
                    return 80;
                }

            }

            return 80;
        }
    }
}
