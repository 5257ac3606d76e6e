// Stand-in for CharsetUtil.detectCharset of the mime4j copy the code was written against; no mime4j
// release has it. The served apache-mime4j's util.CharsetUtil keeps its other members.
package org.apache.james.mime4j

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

object CharsetUtil {
    private val candidates = listOf("UTF-8", "EUC-KR", "Shift_JIS", "GB18030")

    /**
     * The first of UTF-8, EUC-KR, Shift_JIS and GB18030 that decodes [data] without an error, when
     * [data] holds any byte outside ASCII; null for plain ASCII or when none fits.
     */
    @JvmStatic
    fun detectCharset(data: ByteArray?): String? {
        if (data == null || data.all { it >= 0 }) return null
        return candidates.firstOrNull { decodes(data, it) }
    }

    private fun decodes(data: ByteArray, name: String): Boolean {
        if (!Charset.isSupported(name)) return false
        return try {
            Charset.forName(name).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(data))
            true
        } catch (e: CharacterCodingException) {
            false
        }
    }
}
