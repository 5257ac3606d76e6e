/*
 * Single entry point that picks a token requester on each call. Access-code exchanges always go to
 * a new OAuthAccessTokenRequester. Refresh requests go to the NFAL manager's authenticator when
 * NFAL.isProvider matches the id, and otherwise to a new OAuthRefreshTokenRequester. Only the
 * factory is kept, so no other state is shared between calls.
 */
package com.brivirix.hd3.data.authentication;

import android.content.Context;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.oauth.AuthenticationResult;
import com.brivirix.hd3.domain.oauth.IOAuthAccessTokenRequester;
import com.brivirix.hd3.domain.oauth.IOAuthRefreshTokenRequester;
import com.brivirix.hd3.domain.oauth.NFAL;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

import java.io.IOException;

public class OAuthAuthenticator implements IOAuthAccessTokenRequester, IOAuthRefreshTokenRequester {
    private final DomainFactory factory;

    public OAuthAuthenticator(DomainFactory factory) {
        this.factory = factory;
    }

    @Override
    public AuthenticationResult requestAccess(Context context, final String providerId, final String code) throws MessagingException {
        return new OAuthAccessTokenRequester(factory).requestAccess(context, providerId, code);
    }

    @Override
    public AuthenticationResult requestRefresh(
            final Context context,
            final String emailAddress,
            final String providerId,
            final SecureString refreshToken) throws MessagingException, IOException {

        // The NFAL check runs first, so an id it accepts never reaches the generic refresh
        // requester.
        if (NFAL.isProvider(providerId)) {
            IOAuthRefreshTokenRequester authenticator = factory.getNFALManager().createRefreshTokenAuthenticator();
            return authenticator.requestRefresh(context, emailAddress, providerId, refreshToken);
        }

        return new OAuthRefreshTokenRequester(factory).requestRefresh(context, emailAddress, providerId, refreshToken);
    }
}
