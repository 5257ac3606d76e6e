/*
 * Represents a URI as its raw encoded string and computes each component on demand by scanning
 * that string; only the scheme separator's position is cached. Decoding getters pass the encoded
 * component through decode, and the query-parameter methods read pairs split by queryPairs.
 * Builder assembles new text from encoded parts, and buildUpon fills a Builder from an existing
 * Uri, so nothing is encoded twice.
 */
package android.net

import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The desktop compat layer's Uri: an immutable URI reference kept as its encoded text, with Android's
 * accessors. Getters without "encoded" in their name decode %XX escapes; [parse] never throws.
 */
class Uri private constructor(private val uriString: String) : Comparable<Uri> {

    /**
     * Lazy so the scan runs once, and the cached value stays valid because the string never
     * changes.
     */
    private val schemeSeparator: Int by lazy { findSchemeSeparator() }

    val scheme: String? get() = if (schemeSeparator == -1) null else uriString.substring(0, schemeSeparator)

    /**
     * Relative references, a bare "x:" and "x:/..." count as hierarchical, while "mailto:a@b" does
     * not.
     */
    val isHierarchical: Boolean
        get() = schemeSeparator == -1 || uriString.length == schemeSeparator + 1 || uriString[schemeSeparator + 1] == '/'

    val isRelative: Boolean get() = schemeSeparator == -1

    val isAbsolute: Boolean get() = !isRelative

    val encodedSchemeSpecificPart: String
        get() {
            // With no scheme the separator is -1, so the search and substring start at 0, and a
            // relative URI's whole text before '#' is this part.
            val fragmentStart = uriString.indexOf('#', schemeSeparator + 1)
            return if (fragmentStart == -1) uriString.substring(schemeSeparator + 1)
            else uriString.substring(schemeSeparator + 1, fragmentStart)
        }

    val schemeSpecificPart: String get() = decode(encodedSchemeSpecificPart)!!

    val encodedAuthority: String?
        get() {
            val ssp = encodedSchemeSpecificPart
            // An authority exists only after "//" and runs to the first '/', '?' or '#', so
            // "//h:80/p" yields "h:80".
            if (!ssp.startsWith("//")) return null
            var end = 2
            while (end < ssp.length && ssp[end] !in "/?#") end++
            return ssp.substring(2, end)
        }

    val authority: String? get() = decode(encodedAuthority)

    val host: String?
        get() {
            val auth = encodedAuthority ?: return null
            // Userinfo is dropped up to the last '@'. A port follows the last ':' unless the text
            // ends with ']', which keeps an IPv6 literal such as "[::1]" whole. For example,
            // "u@h:8080" gives host "h".
            val hostPart = auth.substring(auth.lastIndexOf('@') + 1)
            val colon = hostPart.lastIndexOf(':')
            return decode(if (colon == -1 || hostPart.endsWith("]")) hostPart else hostPart.substring(0, colon))
        }

    val port: Int
        get() {
            val auth = encodedAuthority ?: return -1
            val hostPart = auth.substring(auth.lastIndexOf('@') + 1)
            val colon = hostPart.lastIndexOf(':')
            if (colon == -1 || hostPart.endsWith("]")) return -1
            // A port that is not a number, or is too large for an int, reads as -1.
            return hostPart.substring(colon + 1).toIntOrNull() ?: -1
        }

    val encodedPath: String?
        get() {
            // Opaque URIs have no path and give null, while a hierarchical URI with nothing after
            // its authority gives an empty string.
            if (!isHierarchical) return null
            val ssp = encodedSchemeSpecificPart
            var start = 0
            if (ssp.startsWith("//")) {
                start = 2
                while (start < ssp.length && ssp[start] !in "/?#") start++
            }
            var end = start
            while (end < ssp.length && ssp[end] != '?') end++
            return ssp.substring(start, end)
        }

    val path: String? get() = decode(encodedPath)

    /** The decoded segments of the path, empty ones left out. */
    val pathSegments: List<String>
        get() = encodedPath?.split('/')?.filter { it.isNotEmpty() }?.map { decode(it)!! } ?: emptyList()

    val lastPathSegment: String? get() = pathSegments.lastOrNull()

    val encodedQuery: String?
        get() {
            if (!isHierarchical) return null
            val ssp = encodedSchemeSpecificPart
            // The first '?' in the scheme-specific part starts the query, and the fragment has
            // already been cut off.
            val q = ssp.indexOf('?')
            return if (q == -1) null else ssp.substring(q + 1)
        }

    val query: String? get() = decode(encodedQuery)

    val encodedFragment: String?
        get() {
            // Takes everything after the first '#' that follows the scheme separator, so a later
            // '#' stays inside the fragment.
            val f = uriString.indexOf('#', schemeSeparator + 1)
            return if (f == -1) null else uriString.substring(f + 1)
        }

    val fragment: String? get() = decode(encodedFragment)

    /** The decoded names of the query parameters, in order, each once. */
    val queryParameterNames: Set<String>
        get() = queryPairs().map { decode(it.first)!! }.toCollection(LinkedHashSet())

    /** The first value of the query parameter [key], decoded with '+' read as a space; null when absent. */
    fun getQueryParameter(key: String): String? {
        // Matching compares encoded text: the key is encoded here and the URI's keys are not
        // decoded. So a key written as "a+b" in the URI does not match "a b", which encodes here
        // as "a%20b".
        val encodedKey = encode(key, null)
        return queryPairs().firstOrNull { it.first == encodedKey }?.let { decode(it.second, true) }
    }

    /** Every value of the query parameter [key], decoded. */
    fun getQueryParameters(key: String): List<String> {
        val encodedKey = encode(key, null)
        return queryPairs().filter { it.first == encodedKey }.map { decode(it.second, true)!! }
    }

    fun getBooleanQueryParameter(key: String, defaultValue: Boolean): Boolean {
        // Only "false" and "0", in any case, read as false. A bare "?flag" has the empty value and
        // so reads as true.
        val flag = getQueryParameter(key)?.lowercase() ?: return defaultValue
        return flag != "false" && flag != "0"
    }

    private fun queryPairs(): List<Pair<String, String>> {
        val q = encodedQuery ?: return emptyList()
        // Empty pieces from "&&" are skipped, and a piece without '=' becomes a key with an empty
        // value.
        return q.split('&').filter { it.isNotEmpty() }.map {
            val eq = it.indexOf('=')
            if (eq == -1) it to "" else it.substring(0, eq) to it.substring(eq + 1)
        }
    }

    /**
     * Copies the components in encoded form, so the rebuilt Uri keeps the same escapes, and an
     * opaque Uri's part is copied whole.
     */
    fun buildUpon(): Builder = Builder().also { b ->
        b.scheme(scheme)
        if (isHierarchical) {
            b.encodedAuthority(encodedAuthority).encodedPath(encodedPath).encodedQuery(encodedQuery)
        } else {
            b.encodedOpaquePart(encodedSchemeSpecificPart)
        }
        b.encodedFragment(encodedFragment)
    }

    private fun findSchemeSeparator(): Int {
        // The first ':' is the scheme separator only if no '/', '?' or '#' comes before it, so
        // "a/b:c" has no scheme.
        for (i in uriString.indices) {
            when (uriString[i]) {
                ':' -> return i
                '/', '?', '#' -> return -1
            }
        }
        return -1
    }

    override fun toString(): String = uriString
    override fun equals(other: Any?): Boolean = other is Uri && uriString == other.uriString
    override fun hashCode(): Int = uriString.hashCode()
    /**
     * Orders by raw text, so differently escaped forms of the same URI compare unequal.
     */
    override fun compareTo(other: Uri): Int = uriString.compareTo(other.uriString)

    /** Builds a hierarchical or opaque Uri from its parts. */
    class Builder {
        // Each field holds encoded text: the plain setters encode on entry, and the encoded ones
        // store their argument as given.
        private var scheme: String? = null
        private var opaquePart: String? = null
        private var authority: String? = null
        private var path: String? = null
        private var query: String? = null
        private var fragment: String? = null

        fun scheme(scheme: String?): Builder = apply { this.scheme = scheme }
        fun opaquePart(opaquePart: String?): Builder = apply { this.opaquePart = opaquePart?.let { encode(it) } }
        fun encodedOpaquePart(opaquePart: String?): Builder = apply { this.opaquePart = opaquePart }
        // Setting any hierarchical part clears an opaque part, and build prefers the opaque part
        // whenever it is set, so the kind set last wins. '@', ':' and brackets stay unescaped, so
        // userinfo, port and IPv6 literals survive.
        fun authority(authority: String?): Builder = apply { opaquePart = null; this.authority = authority?.let { encode(it, "@:[]") } }
        fun encodedAuthority(authority: String?): Builder = apply { opaquePart = null; this.authority = authority }
        fun path(path: String?): Builder = apply { opaquePart = null; this.path = path?.let { encode(it, "/") } }
        fun encodedPath(path: String?): Builder = apply { opaquePart = null; this.path = path }

        fun appendPath(newSegment: String): Builder = appendEncodedPath(encode(newSegment, null)!!)

        fun appendEncodedPath(newSegment: String): Builder = apply {
            opaquePart = null
            val old = path
            path = when {
                // With no path yet, the result is "/seg". A trailing slash is reused, and
                // otherwise one is inserted, so "/a" plus "b" gives "/a/b".
                old.isNullOrEmpty() -> "/$newSegment"
                old.endsWith("/") -> old + newSegment
                else -> "$old/$newSegment"
            }
        }

        fun query(query: String?): Builder = apply { opaquePart = null; this.query = query?.let { encode(it, "=&") } }
        fun encodedQuery(query: String?): Builder = apply { opaquePart = null; this.query = query }

        fun appendQueryParameter(key: String, value: String?): Builder = apply {
            opaquePart = null
            // Key and value are encoded with nothing extra allowed, so '=' and '&' inside them
            // cannot split the pair.
            val pair = encode(key, null) + "=" + encode(value, null)
            query = if (query.isNullOrEmpty()) pair else "$query&$pair"
        }

        // Sets null rather than empty, so build writes no '?', whereas an empty query would still
        // produce a bare '?'.
        fun clearQuery(): Builder = apply { query = null }
        fun fragment(fragment: String?): Builder = apply { this.fragment = fragment?.let { encode(it) } }
        fun encodedFragment(fragment: String?): Builder = apply { this.fragment = fragment }

        fun build(): Uri {
            val sb = StringBuilder()
            if (scheme != null) sb.append(scheme).append(':')
            val opaque = opaquePart
            if (opaque != null) {
                sb.append(opaque)
            } else {
                if (authority != null) sb.append("//").append(authority)
                val p = path
                if (!p.isNullOrEmpty()) {
                    // Inserts the slash a relative path would lack, so authority "h" and path "p"
                    // give "//h/p" rather than "//hp".
                    if (authority != null && !p.startsWith("/")) sb.append('/')
                    sb.append(p)
                }
                if (query != null) sb.append('?').append(query)
            }
            if (fragment != null) sb.append('#').append(fragment)
            return Uri(sb.toString())
        }

        override fun toString(): String = build().toString()
    }

    companion object {
        private const val HEX = "0123456789ABCDEF"

        /**
         * A relative Uri with empty text: no scheme, an empty path, and no query or fragment.
         */
        @JvmField
        val EMPTY: Uri = Uri("")

        /** A Uri for the encoded text [uriString]; it is not checked. @throws NullPointerException for null, as Android's */
        @JvmStatic
        fun parse(uriString: String?): Uri = Uri(uriString ?: throw NullPointerException("uriString"))

        /** A "file" Uri for [file]'s absolute path, e.g. file:///tmp/a%20b.txt. */
        @JvmStatic
        fun fromFile(file: File): Uri = Builder().scheme("file").authority("").path(file.absolutePath).build()

        /**
         * Encodes ssp with nothing extra allowed, so a ':' or '@' in it becomes %3A or %40.
         */
        @JvmStatic
        fun fromParts(scheme: String, ssp: String, fragment: String?): Uri =
            Builder().scheme(scheme).opaquePart(ssp).fragment(fragment).build()

        /**
         * pathSegment is taken as already encoded and may hold several segments, as in "a/b".
         */
        @JvmStatic
        fun withAppendedPath(baseUri: Uri, pathSegment: String): Uri =
            baseUri.buildUpon().appendEncodedPath(pathSegment).build()

        /**
         * Percent-encodes [s] as UTF-8, leaving letters, digits, "_-!.~'()*" and the characters in [allow]
         * as they are.
         */
        @JvmStatic
        @JvmOverloads
        fun encode(s: String?, allow: String? = null): String? {
            if (s == null) return null
            val sb = StringBuilder(s.length)
            for (b in s.toByteArray(Charsets.UTF_8)) {
                // Works on UTF-8 bytes, each read as a char from 0 to 255, so "é" becomes "%C3%A9"
                // with upper-case hex.
                val c = (b.toInt() and 0xff).toChar()
                if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c in "_-!.~'()*" || (allow != null && c in allow)) {
                    sb.append(c)
                } else {
                    sb.append('%').append(HEX[(b.toInt() shr 4) and 0xf]).append(HEX[b.toInt() and 0xf])
                }
            }
            return sb.toString()
        }

        /** Decodes %XX escapes as UTF-8; malformed escapes are kept as they are. */
        @JvmStatic
        fun decode(s: String?): String? = decode(s, false)

        private fun decode(s: String?, plusAsSpace: Boolean): String? {
            if (s == null) return null
            // Text with no escapes, and no '+' when spaces are wanted, is returned as the same
            // string without copying.
            if (s.indexOf('%') == -1 && !(plusAsSpace && s.indexOf('+') != -1)) return s
            val sb = StringBuilder(s.length)
            val bytes = ByteArrayOutputStream()
            var i = 0
            while (i < s.length) {
                val c = s[i]
                // A '%' needs two following characters that are hex digits, and otherwise it is
                // copied as an ordinary character.
                if (c == '%' && i + 2 < s.length) {
                    val hi = Character.digit(s[i + 1], 16)
                    val lo = Character.digit(s[i + 2], 16)
                    if (hi >= 0 && lo >= 0) {
                        // Consecutive escaped bytes are buffered and decoded together, so the two
                        // bytes of "%C3%A9" become one "é". Bytes that are not valid UTF-8 become
                        // U+FFFD.
                        bytes.write(hi * 16 + lo)
                        i += 3
                        continue
                    }
                }
                // A literal character ends a run of escapes, so the buffer is flushed first to
                // keep characters in order.
                if (bytes.size() > 0) {
                    sb.append(String(bytes.toByteArray(), Charsets.UTF_8))
                    bytes.reset()
                }
                sb.append(if (c == '+' && plusAsSpace) ' ' else c)
                i++
            }
            if (bytes.size() > 0) sb.append(String(bytes.toByteArray(), Charsets.UTF_8))
            return sb.toString()
        }
    }
}
