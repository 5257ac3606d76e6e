package com.brivirix.hd3.domain.entity;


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
}
