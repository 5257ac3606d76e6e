package com.rework.foundation.model.schedulesend

/**
 * How many mails the scheduled-send backend holds.
 */
data class EmailStatusCounts(val totalCount: Int)
