/*
 * Refreshes an Exchange ActiveSync access token silently and stores the outcome for one host-auth
 * row. update() passes the current access token to the silent sync manager with this object as the
 * callback. The manager reports back through onSuccess or onError: onSuccess stores the new tokens
 * in the host-auth repository and sets updatedResult, while onError records the error message
 * instead. update() returns whatever updatedResult holds once the manager call has returned.
 */
package com.brivirix.hd3.data.network.oauth;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.network.msal.IAuthCallback;
import com.brivirix.hd3.data.network.msal.NxSilentAuthManager;
import com.brivirix.hd3.data.network.msal.NxSilentSyncAuthManager;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.adal.NxJWTDecoder;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;
import com.brivirix.hd3.domain.repository.HostAuthRepository;

import java.util.List;

public class EASTokenUpdater implements IAuthCallback, TokenUpdater<NxAuthTokenUpdater.Result> {
    private static final String TAG = "EASTokenUpdater";
    private final long hostAuthId;
    private final SecureString curAccessToken;
    private final ADALAuthPackedString auth;
    private final NxSilentSyncAuthManager syncAuthMgr;
    private final boolean force;
    private final long accountId;
    private final String emailAddress;
    private final Context context;
    private final HostAuthRepository hostAuthRepo;
    private final DomainFactory factory;

    /**
     * Set only in onSuccess, and only when a non-empty token that differs from the current one
     * arrives; otherwise it stays null.
     */
    private NxAuthTokenUpdater.Result updatedResult;

    public EASTokenUpdater(@NonNull DomainFactory factory,
            @NonNull ADALAuthPackedString auth,
            @NonNull SecureString curAccessToken,
            final long accountId,
            final long hostAuthId,
            @Nullable final String emailAddress,
            final boolean force) {
        this.factory = factory;
        this.context = factory.getContext();
        this.accountId = accountId;
        this.hostAuthRepo = factory.getHostAuthRepository();
        // The scopes requested for the silent refresh. They are handed to the manager together
        // with the authority URL, client id, user id, current access token and refresh token, all
        // taken from the packed auth string.
        final List<String> scopes_eas = Lists.newArrayList(
                "EAS.AccessAsUser.All",
                "EWS.AccessAsUser.All",
                "Mail.ReadWrite",
                "Files.ReadWrite",
                "OnlineMeetings.ReadWrite");

        NxSilentAuthManager authMgr = new NxSilentAuthManager(factory.getFileManager(), context, auth.getAuthorityUrl(),
                null, auth.getClientId(), auth.getUserId(), scopes_eas, null, curAccessToken, auth.getRefreshToken());

        // update() calls this wrapper, not the inner manager directly.
        this.syncAuthMgr = new NxSilentSyncAuthManager(context, authMgr);

        this.auth = auth;
        this.curAccessToken = curAccessToken;
        this.hostAuthId = hostAuthId;
        this.emailAddress = emailAddress;
        this.force = force;
    }

    @Override
    public void onSuccess(IAuthenticationResult result) {
        // A null result is treated like an empty token: nothing is stored and updatedResult stays
        // unchanged.
        final String newAccessToken = result == null ? null : result.accessToken();
        if (TextUtils.isEmpty(newAccessToken)) {
            return;
        }

        // When the returned token equals the current one, nothing is written and no result is
        // produced.
        if (curAccessToken.equals(newAccessToken)) {
            // ignore
            return;
        }

        final String refreshToken = null;

        // The packed auth string is rebuilt through updateRefreshToken with a null refresh token.
        // That packed string is what gets stored and returned as the refresh-token value.
        final SecureString newRefreshToken = SecureStringKt.toSecureString(ADALAuthPackedString.updateRefreshToken(auth.getString(), refreshToken));

        final SecureString newAccessTokenS = SecureStringKt.toSecureString(newAccessToken);

        LogTimber.tag(TAG, accountId)
                .i("access token acquired (force:%b)", force);

        updatedResult = new NxAuthTokenUpdater.Result(newRefreshToken, newAccessTokenS);

        // Persists the packed string and the new access token for hostAuthId; the last argument is
        // passed as null.
        hostAuthRepo.updateToken(hostAuthId, newRefreshToken, newAccessTokenS, null);
    }

    @Override
    public void onError(Exception e) {
        // The user shown in the failure log is the token's "upn" claim. If there is no current
        // token, or the claim is empty, it falls back to emailAddress, which may itself be null.
        String user = TextUtils.isEmpty(curAccessToken) ? "" : new NxJWTDecoder(curAccessToken.toInsecureString()).get("upn");
        if (TextUtils.isEmpty(user)) {
            user = emailAddress;
        }

        final ContentValues cv = new ContentValues();

        final String msg = e == null ? "unknown error" : e.getMessage();

        // A null exception is recorded as "unknown error", and an exception with a null message is
        // recorded as an empty string.
        hostAuthRepo.updateTokenError(hostAuthId, msg != null ? msg : "");
        LogTimber.tag(TAG).wtf("failed to update a token [" + user + "]\n", e);
    }

    /**
     * Blocks only as long as syncAuthMgr.update does, then returns updatedResult as it stands at
     * that moment.
     */
    @Override
    public NxAuthTokenUpdater.Result update() {
        // need to sync
        syncAuthMgr.update(curAccessToken.toInsecureString(), this, force);

        return updatedResult;
    }
}
