/*
 * Base for the MSAL token managers. Subclasses supply the lazily built PublicClientApplication,
 * cache removal and the actual token request, while the base runs that request off the caller's
 * thread and turns failures into an MsalClientException. The authenticationContext field is state
 * that subclasses fill on first use and reuse afterwards.
 */
package com.brivirix.hd3.data.network.msal;

import com.microsoft.aad.msal4j.MsalClientException;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.brivirix.hd3.LogTimber;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutionException;

import so.rework.app.desktop.BuildConfig;

public abstract class AbstractAuthManager {
    private final static String TAG = AbstractAuthManager.class.getSimpleName();

    protected PublicClientApplication authenticationContext;
    private final static boolean DEBUG = BuildConfig.DEBUG;
    private static final String BROKER_USER = "BrokerUser";
    private static final String NOT_BROKER_USER = "NotBrokerUser";

    public abstract PublicClientApplication getAuthenticationContext() throws MsalException, InterruptedException, ExecutionException, MalformedURLException ;

    public abstract void removeCache(final String userId);

    public abstract void removeAllCache();

    public abstract void authenticateRequest(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh, final MsalAuthenticationCallback authenticationCallback);

    public void connect(final String upn, final String userId, final AuthMode authMode, final boolean forceRefresh, final MsalAuthenticationCallback authenticationCallback) {
        LogTimber.tag(TAG).v("connect()");

        // authenticateRequest runs on a new thread for each call, so connect returns at once and
        // the callback fires on that worker thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                authenticateRequest(upn, userId, authMode, forceRefresh, authenticationCallback);
            }
        }).start();
    }

    /**
     * Keeps the error code and message of an MsalException. Null or any other exception becomes
     * unknown_error, with an empty message for null.
     */
    protected MsalClientException getException(Exception e) {
        MsalClientException ex;

        if (e == null) {
            ex = new MsalClientException("unknown_error", "");
        } else if (e instanceof MsalException) {
            ex = new MsalClientException(((MsalException) e).errorCode(), e.getMessage());
        } else {
            ex = new MsalClientException("unknown_error", e.getMessage());
        }

        return ex;
    }
}
