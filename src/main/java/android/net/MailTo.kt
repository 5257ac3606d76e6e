/*
 * Splits a mailto URL into headers. parse reads the address part and the query pairs,
 * percent-decodes both, and stores them in an ordered map that the getters and toString read.
 */
package android.net

/**
 * The desktop compat layer's MailTo: a parsed "mailto:" URL (RFC 2368). The addresses before '?' and any
 * "to" header join into [to]; the other headers are kept by lower-case name.
 */
class MailTo private constructor() {
    private val headers = LinkedHashMap<String, String?>()

    val to: String? get() = headers[TO]
    val cc: String? get() = headers[CC]
    val subject: String? get() = headers[SUBJECT]
    val body: String? get() = headers[BODY]

    fun getHeaders(): Map<String, String?> = headers

    override fun toString(): String = buildString {
        append(MAILTO_SCHEME).append('?')
        // Every header, to included, is written back as an encoded query pair followed by '&', and
        // nothing is written before the '?'.
        headers.forEach { (k, v) -> append(Uri.encode(k)).append('=').append(Uri.encode(v)).append('&') }
    }

    companion object {
        const val MAILTO_SCHEME = "mailto:"
        private const val TO = "to"
        private const val BODY = "body"
        private const val CC = "cc"
        private const val SUBJECT = "subject"

        @JvmStatic
        fun isMailTo(url: String?): Boolean = url != null && url.startsWith(MAILTO_SCHEME)

        /** @throws ParseException when [url] is not a mailto URL */
        @JvmStatic
        fun parse(url: String?): MailTo {
            if (url == null) throw NullPointerException()
            // The prefix check is case-sensitive, so "MAILTO:x" is rejected.
            if (!isMailTo(url)) throw ParseException("Not a mailto scheme")
            val rest = url.substring(MAILTO_SCHEME.length)
            val q = rest.indexOf('?')
            val address = if (q == -1) rest else rest.substring(0, q)
            val m = MailTo()
            if (q != -1) {
                for (pair in rest.substring(q + 1).split('&')) {
                    if (pair.isEmpty()) continue
                    val eq = pair.indexOf('=')
                    // Names are lower-cased, so "Subject" and "subject" collide and the later
                    // value wins. A pair with no '=' stores a null value.
                    val name = Uri.decode(if (eq == -1) pair else pair.substring(0, eq))!!.lowercase()
                    val value = if (eq == -1) null else Uri.decode(pair.substring(eq + 1))
                    m.headers[name] = value
                }
            }
            val decodedAddress = Uri.decode(address)
            if (!decodedAddress.isNullOrEmpty()) {
                val addresses = m.headers[TO]
                m.headers[TO] = if (addresses != null) "$decodedAddress, $addresses" else decodedAddress
            }
            return m
        }
    }
}
