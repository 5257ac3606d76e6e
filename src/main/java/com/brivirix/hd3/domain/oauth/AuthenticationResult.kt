package com.brivirix.hd3.domain.oauth

import com.brivirix.hd3.domain.platform.cypher.SecureString

/** The tokens an OAuth sign-in or refresh gave, with how many seconds the access token lives. */
class AuthenticationResult(
    @JvmField val mTokenType: TokenType,
    @JvmField val mAccessToken: SecureString?,
    @JvmField val mRefreshToken: SecureString?,
    @JvmField val mExpiresInSeconds: Long,
    @JvmField val mUserName: String?,
    @JvmField val mEmail: String?,
)
