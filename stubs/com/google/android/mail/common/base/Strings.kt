// Stand-in for com.google.android.mail.common.base.Strings (a private class of the mail library the code was
// written against, with the vendor's additions; no registry serves it). Written from the code's calls; HTML
// is read with jsoup.
package com.google.android.mail.common.base

import org.jsoup.Jsoup

object Strings {
    /** The length of a snippet when the caller gives none. */
    const val MAX_SNIPPET_LENGTH = 200

    private val SMS_ADDRESS = Regex("""^\s*(?:"([^"]*)"|([^\[]*?))\s*\[MOBILE:\s*([^\]]+?)\s*]\s*$""", RegexOption.IGNORE_CASE)
    private val WHITESPACE = Regex("\\s+")

    @JvmStatic
    fun isNullOrEmpty(string: String?): Boolean = string.isNullOrEmpty()

    /** Equal text, where null and "" count as the same. */
    @JvmStatic
    fun equalString(a: String?, b: String?): Boolean = (a ?: "") == (b ?: "")

    /** Both null, or equal ignoring case. */
    @JvmStatic
    fun equalsIgnoreCase(a: String?, b: String?): Boolean = if (a == null) b == null else a.equals(b, ignoreCase = true)

    /** Both null, or equal. */
    @JvmStatic
    fun stringOrNullEquals(a: String?, b: String?): Boolean = a == b

    /** The part of [email] after its last '@', lower-cased (e.g. "example.com"); null when there is none. */
    @JvmStatic
    fun getEmailDomain(email: String?): String? {
        if (email.isNullOrEmpty()) return null
        val address = email.substringAfterLast('<').substringBefore('>').trim()
        val at = address.lastIndexOf('@')
        if (at < 0 || at == address.length - 1) return null
        return address.substring(at + 1).lowercase()
    }

    /**
     * Splits an Exchange SMS address such as `"Kim" [MOBILE:+8210123]` into its name and number.
     * @return the name ("" when none) and the number, or null when [address] is not an SMS address
     */
    @JvmStatic
    fun parseSMSAddressOne(address: String?): Array<String>? {
        if (address.isNullOrEmpty()) return null
        val m = SMS_ADDRESS.matchEntire(address) ?: return null
        val name = (m.groups[1]?.value ?: m.groups[2]?.value ?: "").trim()
        return arrayOf(name, m.groupValues[3])
    }

    /** Each CR LF pair (and each lone CR) of [text] replaced by [replacement]. */
    @JvmStatic
    fun replaceCRLF(text: String?, replacement: String): String? = text?.replace("\r\n", replacement)?.replace("\r", replacement)

    /** Plain text as HTML: the markup characters escaped and each line break made a <br>. */
    @JvmStatic
    fun textToHtml(text: String?): String {
        if (text == null) return ""
        val sb = StringBuilder(text.length + 16)
        var i = 0
        while (i < text.length) {
            when (val c = text[i]) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&#39;")
                '\r' -> {
                    sb.append("<br>")
                    if (i + 1 < text.length && text[i + 1] == '\n') i++
                }
                '\n' -> sb.append("<br>")
                else -> sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

    /** True when [html] shows any text once its markup is taken away. */
    @JvmStatic
    fun hasTextInHtml(html: String?): Boolean {
        if (html.isNullOrEmpty()) return false
        return Jsoup.parse(html).text().any { !it.isWhitespace() && it != '\u00a0' }
    }

    /**
     * A one-line snippet of [text]: its markup and styles dropped when [isHtml], runs of white space made
     * one space, and cut to [maxLength] characters.
     */
    @JvmStatic
    @JvmOverloads
    fun makeSnippetFromText(text: String?, isHtml: Boolean, maxLength: Int = MAX_SNIPPET_LENGTH): String {
        if (text.isNullOrEmpty()) return ""
        val plain = if (isHtml) Jsoup.parse(text).text() else text
        val snippet = plain.replace('\u00a0', ' ').replace(WHITESPACE, " ").trim()
        return if (snippet.length > maxLength) snippet.substring(0, maxLength) else snippet
    }
}
