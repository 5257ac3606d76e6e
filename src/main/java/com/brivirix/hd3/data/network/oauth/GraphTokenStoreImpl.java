/*
 * Stores Microsoft Graph access tokens, or token errors, for a single host-auth row through the
 * host-auth repository. Both methods write nothing when hostAuthId is zero or negative.
 * emailAddress is used only in log messages.
 */
package com.brivirix.hd3.data.network.oauth;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.model.GraphToken;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;
import com.brivirix.hd3.domain.repository.HostAuthRepository;

public class GraphTokenStoreImpl implements GraphTokenStore {
    @NonNull private final Context context;
    private final long hostAuthId;
    @NonNull private final HostAuthRepository hostAuthRepo;

    @Nullable
    private final String emailAddress;

    public GraphTokenStoreImpl(@NonNull final Context context,
                               @NonNull final DomainFactory factory,
                               final long hostAuthId,
                               @Nullable final String emailAddress) {
        this.context = context;
        this.hostAuthId = hostAuthId;
        this.hostAuthRepo = factory.getHostAuthRepository();
        this.emailAddress = emailAddress;
    }

    /**
     * Wraps the access token and its expiry, as epoch milliseconds from expiresOnDate().getTime(),
     * in a GraphToken and stores it. Any exception while building or storing the token is recorded
     * as a token error instead, using its message or "unknown" when the message is null.
     */
    @Override
    public void updateToken(@NonNull IAuthenticationResult result) {
        if (hostAuthId <= 0) {
            // update 하지 않음
            return;
        }

        try {
            GraphToken graphToken =
                    new GraphToken(SecureStringKt.toSecureString(result.accessToken()), result.expiresOnDate().getTime());

            hostAuthRepo.updateGraphToken(hostAuthId, graphToken);

            LogTimber.tag("RestTokenUpdater").i("provideToken updated %s [Graph]", emailAddress);
        } catch (Exception e) {
            hostAuthRepo.updateTokenError(hostAuthId, e.getMessage() == null ? "unknown" : e.getMessage());
            LogTimber.tag("RestTokenUpdater").wtf(e, "failed to update a token [%s]\n", emailAddress);
        }
    }

    /**
     * The emailAddress parameter shadows the field and is used only for the log line. A null
     * exception is stored as "unknown error", and a null message as an empty string.
     */
    @Override
    public void updateErrorToken(@NonNull String emailAddress, @Nullable Exception e) {
        if (hostAuthId <= 0) {
            // update 하지 않음
            return;
        }

        final ContentValues cv = new ContentValues();

        final String msg = e == null ? "unknown error" : e.getMessage();

        hostAuthRepo.updateTokenError(hostAuthId, msg != null ? msg : "");

        LogTimber.tag("RestTokenUpdater").wtf(e, "failed to update a token [%s]\n", emailAddress);
    }
}
