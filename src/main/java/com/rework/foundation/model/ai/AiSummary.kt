/*
 * Reads and writes a mail's AI summary JSON, and merges its subject and text into the strings
 * indexed for search. create and toJson use the same two keys, and null values are left out.
 */
package com.rework.foundation.model.ai

import org.json.JSONObject

/**
 * The AI summary of a mail: a short subject and the summary text, stored as JSON with the mail.
 */
data class AiSummary(val subject: String?, val summary: String?) {
    fun toJson(): String = JSONObject().putOpt("subject", subject).putOpt("summary", summary).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): AiSummary? {
            if (json.isNullOrBlank()) return null
            // Malformed JSON gives null rather than an empty summary.
            return runCatching {
                val o = JSONObject(json)
                AiSummary(o.optStringOrNull("subject"), o.optStringOrNull("summary"))
            }.getOrNull()
        }

        /** The subject to index for search: the mail's subject and the summary's. */
        @JvmStatic
        fun buildSubject(summary: AiSummary?, subject: String): String {
            val aiSubject = summary?.subject
            if (aiSubject.isNullOrBlank()) return subject
            // Subject "Hi" with AI subject "Meeting" gives "Hi\nMeeting"; a blank mail subject
            // gives just "Meeting".
            return if (subject.isBlank()) aiSubject else "$subject\n$aiSubject"
        }

        /** The text to index for search: the body followed by the summary. */
        @JvmStatic
        fun buildSummary(summary: AiSummary?, body: String): String {
            val text = summary?.summary
            // A null or blank summary leaves the body unchanged.
            return if (text.isNullOrBlank()) body else "$body\n$text"
        }
    }
}
