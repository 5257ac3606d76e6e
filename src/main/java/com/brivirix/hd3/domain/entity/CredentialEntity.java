package com.brivirix.hd3.domain.entity;

import com.brivirix.hd3.domain.platform.cypher.SecureString;

public interface CredentialEntity {
    boolean isFullAccessGmail();
    String getProviderId();
    void setProviderId(String mProviderId);
    SecureString getAccessToken();
    void setAccessToken(SecureString mAccessToken);
    SecureString getRefreshToken();
    void setRefreshToken(SecureString mRefreshToken);
    long getExpiration();
    void setExpiration(long mExpiration);
    long getId();
    void setId(long l);

    default boolean isSaved() {
        return getId() > 0;
    }
}
