/*
 * Acquires tokens silently, with no user interaction, for an account already in the file-backed
 * MSAL cache. The constructor fixes the scope set once. authenticateRequest then takes a lock
 * shared by all instances, so only one silent request runs at a time. It finds the cached account
 * by a prefix of its home account id and reports the result, or an MsalClientException, through
 * the callback.
 */
package com.brivirix.hd3.data.network.msal;

import android.content.Context;

import com.google.common.collect.Sets;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.MsalClientException;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.SilentParameters;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.GraphScopes;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Set;

public class NxSilentAuthManager extends AbstractAuthManager {
    private final static String TAG = "NxSilentAuthManager";

    private final FileManager fileManager;
    private final String authorityUrl;
    private final Context context;
    private final Set<String> scopes;
    private final String clientId;
    private final String refreshToken;

    /**
     * Static lock shared by every instance; requests started on separate connect threads wait here
     * in turn.
     */
    private static final Object sSyncObject = new Object();


    public NxSilentAuthManager(
            final FileManager fileManager,
            final Context context,
            final String authorityUrl,
            final String resourceId,
            final String clientId,
            final String userId,
            final List<String> scopeList,
            final List<String> essentialScopeList,
            final SecureString accessToken,
            final String refreshToken) {

        this.fileManager = fileManager;
        this.context = context;
        this.clientId = clientId;
        this.authorityUrl = authorityUrl;
        this.refreshToken = refreshToken;

        // A list with more than one scope goes through GraphScopes, together with the current
        // access token and the essential scopes. A list with one scope, or an empty list, is used
        // as is. A null list falls back to resourceId as the only scope, and a null resourceId
        // then throws.
        if (scopeList != null && scopeList.size() > 1) {

            GraphScopes scopes = new GraphScopes(accessToken, scopeList, essentialScopeList);
            this.scopes = Sets.newHashSet(scopes.getScopes());

        } else if (scopeList != null) {

            this.scopes = Sets.newHashSet(scopeList);

        } else {

            if (resourceId == null) {
                throw NPDebug.shouldNotBeHere();
            }
            this.scopes = Sets.newHashSet(resourceId);
        }
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public PublicClientApplication getAuthenticationContext() throws MsalException, MalformedURLException {
        // Built once per instance and cached; the TokenPersistence aspect ties the token cache to
        // the file from createMsalTokenFile.
        if (authenticationContext == null) {
            ITokenCacheAccessAspect persistenceAspect = new TokenPersistence(fileManager.createMsalTokenFile());

            authenticationContext = PublicClientApplication.builder(clientId)
                    .authority(authorityUrl)
                    .setTokenCacheAccessAspect(persistenceAspect)
                    .build();
        }

        return authenticationContext;
    }

    @Override
    public void removeCache(String userId) {

    }

    @Override
    public void removeAllCache() {

    }

    private void authenticateRequestSync(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh, final MsalAuthenticationCallback authenticationCallback) {
        PublicClientApplication authContext;

        try {
            authContext = getAuthenticationContext();
        } catch (Exception e) {
            e.printStackTrace();
            if (authenticationCallback != null) {
                authenticationCallback.onError(new MsalClientException("invalid_parameter", "failed to create authentication context."));
            }
            return ;
        }

        try {
            // A failure while reading the cached accounts lands in the outer catch and is reported
            // as unknown_error with its message.
            LogTimber.tag(TAG).v("silent token request: %s", upn);

            Set<IAccount> accounts = authContext.getAccounts().get();
            IAccount account = getAccountByUsername(accounts, userId);

            if (scopes == null) {
                throw NPDebug.shouldNotBeHere();
            }

            // Without a cached account there is nothing to refresh silently, so the request ends
            // with invalid_parameter.
            if (account == null) {
                authenticationCallback.onError(new MsalClientException("invalid_parameter", "failed to create authentication context. (account not found"));
                return ;
            }

            final SilentParameters.SilentParametersBuilder builder = SilentParameters.builder(scopes, account);

            try {
                // Blocks on the future. A null result is reported as unknown_error, and exceptions
                // from the wait are converted by getException.
                final IAuthenticationResult result = authContext.acquireTokenSilently(builder.build()).get();
                if (result == null) {
                    if (authenticationCallback != null) {
                        authenticationCallback.onError(new MsalClientException("unknown_error", "authenticationCallback should not be null"));
                    }
                    return ;
                }

                if (authenticationCallback != null) {
                    authenticationCallback.onSuccess(result);
                }

            } catch (Exception e) {

                e.printStackTrace();
                if (authenticationCallback == null) return ;

                authenticationCallback.onError(getException(e));
            }

        } catch (Exception e) {

            authenticationCallback.onError(new MsalClientException("unknown_error", e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Matches by prefix of the home account id, so a userId of "abc" matches an id such as
     * "abc.def". The first match in the set's iteration order wins.
     */
    private IAccount getAccountByUsername(Set<IAccount> accounts, String username) {
        if (accounts.isEmpty()) {
            return null;
        } else {
            for (IAccount account : accounts) {
                if (account.homeAccountId().startsWith(username)) {
                    return account;
                }
            }

            return null;
        }
    }

    @Override
    public void authenticateRequest(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh,
                                    final MsalAuthenticationCallback authenticationCallback) {
        // The shared lock is held for the whole request, including the blocking waits, so later
        // callers queue behind a slow one.
        synchronized (sSyncObject) {
            authenticateRequestSync(upn, userId, authMode, forceRefresh, authenticationCallback);
        }
    }
}
