/*
 * Configures the shared GraphTokenUpdate base for Microsoft Graph: three fully qualified Graph
 * scopes, the caller's essential scopes, and a GraphTokenStoreImpl bound to hostAuthId. Tokens or
 * errors the base reports through that store are written to the host-auth row.
 */
package com.brivirix.hd3.data.network.oauth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.brivirix.hd3.data.network.msal.IAuthCallback;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

import java.util.List;

public class RestTokenUpdater extends GraphTokenUpdate implements IAuthCallback {
    private static final List<String> scopes;

    static {
        // Unlike the EAS updater, these scopes carry the full Graph resource prefix; the list is
        // built once and shared by all instances.
        scopes = Lists.newArrayList(
                "https://graph.microsoft.com/Mail.ReadWrite",
                "https://graph.microsoft.com/Files.ReadWrite",
                "https://graph.microsoft.com/OnlineMeetings.ReadWrite"
        );
    }

    public RestTokenUpdater(@NonNull Context context,
            @NonNull DomainFactory factory,
            @NonNull ADALAuthPackedString auth,
            @NonNull SecureString curAccessToken,
            final long hostAuthId,
            @Nullable String emailAddress,
            List<String> essentialScopes, boolean force) {
        // The store is created per instance with the same context, email address and hostAuthId,
        // so each updater writes only to its own row.
        super(factory.getFileManager(), context, auth, curAccessToken, emailAddress, force, scopes, essentialScopes, new GraphTokenStoreImpl(context, factory, hostAuthId, emailAddress));
    }
}
