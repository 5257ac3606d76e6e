package com.rework.foundation.model.schedulesend

/**
 * The answer of a scheduled-send call: its status, the mail when there is one, and the error.
 */
data class ScheduledEmailResult(
    val status: ScheduledEmailOperationStatus,
    val data: ScheduledEmail?,
    val error: String?
)
