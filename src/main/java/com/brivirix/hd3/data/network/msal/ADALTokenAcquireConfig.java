/*
 * Immutable carrier for one token request: the user principal name, the user id, the chosen
 * AuthMode and the refresh flag. It is built from a decoded access token and unpacked into the
 * arguments of a connect call. Its text form shows only the mode and the flag.
 */
package com.brivirix.hd3.data.network.msal;

public class ADALTokenAcquireConfig {
    private final String upn;
    private final String userId;
    private final AuthMode authMode;
    private final boolean forceRefresh;

    public ADALTokenAcquireConfig(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh) {
        this.upn = upn;
        this.userId = userId;
        this.authMode = authMode;
        this.forceRefresh = forceRefresh;
    }

    public String getUpn() {
        return upn;
    }

    public String getUserId() {
        return userId;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ADALTokenAcquireConfig [");
        sb.append(authMode).append(",").append(forceRefresh);
        sb.append("]");
        return sb.toString();
    }
}
