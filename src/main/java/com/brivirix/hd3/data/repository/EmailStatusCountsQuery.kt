package com.brivirix.hd3.data.repository

import com.rework.foundation.model.schedulesend.EmailStatusCounts

/**
 * Reads the email status counts from the scheduled email manager.
 */
internal class EmailStatusCountsQuery(
    private val repository: ScheduleSendRepositoryImpl
) {
    /**
     * Each call reads fresh counts from the manager; nothing is cached here.
     */
    suspend operator fun invoke(): EmailStatusCounts {
        return repository.scheduledEmailManager.getEmailStatusCounts()
    }
}
