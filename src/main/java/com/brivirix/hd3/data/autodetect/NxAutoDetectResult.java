/*
 * Holds the outcome of one autodetect lookup for an email address and protocol. NxAutoDetectThread
 * sets the server URL, then an ADAL config if an authority was found, or an error message when
 * discovery fails. Success depends only on whether a server URL is set. Host checks search the
 * lowercased URL as a substring.
 */
package com.brivirix.hd3.data.autodetect;

import com.brivirix.hd3.domain.oauth.schema.ADALConfig;

public class NxAutoDetectResult {
    private final String emailAddress;
    private final String protocol;
    private String serverUrl;
    private ADALConfig adalConfig;
    private String error;

    public NxAutoDetectResult(final String emailAddress, final String protocol) {
        this.emailAddress = emailAddress;
        this.protocol = protocol;
        this.serverUrl = null;
        this.adalConfig = null;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getProtocol(String protocol) {
        return protocol;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setAdalConfig(ADALConfig adalConfig) {
        this.adalConfig = adalConfig;
    }

    public ADALConfig getAdalConfig() {
        // Consumer ActiveSync hosts matched by isOutlookCom get no ADAL config, even when one was
        // stored.
        if (isOutlookCom()) {
            return null;
        }
        return adalConfig;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    /**
     * True whenever setServerUrl received a non-null value, whatever the error or ADAL config
     * holds.
     */
    public boolean isSuccess() {
        if (serverUrl != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOutlook() {
        return isOutlookCom();
    }

    private boolean isOutlookCom() {
        if (serverUrl != null) {
            String host = serverUrl.toLowerCase();
            // The whole URL is searched, so a match anywhere in it, such as in the path, also
            // counts.
            if (host.contains("eas.outlook.com") || host.contains("m.hotmail.com")) {
                return true;
            }
        }
        return false;
    }

    public boolean isOffice365() {
        if (serverUrl != null) {
            String host = serverUrl.toLowerCase();
            if (host.contains("outlook.office365.com")) {
                return true;
            }
        }

        return false;
    }
}
