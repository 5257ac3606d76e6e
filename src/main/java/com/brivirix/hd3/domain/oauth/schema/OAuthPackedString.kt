/*
 * Reads and writes an OAuth account's sign-in, kept as a PackedString tagged "oauth". create
 * writes all tags at once. After a refresh, convertToJWTExpireTime turns the returned lifetime
 * into an absolute expiry: at 1,000,000 s with a lifetime of 3600 it gives "1003600".
 * updateRefreshToken then writes that expiry over the stored string. isValid checks only that
 * provider and refresh token are present, not the expiry.
 */
package com.brivirix.hd3.domain.oauth.schema

import com.brivirix.hd3.utils.PackedString

/** The OAuth sign-in of an account: provider, address, server type, refresh token and when the token expires. */
class OAuthPackedString(packed: String?) : AbstractAuthPackedString(packed) {
    val providerId: String? get() = values.get(TAG_PROVIDER_ID)
    val emailAddress: String? get() = values.get(TAG_EMAIL)
    val serverType: String? get() = values.get(TAG_SERVER_TYPE)
    val refreshToken: String? get() = values.get(TAG_REFRESH_TOKEN)

    /** When the access token expires, in seconds since 1970, as text. */
    val expire: String? get() = values.get(TAG_EXPIRE)

    /** Whether it names a provider and holds a refresh token. */
    fun isValid(): Boolean = !providerId.isNullOrEmpty() && !refreshToken.isNullOrEmpty()

    companion object {
        const val TYPE = "oauth"
        const val TAG_PROVIDER_ID = "providerId"
        const val TAG_EMAIL = "email"
        const val TAG_SERVER_TYPE = "serverType"
        const val TAG_REFRESH_TOKEN = "refreshToken"
        const val TAG_EXPIRE = "expire"

        @JvmStatic
        fun create(providerId: String?, emailAddress: String?, serverType: String?, refreshToken: String?, expire: String?): String =
            PackedString.Builder().put(TAG_TYPE, TYPE).put(TAG_PROVIDER_ID, providerId).put(TAG_EMAIL, emailAddress)
                .put(TAG_SERVER_TYPE, serverType).put(TAG_REFRESH_TOKEN, refreshToken).put(TAG_EXPIRE, expire).toString()

        /** The expiry, as [expire] holds it, of a token that lives [expiresInSeconds] from now. */
        @JvmStatic
        fun convertToJWTExpireTime(expiresInSeconds: Long): String =
            (System.currentTimeMillis() / 1000 + expiresInSeconds).toString()

        /** [packed] with a new [refreshToken] (kept when null or empty) and [expire]. */
        @JvmStatic
        fun updateRefreshToken(packed: String?, refreshToken: String?, expire: String?): String {
            val builder = PackedString.Builder(packed)
            // A null or empty token keeps the stored refresh token, while put is always called for
            // expire.
            if (!refreshToken.isNullOrEmpty()) builder.put(TAG_REFRESH_TOKEN, refreshToken)
            return builder.put(TAG_EXPIRE, expire).toString()
        }
    }
}
