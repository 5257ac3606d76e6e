/*
 * A keyed string property stored per account, linked by account key, with its own row id.
 */
package com.brivirix.hd3.domain.entity;


public interface AccountExtEntity {
    long getAccountKey();
    void setAccountKey(long accountKey);
    String getPropertyKey();
    void setPropertyKey(String key);
    String getPropertyData();
    void setPropertyData(String data);
    long getId();
    void setId(long id);
}
