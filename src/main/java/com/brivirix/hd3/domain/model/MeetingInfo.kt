/*
 * Wraps the packed summary string; the companion encodes raw iCalendar bytes to Base64 and back,
 * and writes attendee lists into a packed-string builder.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.utils.PackedString
import java.util.Base64

/** A meeting's summary as a message stores it: a packed string of iCalendar values ("UID", "DTSTART" …). */
class MeetingInfo(val raw: String?) {

    /**
     * Parses the packed string on every call, and a null raw gives null.
     */
    fun getUid(): String? = raw?.let { PackedString(it).get("UID") }

    /**
     * A null raw prints as an empty string.
     */
    override fun toString(): String = raw ?: ""

    companion object {
        /** The raw iCalendar bytes in a form a packed string can hold. */
        @JvmStatic
        fun encode(rawData: ByteArray): String = Base64.getEncoder().encodeToString(rawData)

        /** The iCalendar text back from [encode]'s form. */
        @JvmStatic
        fun decode(encoded: String): String = String(Base64.getDecoder().decode(encoded), Charsets.UTF_8)

        /** Puts [attendees] under [key], comma separated; nothing when the list is empty. */
        @JvmStatic
        fun putAttendeeInfoTo(builder: PackedString.Builder, key: String, attendees: List<Address>?) {
            if (attendees.isNullOrEmpty()) return
            // Each address's toString is joined with commas and no spaces.
            builder.put(key, attendees.joinToString(",") { it.toString() })
        }
    }
}
