/*
 * Stores header fields as an ordered list of name-value pairs, so repeated fields such as Received
 * keep their order and count. Lookups scan the list and compare names without case. getFirstHeader
 * unfolds the value, while getHeader returns values as stored. Derived values such as priority and
 * sensitivity read only the first matching field. writeTo emits the fields verbatim in UTF-8 and
 * does no folding or encoding of its own.
 */
package com.brivirix.hd3.domain.utils.mime

import java.io.OutputStream
import java.util.Date
import jakarta.mail.internet.MailDateFormat

/**
 * The header fields of a MIME entity, in the order they came, names matched without case.
 */
class MimeHeader {
    private val fields = ArrayList<Pair<String, String>>()

    /** All values of a field, or null when the field is absent. */
    fun getHeader(name: String): Array<String>? {
        // Values come back raw and still folded, unlike getFirstHeader.
        val values = fields.filter { it.first.equals(name, ignoreCase = true) }.map { it.second }
        return if (values.isEmpty()) null else values.toTypedArray()
    }

    /** The first value of a field, unfolded, or null. */
    fun getFirstHeader(name: String): String? =
        fields.firstOrNull { it.first.equals(name, ignoreCase = true) }?.second?.let { MimeUtility.unfold(it) }

    fun addHeader(name: String, value: String) {
        fields.add(name to value)
    }

    fun setHeader(name: String, value: String?) {
        if (value == null) {
            removeHeader(name)
            return
        }
        // The first old position is taken before removal. Every removed match sits at or after it,
        // so the new field lands where the first old one stood: [A, Subject, B, Subject] becomes
        // [A, Subject, B], with the new value at index 1.
        val index = fields.indexOfFirst { it.first.equals(name, ignoreCase = true) }
        removeHeader(name)
        if (index < 0 || index > fields.size) fields.add(name to value) else fields.add(index, name to value)
    }

    fun removeHeader(name: String) {
        fields.removeAll { it.first.equals(name, ignoreCase = true) }
    }

    val size: Int get() = fields.size

    fun clear() {
        fields.clear()
    }

    val references: String? get() = getFirstHeader("References")

    val inReplyTo: String? get() = getFirstHeader("In-Reply-To")?.trim()

    val replyTo: String? get() = getFirstHeader("Reply-To")?.let { MimeUtility.unfoldAndDecode(it) }

    /** "1" for high, "3" for low, from Importance or X-Priority; null when neither says. */
    val priority: String?
        get() {
            // Importance decides only when it is high or low; any other value, such as normal,
            // falls through to X-Priority.
            getFirstHeader("Importance")?.trim()?.lowercase()?.let {
                if (it == "high") return "1"
                if (it == "low") return "3"
            }
            // Only the first character counts, so "2 (High)" gives 2 and therefore "1". A value
            // starting with a non-digit, or an absent field, gives null.
            val xPriority = getFirstHeader("X-Priority")?.trim()?.take(1)?.toIntOrNull() ?: return null
            return when {
                xPriority < 3 -> "1"
                xPriority > 3 -> "3"
                else -> null
            }
        }

    /** The Sensitivity field as 0 normal, 1 personal, 2 private, 3 confidential; -1 when absent. */
    val sensitivity: Int
        get() = when (getFirstHeader("Sensitivity")?.trim()?.lowercase()) {
            // A present field with an unlisted value, normal included, gives 0.
            null -> -1
            "personal" -> 1
            "private" -> 2
            "company-confidential", "confidential" -> 3
            else -> 0
        }

    fun hasTrackingDelivery(): Boolean = getFirstHeader("Return-Receipt-To") != null

    fun hasTrackingReadReceipt(): Boolean = getFirstHeader("Disposition-Notification-To") != null

    /** The dates of the Received fields, newest first. */
    fun findReceivedDate(): List<Date> {
        val format = MailDateFormat()
        return getHeader("Received").orEmpty().mapNotNull { received ->
            val datePart = MimeUtility.unfold(received)!!.substringAfterLast(';', "").trim()
            if (datePart.isEmpty()) null else try { format.parse(datePart) } catch (e: Exception) { null }
        }
    }

    fun writeTo(out: OutputStream) {
        // Values are encoded as UTF-8 bytes, so non-ASCII raw values pass through without MIME
        // encoding.
        out.write(writeToString().toByteArray(Charsets.UTF_8))
    }

    /** The fields as they go on the wire, each ended by CRLF. */
    fun writeToString(): String {
        val sb = StringBuilder()
        for ((name, value) in fields) {
            // Values are written as stored: a folded value keeps its CRLF and whitespace, and an
            // unfolded long one stays on one line.
            sb.append(name).append(": ").append(value).append("\r\n")
        }
        return sb.toString()
    }
}
