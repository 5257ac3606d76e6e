package com.rework.foundation.model.schedulesend

import com.rework.foundation.model.EmailAddress

/**
 * A mail the scheduled-send backend holds to send later. The times are the backend's
 * ISO date-time strings.
 */
data class ScheduledEmail(
    val id: String,
    val subject: String?,
    val snippet: String?,
    val fromName: String?,
    val fromEmail: String,
    val toList: List<EmailAddress>?,
    val ccList: List<EmailAddress>?,
    val bccList: List<EmailAddress>?,
    val status: ScheduledEmailStatus,
    val scheduledTime: String,
    val createdAt: String?,
    val updatedAt: String?
)
