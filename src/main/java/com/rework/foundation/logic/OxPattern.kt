/*
 * Strips meeting-reply labels from the start of a subject with a single case-insensitive regex.
 */
package com.rework.foundation.logic

/**
 * Patterns of meeting mail subjects.
 */
object OxPattern {
    /**
     * The group repeats, so "Accepted: Updated: Sync" becomes "Sync". Leading blanks are removed
     * too, and only the start of the subject is touched.
     */
    private val rsvpPrefix = Regex(
        "^\\s*(?:(?:Accepted|Declined|Tentative|Tentatively Accepted|Canceled|Cancelled|Updated|Invitation)\\s*:\\s*)+",
        RegexOption.IGNORE_CASE
    )

    /**
     * The subject without the reply prefixes a meeting response puts before it
     * ("Accepted: ", "Declined: " ...).
     */
    @JvmStatic
    fun removeRsvpPrefixSimple(subject: String): String = subject.replaceFirst(rsvpPrefix, "")
}
