/*
 * Holds one extra property of an account as a key/value pair: a row id, the owning account key, a
 * property key (normally one of the KEY_ constants) and a string value. Only plain getters and
 * setters are present; toString prints id, key and data but leaves out the account key.
 */
package com.brivirix.hd3.data.model;

import com.brivirix.hd3.domain.entity.AccountExtEntity;

/**
 * Account extra data.
 */
public class AccountExtProxy implements AccountExtEntity {
    /**
     * Computed in int and then widened to long, giving 2147483646.
     */
    public static final long GLOBAL_ACCOUNT_ID = Integer.MAX_VALUE - 1;

    public static final String KEY_PRIMARY_SMTP_ADDRESS = "primary_smtp_address";
    public static final String KEY_ADDITIONAL_SMTP_ADDRESS = "additional_smtp_address";
    public static final String KEY_SERVER_INFO = "server_info";
    public static final String KEY_SIGNATURE_INFO = "signature_info";
    public static final String KEY_LAST_SYNC_SETTING = "last_sync_setting";
    public static final String KEY_LAST_ESTIMATE_TIME = "last_estimate_time";
    public static final String KEY_EAS_VERSION_FOR_UPGRADE = "eas_version_for_upgrade";
    public static final String KEY_USE_HIGH_PRIORITY_PUSH = "use_high_priority_push";

    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;
    private long accountKey;
    private String propertyKey;
    private String propertyData;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(" id: " + getId() + " ,");
        sb.append(" key: " + getPropertyKey() + " ,");
        sb.append(" data: " + getPropertyData());
        sb.append("]");

        return sb.toString();
    }

    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    public String getPropertyKey() {
        return this.propertyKey;
    }

    public void setPropertyKey(String key) {
        this.propertyKey = key;
    }

    public String getPropertyData() {
        return this.propertyData;
    }

    public void setPropertyData(String data) {
        this.propertyData = data;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
