/*
 * Connection settings for one LDAP directory tied to an account: address, port, security type,
 * bind DN and password, and base DN, plus an id, server id and flags. isConfigEqual compares only
 * the fields that decide where and how to connect and bind. Two configs that differ only in id,
 * account key, server id or flags therefore count as equal.
 */
package com.brivirix.hd3.domain.entity;

import java.util.Objects;

public interface LDAPServerConfigEntity {
    int getFlags();
    void setFlags(int flags);
    long getId();
    void setId(long id);
    long getAccountKey();
    void setAccountKey(long accountKey);
    String getServerId();
    void setServerId(String serverId);
    String getServerAddress();
    void setServerAddress(String serverAddress);
    int getServerPort();
    void setServerPort(int serverPort);
    int getSecurityType();
    void setSecurityType(int securityType);
    String getBindDN();
    void setBindDN(String bindDN);
    String getBindPassword();
    void setBindPassword(String bindPassword);
    String getBaseDN();
    void setBaseDN(String baseDN);
    boolean isValid();



    /** Whether both point at the same directory with the same connection and credentials. */
    default boolean isConfigEqual(LDAPServerConfigEntity other) {
        // A null other gives false. Objects.equals treats two nulls as equal, so two configs that
        // both lack a bind DN or password still match. Port and security type are compared by
        // value.
        return other != null
                && Objects.equals(getServerAddress(), other.getServerAddress())
                && getServerPort() == other.getServerPort()
                && getSecurityType() == other.getSecurityType()
                && Objects.equals(getBindDN(), other.getBindDN())
                && Objects.equals(getBindPassword(), other.getBindPassword())
                && Objects.equals(getBaseDN(), other.getBaseDN());
    }
}
