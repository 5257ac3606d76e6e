/*
 * Configures the shared GraphTokenUpdate base with one fixed API scope, no essential scopes and a
 * null token store, and acts as its auth callback.
 */
package com.brivirix.hd3.data.network.oauth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.brivirix.hd3.data.network.msal.IAuthCallback;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString;
import com.brivirix.hd3.domain.platform.cypher.SecureString;

import java.util.Collections;
import java.util.List;

public class OboTokenUpdater extends GraphTokenUpdate implements IAuthCallback {
    private static final List<String> scopes;

    static {
        // Built once when the class loads and shared by every instance.
        scopes = Lists.newArrayList("api://YOUR_APP_ID/access_as_user");
    }

    /**
     * Passes its arguments through unchanged; unlike RestTokenUpdater, no host-auth id is taken
     * and no store is supplied.
     */
    public OboTokenUpdater(FileManager fileManager, @NonNull Context context, @NonNull ADALAuthPackedString auth, @Nullable SecureString curAccessToken, @Nullable String emailAddress, boolean force) {
        super(fileManager, context, auth, curAccessToken, emailAddress, force, scopes, Collections.emptyList(), null);
    }
}
