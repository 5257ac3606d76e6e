/*
 * Refreshes a Graph access token using an NxSilentAuthManager built from the packed credentials,
 * wrapped in an NxSilentSyncAuthManager. update() passes the current token and the force flag to
 * the wrapper, with this object as the callback. On success, onSuccess stores the new token in
 * updatedResult, and update() returns that field. On error, onError reports to the optional store
 * and leaves the field unchanged.
 */
package com.brivirix.hd3.data.network.oauth

import android.content.Context
import android.text.TextUtils
import com.microsoft.aad.msal4j.IAuthenticationResult
import com.brivirix.hd3.data.network.msal.IAuthCallback
import com.brivirix.hd3.data.network.msal.NxSilentAuthManager
import com.brivirix.hd3.data.network.msal.NxSilentSyncAuthManager
import com.brivirix.hd3.domain.adal.NxJWTDecoder
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.platform.cypher.toSecureString

abstract class GraphTokenUpdate(private val fileManager: FileManager,
                         private val context: Context,
                         private val auth: ADALAuthPackedString,
                         private val curAccessToken: SecureString?,
                         private val emailAddress: String?,
                         private val force: Boolean,
                         private val scopes: List<String>,
                         private val essentialScopes: List<String>,
                         private val graphTokenStore: GraphTokenStore?) : IAuthCallback, TokenUpdater<NxAuthTokenUpdater.Result> {

    companion object {
        private const val TAG = "GraphTokenUpdater"
    }

    private val authMgr: NxSilentAuthManager = NxSilentAuthManager(fileManager,
            context, auth.authorityUrl, auth.resourceId, auth.clientId, auth.userId, scopes, essentialScopes, curAccessToken, auth.refreshToken)
    private val syncAuthMgr: NxSilentSyncAuthManager = NxSilentSyncAuthManager(context, authMgr)
    /**
     * Only onSuccess sets this field, and nothing clears it, so after one success every later
     * update() returns a non-null result.
     */
    private var updatedResult: NxAuthTokenUpdater.Result? = null

    override fun onSuccess(result: IAuthenticationResult) {
        updatedResult = NxAuthTokenUpdater.Result(null, result.accessToken().toSecureString())
        graphTokenStore?.updateToken(result)
    }

    override fun onError(e: Exception?) {
        // The user name comes from the upn claim of the current token's JWT; a null or empty token
        // gives an empty name.
        val emailAddress = if (TextUtils.isEmpty(curAccessToken)) "" else {
            val emailJwt = NxJWTDecoder(curAccessToken?.toInsecureString())
            emailJwt["upn"]
        }
        var currentUser = emailAddress
        // Falls back to the constructor's emailAddress when no upn was found, and then to an empty
        // string at the call below if that is null too.
        if (TextUtils.isEmpty(currentUser)) {
            currentUser = this.emailAddress
        }
        graphTokenStore?.updateErrorToken(currentUser.orEmpty(), e)
    }

    /**
     * updatedResult is read only after syncAuthMgr.update returns, so onSuccess must already have
     * run for this call's token to be returned.
     */
    override fun update(): NxAuthTokenUpdater.Result? {
        syncAuthMgr.update(curAccessToken?.toInsecureString(), this, force)
        return updatedResult
    }
}
