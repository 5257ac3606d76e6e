/*
 * Holds one address with mutable parts and writes it back in RFC 822 form, escaping the name and
 * comment with the companion helpers.
 */
package android.text.util

/** One address of an RFC 822 address list: its display name, address and comment. */
class Rfc822Token(var name: String?, var address: String?, var comment: String?) {

    /** The token written back as "name (comment) <address>", quoting the name where it needs it. */
    override fun toString(): String = buildString {
        if (!name.isNullOrEmpty()) {
            append(quoteNameIfNecessary(name!!)).append(' ')
        }
        if (!comment.isNullOrEmpty()) {
            append('(').append(quoteComment(comment!!)).append(") ")
        }
        if (!address.isNullOrEmpty()) {
            append('<').append(address).append('>')
        }
    }

    override fun equals(other: Any?): Boolean =
        other is Rfc822Token && name == other.name && address == other.address && comment == other.comment

    override fun hashCode(): Int = 31 * (31 * (17 + (name?.hashCode() ?: 0)) + (address?.hashCode() ?: 0)) + (comment?.hashCode() ?: 0)

    companion object {
        @JvmStatic
        fun quoteNameIfNecessary(name: String): String {
            // Only ASCII letters, digits and spaces avoid quoting, so "Smith, J." and any accented
            // name get quotes.
            val needsQuote = name.any { !(it in 'A'..'Z' || it in 'a'..'z' || it == ' ' || it in '0'..'9') }
            return if (needsQuote) "\"" + quoteName(name) + "\"" else name
        }

        @JvmStatic
        fun quoteName(name: String): String = buildString {
            for (c in name) {
                // Backslash and double quote are escaped because they would otherwise end or break
                // the quoted string.
                if (c == '\\' || c == '"') append('\\')
                append(c)
            }
        }

        @JvmStatic
        fun quoteComment(comment: String): String = buildString {
            for (c in comment) {
                // Parentheses and backslash are escaped so the comment's own brackets still pair
                // up.
                if (c == '(' || c == ')' || c == '\\') append('\\')
                append(c)
            }
        }
    }
}
