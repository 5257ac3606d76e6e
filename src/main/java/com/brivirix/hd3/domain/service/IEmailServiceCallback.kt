package com.brivirix.hd3.domain.service

/**
 * Hears how a load that the engine runs for the caller goes.
 */
interface IEmailServiceCallback {
    /** The load of an attachment of a message moved on: its size, status and progress in percent. */
    fun loadAttachmentStatus(messageId: Long, attachmentId: Long, size: Long, status: Int, progress: Int)
}
