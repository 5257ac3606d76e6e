/*
 * Stub scheduled-send manager: the list and status-count reads succeed with empty answers, while
 * every call that creates, changes, deletes or downloads a specific mail goes through unsupported
 * and throws.
 */
package com.rework.foundation.service.schedulesend.manager

import com.rework.foundation.exception.NFErrorException
import com.rework.foundation.model.schedulesend.CreateScheduledEmailRequest
import com.rework.foundation.model.schedulesend.EmailStatusCounts
import com.rework.foundation.model.schedulesend.ScheduledEmailListQuery
import com.rework.foundation.model.schedulesend.ScheduledEmailListResult
import com.rework.foundation.model.schedulesend.ScheduledEmailResult
import com.rework.foundation.model.schedulesend.UpdateScheduledEmailRequest

/**
 * The ScheduledEmailManager used when the workspace backend is switched off: it holds no scheduled
 * mail, and scheduling, changing or fetching one fails with NFErrorException.
 */
object NoScheduledEmailManagerImpl : ScheduledEmailManager {
    /**
     * Its Nothing return type lets it fit any override's return type; each call throws a new
     * NFErrorException with the same message.
     */
    private fun unsupported(): Nothing = throw NFErrorException("Scheduled send needs the workspace backend")

    override suspend fun createEmail(request: CreateScheduledEmailRequest): ScheduledEmailResult = unsupported()

    override suspend fun updateEmail(emailId: String, request: UpdateScheduledEmailRequest): ScheduledEmailResult =
        unsupported()

    override suspend fun deleteEmail(emailId: String) = unsupported()

    /**
     * Worked: a query with skip 20 and limit 10 gives an empty list and a total of 0, with the
     * query's 20 and 10 passed back unchanged.
     */
    override suspend fun getEmailList(query: ScheduledEmailListQuery): ScheduledEmailListResult =
        ScheduledEmailListResult(emptyList(), 0, query.skip, query.limit)

    override suspend fun getEmailStatusCounts(): EmailStatusCounts = EmailStatusCounts(0)

    override suspend fun downloadEmlFile(emailId: String): ByteArray = unsupported()
}
