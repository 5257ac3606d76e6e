package com.brivirix.hd3.domain.oauth.updater

import android.content.Context
import com.brivirix.hd3.domain.oauth.TokenData
import com.brivirix.hd3.domain.platform.cypher.SecureString

/** Picks the [ITokenUpdater] for a stored sign-in string. */
interface ITokenUpdateFactory {
    /** The updater of [authPackedString]'s kind, or null when it is of no known kind. */
    fun getTokenUpdater(
        context: Context,
        authPackedString: SecureString?,
        curAccessToken: SecureString?,
        hostAuthId: Long,
        accountId: Long,
        emailAddress: String?,
        tokenType: TokenData?,
        force: Boolean,
    ): ITokenUpdater?
}
