/*
 * One page of scheduled mails, with its total, skip and limit.
 */
package com.rework.foundation.model.schedulesend

data class ScheduledEmailListResult(
    val items: List<ScheduledEmail>,
    val total: Int,
    val skip: Int,
    val limit: Int
)
