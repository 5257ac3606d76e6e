/*
 * Maps Android's flag bits onto java.util.Base64. Decoding filters the input down to alphabet
 * characters and checks where '=' may appear, then hands the cleaned text to the JDK decoder.
 * Encoding lets the JDK produce one unbroken line and then cuts it into lines unless NO_WRAP is
 * set.
 */
package android.util

/**
 * The desktop compat layer's Base64, with Android's flags: [DEFAULT] wraps encoded output at 76 characters
 * with a newline after each line, [NO_PADDING] drops '=', [NO_WRAP] writes one line, [CRLF] ends lines with
 * CRLF, [URL_SAFE] uses '-' and '_'. Decoding skips characters outside the alphabet, as Android's does.
 */
object Base64 {
    const val DEFAULT = 0
    const val NO_PADDING = 1
    const val NO_WRAP = 2
    const val CRLF = 4
    const val URL_SAFE = 8
    const val NO_CLOSE = 16

    /**
     * Four characters per group, so 19 groups make one 76-character line.
     */
    private const val LINE_GROUPS = 19

    @JvmStatic
    fun decode(str: String, flags: Int): ByteArray = decode(str.toByteArray(Charsets.US_ASCII), flags)

    @JvmStatic
    fun decode(input: ByteArray, flags: Int): ByteArray = decode(input, 0, input.size, flags)

    /** @throws IllegalArgumentException when the input is not valid base64 */
    @JvmStatic
    fun decode(input: ByteArray, offset: Int, len: Int, flags: Int): ByteArray {
        val urlSafe = flags and URL_SAFE != 0
        val clean = StringBuilder(len)
        var padding = 0
        for (i in offset until offset + len) {
            // Each byte is read as a character from 0 to 255, so bytes outside the alphabet,
            // newlines included, are skipped.
            val c = (input[i].toInt() and 0xff).toChar()
            val valid = c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' ||
                (if (urlSafe) c == '-' || c == '_' else c == '+' || c == '/')
            when {
                c == '=' -> padding++
                valid -> {
                    // An alphabet character after any '=' throws, so padding can only end the
                    // input.
                    if (padding > 0) throw IllegalArgumentException("bad base-64")
                    clean.append(c)
                }
            }
        }
        // A cleaned length of 4n+1 leaves a lone 6-bit character that cannot form a byte. Missing
        // padding is accepted by the JDK decoder, so a cleaned length of 3 decodes to 2 bytes.
        if (padding > 2 || clean.length % 4 == 1) throw IllegalArgumentException("bad base-64")
        val decoder = if (urlSafe) java.util.Base64.getUrlDecoder() else java.util.Base64.getDecoder()
        return decoder.decode(clean.toString())
    }

    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String = String(encode(input, flags), Charsets.US_ASCII)

    @JvmStatic
    fun encodeToString(input: ByteArray, offset: Int, len: Int, flags: Int): String =
        String(encode(input, offset, len, flags), Charsets.US_ASCII)

    @JvmStatic
    fun encode(input: ByteArray, flags: Int): ByteArray = encode(input, 0, input.size, flags)

    @JvmStatic
    fun encode(input: ByteArray, offset: Int, len: Int, flags: Int): ByteArray {
        var encoder = if (flags and URL_SAFE != 0) java.util.Base64.getUrlEncoder() else java.util.Base64.getEncoder()
        if (flags and NO_PADDING != 0) encoder = encoder.withoutPadding()
        val plain = encoder.encodeToString(input.copyOfRange(offset, offset + len))
        if (flags and NO_WRAP != 0) return plain.toByteArray(Charsets.US_ASCII)
        val eol = if (flags and CRLF != 0) "\r\n" else "\n"
        val out = StringBuilder(plain.length + plain.length / 38 + 2)
        var i = 0
        while (i < plain.length) {
            // Example: 100 bytes give 136 characters, cut into lines of 76 and 60, each followed
            // by eol. Empty input gives empty output with no line end.
            val end = minOf(plain.length, i + LINE_GROUPS * 4)
            out.append(plain, i, end).append(eol)
            i = end
        }
        return out.toString().toByteArray(Charsets.US_ASCII)
    }
}
