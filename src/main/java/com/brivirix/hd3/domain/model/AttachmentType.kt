/*
 * Two owners: an email message or a calendar event.
 */
package com.brivirix.hd3.domain.model

/** What an attachment belongs to. */
enum class AttachmentType {
    Email,
    Event,
}
