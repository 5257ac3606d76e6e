/*
 * Decodes header text through MimeUtility.decode. The one-argument form always unfolds first,
 * while the two-argument form lets the caller skip unfolding.
 */
package com.brivirix.hd3.domain.utils

import com.brivirix.hd3.domain.utils.mime.MimeUtility

/**
 * Decoding of RFC 2047 encoded words in header text.
 */
object RFC2047 {
    @JvmStatic
    fun decodeText(text: String?): String? = decodeText(text, true)

    /** With unfold, folded lines are joined before the words are decoded. */
    @JvmStatic
    fun decodeText(text: String?, unfold: Boolean): String? =
        MimeUtility.decode(if (unfold) MimeUtility.unfold(text) else text)
}
