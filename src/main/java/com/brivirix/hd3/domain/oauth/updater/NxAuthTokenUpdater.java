/*
 * Runs one token refresh for an account. The constructor only stores its inputs. run hands all of
 * them to the ITokenUpdateFactory, which picks the updater for the kind of stored sign-in string,
 * and returns that updater's Result. Nothing is cached, so each run asks the factory again. A null
 * from the factory or from the updater comes back as null.
 */
package com.brivirix.hd3.domain.oauth.updater;

import android.content.Context;

import com.brivirix.hd3.domain.oauth.TokenData;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

/**
 * Refreshes an account's tokens: the factory picks the updater for the kind of its stored sign-in string,
 * and {@link #run()} runs it.
 */
public class NxAuthTokenUpdater {
    private final Context context;
    private final ITokenUpdateFactory factory;
    private final SecureString authPackedString;
    private final SecureString accessToken;
    private final long hostAuthId;
    private final long accountId;
    private final String emailAddress;
    private final TokenData tokenData;
    /**
     * Passed to the factory unchanged; this class never reads force, tokenData or the ids itself.
     */
    private final boolean force;

    public NxAuthTokenUpdater(Context context, ITokenUpdateFactory factory, SecureString authPackedString,
                              SecureString accessToken, long hostAuthId, long accountId, String emailAddress,
                              TokenData tokenData, boolean force) {
        this.context = context;
        this.factory = factory;
        this.authPackedString = authPackedString;
        this.accessToken = accessToken;
        this.hostAuthId = hostAuthId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.tokenData = tokenData;
        this.force = force;
    }

    /** The refreshed sign-in, or null when the sign-in string is of no known kind or the refresh failed. */
    public Result run() {
        ITokenUpdater updater = factory.getTokenUpdater(context, authPackedString, accessToken, hostAuthId,
                accountId, emailAddress, tokenData, force);
        return updater == null ? null : updater.update();
    }

    /** A refresh's outcome: the new sign-in string (null when it didn't change) and access token. */
    public static class Result {
        /**
         * The updater the factory picked decides both values; this class only carries them to the
         * caller.
         */
        private final SecureString authPackedString;
        private final SecureString accessToken;

        public Result(SecureString authPackedString, SecureString accessToken) {
            this.authPackedString = authPackedString;
            this.accessToken = accessToken;
        }

        public SecureString getAuthPackedString() {
            return authPackedString;
        }

        public SecureString getAccessToken() {
            return accessToken;
        }
    }
}
