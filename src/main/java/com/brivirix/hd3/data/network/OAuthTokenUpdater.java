/*
 * Refreshes an OAuth access token when it is near expiry or when forced, and records the outcome
 * for the host auth entry. update reads the email, provider, refresh token and expiry from the
 * packed string and computes the seconds left. On success it rewrites the packed string with the
 * new refresh token and expiry and stores it with the new access token. On failure it stores an
 * error phrase instead.
 */
package com.brivirix.hd3.data.network;

import android.content.Context;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.authentication.OAuthRefreshTokenRequester;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.oauth.AuthenticationResult;
import com.brivirix.hd3.domain.oauth.schema.OAuthPackedString;
import com.brivirix.hd3.domain.oauth.updater.ITokenUpdater;
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;
import com.brivirix.hd3.domain.repository.HostAuthRepository;

public class OAuthTokenUpdater implements ITokenUpdater {
    private static final String TAG = "OAUTH";

    /**
     * Thirty minutes in seconds (1800); tokens with less time left are refreshed.
     */
    private static final long MINIMUM_TOKEN_TTL_SEC = 60 * 30;
    private final Context context;
    private final DomainFactory factory;
    private final OAuthPackedString auth;
    private final long hostAuthId;
    private final boolean force;

    public OAuthTokenUpdater(
            final DomainFactory factory,
            final OAuthPackedString auth,
            final long hostAuthId,
            final boolean force) {
        this.context = factory.getContext();
        this.factory = factory;
        this.auth = auth;
        this.hostAuthId = hostAuthId;
        this.force = force;
    }

    @Override
    public NxAuthTokenUpdater.Result update() {
        // Stays null when the refresh is skipped or the request fails, so callers get null in both
        // cases.
        NxAuthTokenUpdater.Result result = null;
        final OAuthRefreshTokenRequester cmd =
                new OAuthRefreshTokenRequester(factory);

        final String email = auth.getEmailAddress();
        final String providerId = auth.getProviderId();
        final SecureString refreshToken = SecureStringKt.toSecureString(auth.getRefreshToken());
        final String expire = auth.getExpire();
        final long currentSecond = System.currentTimeMillis() / 1000L;
        final long ttl = untilExpire(expire, currentSecond);

        if (force || isTokenUpdateNeeded(ttl)) {
            final HostAuthRepository repo = factory.getHostAuthRepository();

            try {
                final AuthenticationResult ret = cmd.requestRefresh(
                        context, email, providerId, refreshToken);
                final String newExpire = OAuthPackedString.convertToJWTExpireTime(ret.mExpiresInSeconds);
                // This local shadows the auth field; this.auth still supplies the original packed
                // string that receives the new refresh token and expiry.
                final SecureString auth = SecureStringKt.toSecureString(OAuthPackedString.updateRefreshToken(this.auth.getString(), ret.mRefreshToken.toInsecureString(), newExpire));

                // The result is set before the repository write. If that write throws, the catch
                // records an error, yet the new tokens are still returned.
                result = new NxAuthTokenUpdater.Result(auth, ret.mAccessToken);

                // update new auth info.
                repo.updateToken(hostAuthId, auth, ret.mAccessToken, null);
            } catch (Exception err) {
                String errPhrase = err.getMessage();
                // Exceptions without a message are stored as "unknown".
                if (errPhrase == null) {
                    errPhrase = "unknown";
                }

                // update failed, then 'errPhrase' will be stored in the HostAuth table.
                repo.updateTokenError(hostAuthId, errPhrase);

                LogTimber.tag(TAG).wtf("failed to update a token [" + email + "]\n", err);
            }
        } else {
            LogTimber.tag(TAG).v("[%s] bypass the token refreshing. ttl=%d ms", email, ttl);
        }

        return result;
    }

    private boolean isTokenUpdateNeeded(long remainedTTL) {
        // Example: an expiry 1000 seconds away gives 1800 > 1000, so a refresh runs; 3600 seconds
        // away skips it. An expired token gives a negative value and always triggers a refresh.
        return MINIMUM_TOKEN_TTL_SEC > remainedTTL;
    }

    private long untilExpire(
            final String expire,
            long current) {
        final String secEnd = expire;
        final String secNow = Long.toString(current);
        long ret = 0L;

        try {
            // If either value fails to parse, including a null expiry, the exception is caught and
            // 0 is returned. That is below the minimum, so a refresh runs.
            ret = Long.valueOf(secEnd) - Long.valueOf(secNow);
        } catch (Exception err) {
            err.printStackTrace();
        }

        return ret;
    }
}
