/*
 * Turns the asynchronous silent token request into a blocking call. update decodes the current
 * access token to decide whether a new token is needed. If one is needed, it starts the request
 * through connect and waits on a one-slot queue that the callback fills. It then hands the result,
 * the exception or a timeout error to the caller's IAuthCallback.
 */
package com.brivirix.hd3.data.network.msal;

import android.content.Context;

import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.adal.NxJWTDecoder;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import so.rework.app.desktop.BuildConfig;

public class NxSilentSyncAuthManager {

    final static String TAG = NxSilentSyncAuthManager.class.getSimpleName();

    final Context context;
    final NxSilentAuthManager authManager;

    /**
     * Longest wait for a result, in milliseconds.
     */
    private static final long MAXIMUM_WAIT_MILLIS = 30000;
    /**
     * A token is kept while its remaining lifetime in seconds is above this value; at 0, any
     * unexpired token is kept.
     */
    private static final long MINIMUM_TOKEN_TTL_SEC = 0;


    public NxSilentSyncAuthManager(final Context context, final NxSilentAuthManager authManager) {
        this.context = context;
        this.authManager = authManager;
    }

    /**
     * 토큰 획득 결과가 도착하거나 대기 시간이 끝날 때까지 블록한 뒤 callback 으로 결과를 전달한다.
     */
    public void update(final String curAccessToken, final IAuthCallback callback, final boolean force) {
        final ADALTokenAcquireConfig config = getADALTokenAcquireConfig(curAccessToken);

        // Unless forced, a still-valid token returns at once with onSuccess(null), meaning no new
        // token was fetched.
        if (!force && config.getAuthMode() == AuthMode.AUTH_BYPASS) {
            callback.onSuccess(null);
            return;
        }

        // With capacity one, the callback's offer never blocks the worker thread, and only the
        // first outcome is kept.
        final BlockingQueue<Object> block = new ArrayBlockingQueue<>(1);

        LogTimber.tag(TAG).i("[try] access token acquired (force:%b)", force);

        authManager.connect(config.getUpn(), config.getUserId(), config.getAuthMode(), config.getForceRefresh(), new MsalAuthenticationCallback() {
            @Override
            public void onCancel() {
                block.offer((Object) null);
            }

            @Override
            public void onSuccess(IAuthenticationResult result) {
                block.offer(result);
            }

            @Override
            public void onError(Exception exc) {
                LogTimber.tag(TAG).v("unexpected. but ignorable.\n%s", exc == null ? "-null" : exc.getMessage());
                block.offer((Object) exc);
            }
        });

        Object result = null;
        try {
            // 결과가 큐에 들어오거나 대기 시간이 지날 때까지 기다린다.
            result = block.poll(MAXIMUM_WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A timed-out or interrupted wait leaves result null, which ends in the generic error
        // below.
        if (result instanceof IAuthenticationResult) {
            callback.onSuccess((IAuthenticationResult) result);

        } else if (result instanceof Exception) {
            callback.onError((Exception) result);

        } else if (result == null)  {
            callback.onError(new Exception("unknown error in token acquiring"));
        }

        try {
            // Drops any element still queued, so nothing is left in the queue once update returns.
            if (!block.isEmpty()) block.remove();
        } catch (Exception e) {

        }
    }

    /**
     * Seconds from currentTime to expireOn. A missing or non-numeric expireOn yields 0, which
     * later selects AUTH_SILENT.
     */
    private long untilExpire(final String expireOn, long currentTime) {
        long ex = 0;
        try {
            ex = Long.valueOf(expireOn) - currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ex;
    }

    /**
     * Reads the upn, oid and exp claims, where exp is in seconds since the epoch and is compared
     * with the current time in seconds. For example, exp 1000 at time 940 leaves 60 seconds, which
     * is above the threshold of 0, so the mode is AUTH_BYPASS. exp 900 at time 940 leaves -40, so
     * the mode is AUTH_SILENT.
     */
    protected ADALTokenAcquireConfig getADALTokenAcquireConfig(final String currentAccessToken) {
        NxJWTDecoder jwtDecoder = new NxJWTDecoder(currentAccessToken).decode();

        final String upn = jwtDecoder.get("upn");
        final String oid = jwtDecoder.get("oid");

        final String expireOn = jwtDecoder.get("exp");
        final long currentTime = System.currentTimeMillis() / 1000;

        final long remained = untilExpire(expireOn, currentTime);

        final AuthMode authMode;
        if (remained > 0) {
            if (remained > MINIMUM_TOKEN_TTL_SEC) {

                authMode = AuthMode.AUTH_BYPASS;

            } else {

                authMode = AuthMode.AUTH_SILENT;
            }
        } else {
            authMode = AuthMode.AUTH_SILENT;
        }

        // forceRefresh is true exactly when the mode is AUTH_BYPASS.
        final boolean forceRefresh = AuthMode.AUTH_BYPASS == authMode;
        final ADALTokenAcquireConfig config = new ADALTokenAcquireConfig(upn, oid, authMode, forceRefresh);

        // Debug builds log both times as dates; other builds log the raw numbers.
        if (BuildConfig.DEBUG) {
            LogTimber.tag(TAG).v("%s:%s, token ttl=%d [%s, %s] %s",
                    upn, oid, remained,
                    new Date(currentTime * 1000),
                    new Date(Long.parseLong(expireOn) * 1000),
                    config.toString());

        } else {
            LogTimber.tag(TAG).v("%s:%s, token ttl=%d [%s, %d] %s", upn, oid, remained, expireOn, currentTime, config.toString());
        }

        return config;
    }
}
