package com.rework.foundation.model.schedulesend

import com.rework.foundation.model.EmailAddress

/**
 * Asks the backend to send a mail at a time (an ISO date-time in UTC).
 */
data class CreateScheduledEmailRequest(
    val scheduledTime: String,
    val emlFile: EmlFile,
    val snippet: String?,
    val bccAddresses: List<EmailAddress>
)
