/*
 * Encodes an attachment row id into a client id and decodes it back; for example,
 * parseAttachmentRowId(createClientId(42)) returns 42.
 */
package com.brivirix.hd3.engine.adapter.collector

/**
 * Builds the client ids that tie an uploaded body attachment to its attachment row ("att:<row id>").
 */
object BodyAttachmentBuilder {
    private const val PREFIX = "att:"

    @JvmStatic
    fun createClientId(attachmentRowId: Long): String = PREFIX + attachmentRowId

    /** The attachment row id a client id names, or -1 when it names none. */
    @JvmStatic
    fun parseAttachmentRowId(clientId: String?): Long {
        if (clientId == null || !clientId.startsWith(PREFIX)) return -1L
        // A prefix followed by something that is not a number, such as "att:x", also gives -1.
        return clientId.substring(PREFIX.length).toLongOrNull() ?: -1L
    }
}
