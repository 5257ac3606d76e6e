/*
 * Reduces three message headers to one id. create is the only way in, and it returns null only
 * when all three are blank.
 */
package com.brivirix.hd3.domain.model

/**
 * The Message-ID that starts a message's thread: the first id in References, else In-Reply-To,
 * else the message's own id.
 */
class PrimaryMessageId private constructor(val primaryId: String) {
    companion object {
        private val MESSAGE_ID = Regex("<[^<>]+>")

        private fun firstId(header: String?): String? {
            if (header.isNullOrBlank()) return null
            // A bracketed id is kept with its brackets, so "<a1> <b2>" gives "<a1>". Otherwise the
            // first whitespace-separated word is used.
            return MESSAGE_ID.find(header)?.value ?: header.trim().split(Regex("\\s+")).firstOrNull()
        }

        @JvmStatic
        fun create(messageId: String?, inReplyTo: String?, references: String?): PrimaryMessageId? {
            val id = firstId(references) ?: firstId(inReplyTo) ?: firstId(messageId) ?: return null
            return PrimaryMessageId(id)
        }
    }
}
