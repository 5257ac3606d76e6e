/*
 * Reads and writes the Azure AD sign-in stored as a PackedString. create writes the type tag
 * "adal" first so NxAuthPackedStringFactory recognises the string later, then the five values.
 * Each getter reads its value back by tag from the inherited values. updateRefreshToken starts
 * from the existing string, so every other tag stays as it was.
 */
package com.brivirix.hd3.domain.oauth.schema

import com.brivirix.hd3.utils.PackedString

/** The Azure AD (ADAL/MSAL) sign-in of an Exchange account: authority, client, resource, user and refresh token. */
class ADALAuthPackedString(packed: String?) : AbstractAuthPackedString(packed) {
    val authorityUrl: String? get() = values.get(TAG_AUTHORITY)
    val clientId: String? get() = values.get(TAG_CLIENT_ID)
    val resourceId: String? get() = values.get(TAG_RESOURCE_ID)
    val userId: String? get() = values.get(TAG_USER_ID)
    val refreshToken: String? get() = values.get(TAG_REFRESH_TOKEN)

    /**
     * The tag names are part of the stored format, so renaming one leaves already saved strings
     * unreadable through its getter.
     */
    companion object {
        const val TYPE = "adal"
        const val TAG_AUTHORITY = "authority"
        const val TAG_CLIENT_ID = "clientId"
        const val TAG_RESOURCE_ID = "resourceId"
        const val TAG_USER_ID = "userId"
        const val TAG_REFRESH_TOKEN = "refreshToken"

        @JvmStatic
        fun create(authorityUrl: String?, clientId: String?, resourceId: String?, userId: String?, refreshToken: String?): String =
            PackedString.Builder().put(TAG_TYPE, TYPE).put(TAG_AUTHORITY, authorityUrl).put(TAG_CLIENT_ID, clientId)
                .put(TAG_RESOURCE_ID, resourceId).put(TAG_USER_ID, userId).put(TAG_REFRESH_TOKEN, refreshToken).toString()

        /** [packed] with its refresh token replaced by [refreshToken]. */
        @JvmStatic
        fun updateRefreshToken(packed: String?, refreshToken: String?): String =
            PackedString.Builder(packed).put(TAG_REFRESH_TOKEN, refreshToken).toString()
    }
}
