/*
 * Marks a sign-in of type "nfal"; it reads no tags of its own.
 */
package com.brivirix.hd3.domain.oauth.schema

/** A sign-in through the vendor's own service (NFAL); its tokens are refreshed by the NFAL manager. */
class NFALPackedString(packed: String?) : AbstractAuthPackedString(packed) {
    companion object {
        const val TYPE = "nfal"
    }
}
