/*
 * Splits a stored attachment location into the owning item's id and the attachment's id.
 */
package com.brivirix.hd3.api.ews

/** How an EWS attachment is located: the id of the item that holds it and the attachment's own id. */
object EWSAttachmentUtils {
    /** An EWS id is base64, so "|" never occurs in one. */
    private const val SEPARATOR = '|'

    /** An attachment's stored location, "<owner item id>|<attachment id>". */
    class FileReference(private val location: String?) {
        /** The attachment's id, or null when the location is not an EWS one. */
        fun extractAttachmentId(): String? = parts()?.get(1)

        /** The holding item's id, or null when the location is not an EWS one. */
        fun extractOwnerId(): String? = parts()?.get(0)

        /**
         * Only exactly two non-empty parts count. "A|B" gives A and B, while "A", "A|", "A|B|C" or
         * a null location give null for both.
         */
        private fun parts(): List<String>? =
            location?.split(SEPARATOR)?.takeIf { it.size == 2 && it.all(String::isNotEmpty) }
    }
}
