package com.rework.foundation.model.schedulesend

/**
 * A page of scheduled mails: which status, in which order, how many from where.
 */
data class ScheduledEmailListQuery(
    val skip: Int = 0,
    val limit: Int = 100,
    val orderBy: String? = null,
    val orderDir: String? = null,
    val status: ScheduledEmailStatus? = null
)
