/*
 * Picks a concrete token refresher from the type of the supplied TokenData and delegates one
 * refresh to it. The constructor only stores its arguments. Each update call builds a new updater
 * from them and returns that updater's result. OAuth-typed data goes to an EAS updater, while
 * MSGraph-typed data goes to a REST updater that also receives the context and the Graph scope.
 */
package com.brivirix.hd3.data.network;

import android.content.Context;

import com.brivirix.hd3.data.network.oauth.EASTokenUpdater;
import com.brivirix.hd3.data.network.oauth.RestTokenUpdater;
import com.brivirix.hd3.data.network.oauth.TokenUpdater;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.oauth.TokenData;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.oauth.updater.ITokenUpdater;
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

public class ADALTokenUpdater implements ITokenUpdater {
    private final Context context;
    private final DomainFactory factory;
    private final ADALAuthPackedString auth;
    private final SecureString curAccessToken;
    private final long hostAuthId;
    private final String emailAddress;
    private final TokenData tokenData;
    /**
     * Passed on only to the EAS updater; the REST path does not receive it.
     */
    private final long accountId;
    /**
     * Forwarded unchanged to whichever updater is chosen.
     */
    private final boolean force;

    public ADALTokenUpdater(
            final Context context,
            final DomainFactory factory,
            final ADALAuthPackedString auth,
            final SecureString curAccessToken,
            final long accountId,
            final long hostAuthId,
            final String emailAddress,
            final TokenData tokenData,
            final boolean force) {
        this.context = context;
        this.factory = factory;
        this.auth = auth;
        this.curAccessToken = curAccessToken;
        this.accountId = accountId;
        this.hostAuthId = hostAuthId;
        this.emailAddress = emailAddress;
        this.tokenData = tokenData;
        this.force = force;
    }

    public NxAuthTokenUpdater.Result update() {
        TokenUpdater<NxAuthTokenUpdater.Result> updater;
        switch (tokenData.getType()) {
            case OAuth:
                updater = new EASTokenUpdater(factory, auth, curAccessToken, accountId, hostAuthId, emailAddress, force);
                break;
            case MSGraph:
                // The cast relies on MSGraph-typed data being a TokenData.Graph; otherwise it
                // throws ClassCastException.
                final TokenData.Graph graphInfo = (TokenData.Graph) tokenData;
                updater = new RestTokenUpdater(context, factory, auth, curAccessToken, hostAuthId, emailAddress, graphInfo.getScope(), force);
                break;
            default:
                // Any other type ends the call by throwing what NPDebug.shouldNotBeHere returns,
                // so no updater is built.
                throw NPDebug.shouldNotBeHere();
        }

        return updater.update();
    }
}
