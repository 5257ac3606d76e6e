/*
 * Holds one stored credential: a provider id, access and refresh tokens kept as SecureString, an
 * expiration value and a row id. Equality uses the provider, both tokens and the expiration, so
 * two instances with different ids but the same tokens compare equal. EMPTY is a shared
 * placeholder with id -1, an empty provider, empty tokens and expiration 0.
 */
package com.brivirix.hd3.data.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Objects;
import com.brivirix.hd3.domain.entity.CredentialEntity;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;

public class CredentialProxy implements CredentialEntity {
    /**
     * isFullAccessGmail matches only the exact "gmail" value, so "gmail_sign_in" and the
     * restricted ids give false.
     */
    public static final String GMAIL_FULL_ACCESS_PROVIDER_ID = "gmail";
    public static final String GMAIL_RESTRICTED_ACCESS_PROVIDER_ID = "gmail_mail";
    public static final String GMAIL_SIGN_IN_FULL_ACCESS_PROVIDER_ID = "gmail_sign_in";
    public static final String GMAIL_SIGN_IN_RESTRICTED_ACCESS_PROVIDER_ID = "gmail_mail_sign_in";

    public static final String PROVIDER_COLUMN = "provider";
    public static final String ACCESS_TOKEN_COLUMN = "accessToken";
    public static final String REFRESH_TOKEN_COLUMN = "refreshToken";
    public static final String EXPIRATION_COLUMN = "expiration";

    /**
     * A single instance built once and shared; its setters are public, so any change made through
     * them is seen by every user of EMPTY.
     */
    public static final CredentialProxy EMPTY = new CredentialProxy(-1, "", SecureStringKt.toSecureString(""), SecureStringKt.toSecureString(""), 0);

    /**
     * The unique ID of the credential.
     */
    private long mId = -1;

    /**
     * The provider id.
     */
    private String mProviderId;
    private SecureString mAccessToken;

    private SecureString mRefreshToken;

    private long mExpiration;
    public static Uri CONTENT_URI;

    private Context mContext;

    public boolean isFullAccessGmail() {
        // TextUtils.equals treats two nulls as equal and a single null as unequal, so a credential
        // with no provider id returns false.
        return TextUtils.equals(getProviderId(), GMAIL_FULL_ACCESS_PROVIDER_ID);
    }

    @Override
    public String getProviderId() {
        return mProviderId;
    }

    @Override
    public void setProviderId(String mProviderId) {
        this.mProviderId = mProviderId;
    }

    @Override
    public SecureString getAccessToken() {
        return mAccessToken;
    }

    @Override
    public void setAccessToken(SecureString mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    @Override
    public SecureString getRefreshToken() {
        return mRefreshToken;
    }

    @Override
    public void setRefreshToken(SecureString mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    @Override
    public long getExpiration() {
        return mExpiration;
    }

    @Override
    public void setExpiration(long mExpiration) {
        this.mExpiration = mExpiration;
    }

    public CredentialProxy() {
    }

    /**
     * The id argument is assigned to mId; EMPTY is built with -1.
     */
    public CredentialProxy(long id, String providerId, SecureString accessToken, SecureString refreshToken, long expiration) {
        setId(id);
        setProviderId(providerId);
        setAccessToken(accessToken);
        setRefreshToken(refreshToken);
        setExpiration(expiration);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. mId is not compared, so the same credential loaded under
        // two ids counts as equal.
        if (!(o instanceof CredentialProxy)) {
            return false;
        }
        final CredentialProxy that = (CredentialProxy) o;
        return TextUtils.equals(getProviderId(), that.getProviderId()) &&
                TextUtils.equals(getAccessToken(), that.getAccessToken()) &&
                TextUtils.equals(getRefreshToken(), that.getRefreshToken()) &&
                getExpiration() == that.getExpiration();
    }

    @Override
    public int hashCode() {
        // Uses only the tokens and the expiration and leaves the provider id out. Equal objects
        // still get equal hash codes, because equals compares these same three values.
        return Objects.hashCode(getAccessToken(), getRefreshToken(), getExpiration());
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long l) {
        this.mId = l;
    }
}
