/*
 * Turns a packed authentication string into the matching ITokenUpdater. NxAuthPackedStringFactory
 * parses the string, and the concrete type of the result decides the updater. The types are
 * checked in this order: ADAL, plain OAuth, then NFAL.
 */
package com.brivirix.hd3.data.network;

import android.content.Context;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.manager.NFALManager;
import com.brivirix.hd3.domain.oauth.TokenData;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.oauth.schema.AbstractAuthPackedString;
import com.brivirix.hd3.domain.oauth.schema.NFALPackedString;
import com.brivirix.hd3.domain.oauth.schema.NxAuthPackedStringFactory;
import com.brivirix.hd3.domain.oauth.schema.OAuthPackedString;
import com.brivirix.hd3.domain.oauth.updater.ITokenUpdateFactory;
import com.brivirix.hd3.domain.oauth.updater.ITokenUpdater;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

public class NxTokenUpdateFactory implements ITokenUpdateFactory {
    private final DomainFactory factory;

    public NxTokenUpdateFactory(DomainFactory factory) {
        this.factory = factory;
    }

    @Override
    public ITokenUpdater getTokenUpdater(
            Context context,
            SecureString authPackedString,
            SecureString curAccessToken,
            long hostAuthId,
            long accountId,
            String emailAddress,
            TokenData tokenType,
            boolean force) {
        // A new parser is built on each call; nothing is cached between calls.
        final NxAuthPackedStringFactory authFactory = new NxAuthPackedStringFactory();
        final AbstractAuthPackedString authObj = authFactory.get(authPackedString);

        // When parsing yields null, or a type not matched below, the method returns null, so
        // callers must handle a missing updater.
        if (authObj != null) {
            if (authObj instanceof ADALAuthPackedString) {
                ITokenUpdater updater = new ADALTokenUpdater(context, factory, (ADALAuthPackedString) authObj, curAccessToken,
                        accountId, hostAuthId, emailAddress, tokenType, force);
                return updater;
            } else if (authObj instanceof OAuthPackedString) {
                // The plain OAuth updater uses only the parsed auth, hostAuthId and force.
                // Context, access token, account id, email and token type are not passed to it.
                ITokenUpdater updater = new OAuthTokenUpdater(factory, (OAuthPackedString) authObj, hostAuthId, force);
                return updater;
            } else if (authObj instanceof NFALPackedString) {
                // NFAL updaters are built by the manager obtained from the DomainFactory rather
                // than constructed here.
                final NFALManager nfalManager = factory.getNFALManager();
                return nfalManager.createTokenUpdater((NFALPackedString) authObj,
                        emailAddress, hostAuthId, accountId, tokenType, force);
            }
        }

        return null;
    }
}
