/*
 * Performs interactive sign-in through MSAL and removes accounts from a file-backed token cache.
 * An optional login hint, extra query parameters and claims are set on the instance before a
 * request, and authenticateRequest reads them each time it builds its parameters.
 * authenticateRequest first obtains the lazily created client, then blocks on the acquire future
 * and reports the outcome through the callback. The static clearTokensForUserId rebuilds a manager
 * from stored account data to clear one cached account or all of them.
 */
package com.brivirix.hd3.data.network.msal;

import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.microsoft.aad.msal4j.ClaimsRequest;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.MsalClientException;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.Prompt;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.oauth.schema.ADALConfig;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;

public class NxPromptAuthManager extends AbstractAuthManager {
    private final static String TAG = "NxPromptAuthManager";
    private static final String INVALID_PARAMETER = "invalid_param";
    private final FileManager fileManager;
    private final String clientId;
    private final String authorityUrl;
    private final String resourceId;
    private final String redirectUrl;

    /**
     * Optional request settings. Null leaves each one unset, and a value persists across later
     * requests on this instance.
     */
    private String loginHint = null;
    private Map<String, String> extraQueryParameters = null;
    private String claims = null;


    /**
     * Called only from clearTokensForUserId. resourceId stays null here, and the argument order
     * differs from the public constructor: clientId comes before authorityUrl.
     */
    private NxPromptAuthManager(final FileManager fileManager, final String clientId, final String authorityUrl, final String redirectUrl) {
        this.authorityUrl = authorityUrl;
        this.resourceId = null;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
        this.fileManager = fileManager;
    }

    public NxPromptAuthManager(final FileManager fileManager, final String authorityUrl, final String resourceId, final String clientId, final String redirectUrl) {
        this.authorityUrl = authorityUrl;
        this.resourceId = resourceId;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
        this.fileManager = fileManager;
    }

    public void setLoginHint(final String loginHint) {
        this.loginHint = loginHint;
    }

    public void setExtraQueryParameters(Map<String, String> extraQueryParameters) {
        this.extraQueryParameters = extraQueryParameters;
    }

    public void setClaims(final String claims) {
        this.claims = claims;
    }

    @Override
    public PublicClientApplication getAuthenticationContext() throws MsalException, MalformedURLException {
        if (authenticationContext == null) {
            ITokenCacheAccessAspect persistenceAspect = new TokenPersistence(fileManager.createMsalTokenFile());

            authenticationContext = PublicClientApplication.builder(clientId)
                    .authority(authorityUrl)
                    .setTokenCacheAccessAspect(persistenceAspect)
                    .build();
        }

        return authenticationContext;
    }

    /**
     * Returns the first account whose username equals the given one exactly, or null when the set
     * is empty or nothing matches.
     */
    private IAccount getAccountByUsername(Set<IAccount> accounts, String username) {
        if (accounts.isEmpty()) {
            return null;
        } else {
            for (IAccount account : accounts) {
                if (account.username().equals(username)) {
                    return account;
                }
            }

            return null;
        }
    }

    @Override
    public void removeCache(String userId) {
        // Accounts are read by waiting on the getAccounts future. Every failure, including a
        // failure to build the client, is only printed.
        try {
            PublicClientApplication authContext = getAuthenticationContext();
            Set<IAccount> accounts = authContext.getAccounts().get();
            IAccount account = getAccountByUsername(accounts, userId);
            // An unknown userId leaves the cache unchanged.
            if (account != null) {
                authContext.removeAccount(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAllCache() {
        // Requests removal of every cached account; errors are printed and not passed on.
        try {
            PublicClientApplication authContext = getAuthenticationContext();
            if (authContext != null) {
                Set<IAccount> accounts = authContext.getAccounts().get();
                for (IAccount account : accounts) {
                    authContext.removeAccount(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void authenticateRequest(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh, final MsalAuthenticationCallback authenticationCallback) {
        PublicClientApplication authContext;

        // If the client cannot be built, the caller gets invalid_param and no request is made.
        try {
            authContext = getAuthenticationContext();
        } catch (Exception e) {
            e.printStackTrace();
            if (authenticationCallback != null) {
                authenticationCallback.onError(new MsalClientException(INVALID_PARAMETER, "failed to create authentication context."));
            }
            return ;
        }

        // With forceRefresh true, Prompt.LOGIN asks the user for credentials again; otherwise the
        // user picks from known accounts.
        Prompt prompt = Prompt.SELECT_ACCOUNT;
        if (forceRefresh) {
            prompt = Prompt.LOGIN;
        }

        // The localhost URI given to the builder is replaced by redirectUrl below, so redirectUrl
        // decides where the reply goes.
        InteractiveRequestParameters.InteractiveRequestParametersBuilder parameterBuilder =
                InteractiveRequestParameters.builder(URI.create("http://localhost"));

        parameterBuilder.prompt(prompt);
        // This scope set is the same for every call and does not depend on resourceId or the
        // method arguments.
        final Set<String> scopes = Sets.newHashSet(
                "EAS.AccessAsUser.All",
                "EWS.AccessAsUser.All",
                "Mail.ReadWrite",
                "Files.ReadWrite",
                "OnlineMeetings.ReadWrite"
        );

        parameterBuilder.scopes(scopes);
        parameterBuilder.loginHint(loginHint);
        parameterBuilder.redirectUri(URI.create(redirectUrl));

        // Null or empty claims send no claims request; otherwise the text is parsed by
        // ClaimsRequest.formatAsClaimsRequest.
        ClaimsRequest claimsReq = null;
        if (!TextUtils.isEmpty(claims)) {
            claimsReq = ClaimsRequest.formatAsClaimsRequest(claims);
        }

        parameterBuilder.claims(claimsReq);
        parameterBuilder.extraQueryParameters(extraQueryParameters);

        try {

            // join() wraps failures in CompletionException, so an MsalException from the async
            // stage is checked in the CompletionException branch.
            final IAuthenticationResult result = authContext.acquireToken(parameterBuilder.build()).join();
            final String debug = Utils.getDebugInfo(result);
            LogTimber.tag(TAG).v("acquireToken(Activity) success.\n%s", debug);

            authenticationCallback.onSuccess(result);

        } catch (final MsalException e) {

            LogTimber.tag(TAG).w("acquireToken(Activity) failed. %s", e == null ? "-null-" : e.getMessage());
            // invalid_client goes to onAdminUiRequired instead of onError, so a callback that
            // keeps the default gets no notification at all.
            if ("invalid_client".equals(e.errorCode())) {

                authenticationCallback.onAdminUiRequired();
                return ;

            } else {
                authenticationCallback.onError(e);
            }
        } catch (CancellationException e) {
            authenticationCallback.onCancel();
        } catch (CompletionException e) {
            final Throwable cause = e.getCause();
            // Applies the same invalid_client mapping to the cause unwrapped from the
            // CompletionException. Any other cause is reported by passing the wrapper itself.
            if (cause instanceof MsalException && "invalid_client".equals(((MsalException) cause).errorCode())) {
                authenticationCallback.onAdminUiRequired();
            } else {
                authenticationCallback.onError(e);
            }
        } catch (Exception e) {
            authenticationCallback.onError(e);
        }
    }


    /**
     * Loads the account by id and its receive host auth. Only a Bearer host auth with a non-empty
     * extra1 is unpacked for the authority, user id and client id. A missing account, authority or
     * user id ends the call without touching the cache. With clearAll, every account in the token
     * file is removed; otherwise only the account whose username equals the stored user id is
     * removed. Exceptions are printed and swallowed.
     */
    public static void clearTokensForUserId(final DomainFactory factory, final long accountId, boolean clearAll) {
        try {
            final AccountRepository accountRepository = factory.getAccountRepository();
            final HostAuthRepository hostAuthRepository = factory.getHostAuthRepository();

            final AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                LogTimber.tag(TAG).d("account not found. %d", accountId);
                return;
            }

            final HostAuthEntity hostAuth = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeyRecv());
            ADALAuthPackedString packed = null;

            if (hostAuth != null && "Bearer".equals(hostAuth.getType()) && !TextUtils.isEmpty(hostAuth.getExtra1())) {
                packed = new ADALAuthPackedString(hostAuth.getExtra1().toInsecureString());
            }

            final String authorityUrl = packed == null ? null : packed.getAuthorityUrl();
            final String userId = packed == null ? null : packed.getUserId();
            final String clientId = packed == null ? null : packed.getClientId();
            // The redirect URI comes from the default config, not from the stored data.
            final String redirectUrl = ADALConfig.DEFAULT.getRedirectUri();

            if (TextUtils.isEmpty(authorityUrl) || TextUtils.isEmpty(userId)) {
                LogTimber.tag(TAG).d("invalid param. %s, %s", authorityUrl, userId);
                return;
            }

            final NxPromptAuthManager authMgr = new NxPromptAuthManager(factory.getFileManager(), clientId, authorityUrl, redirectUrl);
            if (clearAll) {
                authMgr.removeAllCache();
            } else {
                authMgr.removeCache(userId);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
