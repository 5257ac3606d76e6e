package com.rework.foundation.model.schedulesend

/**
 * Changes the time or the status of a scheduled mail; what is null stays as it is.
 */
data class UpdateScheduledEmailRequest(
    val scheduledTime: String? = null,
    val status: ScheduledEmailStatus? = null
)
