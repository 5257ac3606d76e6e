/*
 * Converts between strings and bytes in a given charset, passing null straight through.
 */
package com.brivirix.hd3.domain.utils

import java.nio.charset.Charset

object ByteUtils {
    @JvmStatic
    fun encode(charset: Charset, s: String?): ByteArray? = s?.toByteArray(charset)

    @JvmStatic
    fun decode(charset: Charset, b: ByteArray?): String? = b?.let { String(it, charset) }
}
