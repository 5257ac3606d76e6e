/*
 * Turns a stored sign-in string into its typed reader according to its "type" tag. The
 * SecureString overload converts to plain text and delegates. Both overloads return null for null
 * or empty input, and for a missing type or one other than adal, oauth or nfal.
 */
package com.brivirix.hd3.domain.oauth.schema

import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.utils.PackedString

/** Reads a stored sign-in string as the kind its "type" tag names. */
class NxAuthPackedStringFactory {

    /** The sign-in in [packed], or null when it is missing or of no known type. */
    fun get(packed: SecureString?): AbstractAuthPackedString? = get(packed?.toInsecureString())

    fun get(packed: String?): AbstractAuthPackedString? {
        if (packed.isNullOrEmpty()) return null
        return when (PackedString(packed).get(AbstractAuthPackedString.TAG_TYPE)) {
            ADALAuthPackedString.TYPE -> ADALAuthPackedString(packed)
            OAuthPackedString.TYPE -> OAuthPackedString(packed)
            NFALPackedString.TYPE -> NFALPackedString(packed)
            else -> null
        }
    }
}
