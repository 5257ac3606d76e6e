/*
 * Holds one LDAP directory server configuration for an account and builds it from JSON. parseJson
 * turns a JSON array of objects into configs through createLdap, and stamps each with the account
 * key and flags 1. checkChanged and isFieldChanged compare an edited config with a stored one.
 * isValid checks the fields a config must have before use. findItem finds the stored entity with
 * the same server id and account key.
 */
package com.brivirix.hd3.data.model;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LDAPServerConfigProxy implements LDAPServerConfigEntity {

    /**
     * Row key, -1 until assigned
     */
    private long id = -1L;

    /**
     * The account's key
     */
    private long accountKey;

    /**
     * The LDAP server id (required for a valid config)
     */
    private String serverId;

    /**
     * Host name of the server (required for a valid config)
     */
    private String serverAddress;

    /**
     * LDAP server port number.
     */
    private int serverPort;

    /**
     * Transport security type.
     */
    private int securityType;

    /**
     * The DN to bind to the LDAP server.
     */
    private String bindDN;

    /**
     * The password to access the LDAP server.
     */
    private String bindPassword;

    /**
     * Search base in the directory tree.
     */
    private String baseDN;

    /**
     * Other flags.
     */
    private int flags;

    public LDAPServerConfigProxy() {
    }

    /**
     * Sets every field except id and accountKey, so id stays -1 and accountKey stays 0. isValid
     * keeps failing until setAccountKey supplies a positive key.
     */
    public LDAPServerConfigProxy(String serverId, String address, String baseDN, String bindDN,
                                  String password, int port, int securityType, int mutualFlag) {

        setServerId(serverId);
        setServerAddress(address);
        setServerPort(port);
        setSecurityType(securityType);
        setBindDN(bindDN);
        setBindPassword(password);
        setBaseDN(baseDN);
        setFlags(mutualFlag);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    @Override
    public String getBindDN() {
        return bindDN;
    }

    public void setBindDN(String bindDN) {
        this.bindDN = bindDN;
    }

    @Override
    public String getBindPassword() {
        return bindPassword;
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }

    @Override
    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        this.baseDN = baseDN;
    }

    /**
     * Parses the whole string as one JSON object. A malformed string throws JSONException to the
     * caller, whereas parseJson catches its errors.
     */
    public static LDAPServerConfigProxy createLdap(String json, long accountId) throws JSONException {
        final JSONObject object = new JSONObject(json);
        return createLdap(object, accountId);
    }

    /**
     * Missing keys fall back to defaults: an empty string for text fields through optString, -1
     * for ServerPort and 1 for TransportSecurity. The Description value becomes the server id. A
     * missing port leaves -1, which later fails the port check in isValid.
     */
    private static LDAPServerConfigProxy createLdap(JSONObject object, long accountId) throws JSONException {
        final String description = object.optString("Description");
        final String serverAddress = object.optString("ServerAddress");
        final int serverPort = object.optInt("ServerPort", -1);
        final int transportSecurity = object.optInt("TransportSecurity", 1);
        final String searchBase = object.optString("SearchBase");
        final String bindDN = object.optString("BindDN");
        final String bindPassword = object.optString("BindPassword");

        LDAPServerConfigProxy config = new LDAPServerConfigProxy();
        config.setServerId(description);
        config.setServerAddress(serverAddress);
        config.setServerPort(serverPort);
        config.setSecurityType(transportSecurity);
        config.setBindDN(bindDN);
        config.setBaseDN(searchBase);
        config.setBindPassword(bindPassword);
        config.setAccountKey(accountId);
        // Flags is always set to 1 for a parsed config, whatever the JSON holds.
        config.setFlags(1);
        return config;
    }

    /**
     * Returns an empty list for "[]". Returns null if the text is not a JSON array or any element
     * is not an object, because the exception ends the loop and discards the items already built.
     */
    public static List<LDAPServerConfigProxy> parseJson(String json, long accountId) {
        try {
            final JSONArray jsonArray = new JSONArray(json);
            final int size = jsonArray.length();
            final List<LDAPServerConfigProxy> items = Lists.newArrayList();

            for (int i = 0; i < size; i++) {
                LDAPServerConfigProxy ldapServerConfig = createLdap(jsonArray.getJSONObject(i), accountId);
                items.add(ldapServerConfig);
            }

            return items;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares only the connection fields; id, accountKey and flags are ignored. Text fields go
     * through isFieldChanged, so null and empty count as equal. oldServerConfig must be non-null
     * because its fields are read directly.
     */
    public boolean checkChanged(LDAPServerConfigProxy oldServerConfig) {
        if (isFieldChanged(serverId, oldServerConfig.serverId)) {
            return true;
        }
        if (isFieldChanged(serverAddress, oldServerConfig.serverAddress)) {
            return true;
        }
        if (isFieldChanged(baseDN, oldServerConfig.baseDN)) {
            return true;
        }
        if (isFieldChanged(bindDN, oldServerConfig.bindDN)) {
            return true;
        }
        if (isFieldChanged(bindPassword, oldServerConfig.bindPassword)) {
            return true;
        }
        if (serverPort != oldServerConfig.serverPort) {
            return true;
        }
        if (securityType != oldServerConfig.securityType){
            return true;
        }
        return false;
    }

    /**
     * Treats null as empty before comparing. For example, isFieldChanged(null, "") is false, while
     * isFieldChanged(null, "x") is true.
     */
    public static boolean isFieldChanged(String dbValue, String value) {

        if (dbValue == null) {
            dbValue = "";
        }

        if (value == null) {
            value = "";
        }

        return !TextUtils.equals(dbValue, value);
    }

    /**
     * Requires a non-empty address, server id and base DN, a positive port and a positive account
     * key. A parsed config without ServerPort holds -1 and fails here. Bind DN and password may be
     * empty.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(serverAddress)) {
            return false;
        }
        if (TextUtils.isEmpty(serverId)) {
            return false;
        }
        if (TextUtils.isEmpty(baseDN)) {
            return false;
        }
        if (serverPort <= 0) {
            return false;
        }
        if (accountKey <= 0L) {
            return false;
        }
        return true;
    }

    /**
     * Linear search that matches on server id and account key only and returns the first hit.
     * Returns null for a null or empty list or when nothing matches; item must be non-null.
     */
    public static LDAPServerConfigEntity findItem(List<LDAPServerConfigEntity> items, LDAPServerConfigProxy item) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        for (LDAPServerConfigEntity l : items) {
            if (TextUtils.equals(l.getServerId(), item.serverId) && l.getAccountKey() == item.accountKey) {
                return l;
            }
        }

        return null;
    }
}
