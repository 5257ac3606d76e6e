/*
 * Contract for scheduled mails kept by the workspace backend: create and update return the stored
 * mail's result, mails are addressed by a string id, listing pages through a query object, and
 * status counts and the EML download are separate reads.
 */
package com.rework.foundation.service.schedulesend.manager

import com.rework.foundation.model.schedulesend.CreateScheduledEmailRequest
import com.rework.foundation.model.schedulesend.EmailStatusCounts
import com.rework.foundation.model.schedulesend.ScheduledEmailListQuery
import com.rework.foundation.model.schedulesend.ScheduledEmailListResult
import com.rework.foundation.model.schedulesend.ScheduledEmailResult
import com.rework.foundation.model.schedulesend.UpdateScheduledEmailRequest

/**
 * The workspace backend's scheduled-send service. Failures of the backend are NFErrorException.
 */
interface ScheduledEmailManager {
    suspend fun createEmail(request: CreateScheduledEmailRequest): ScheduledEmailResult

    suspend fun updateEmail(emailId: String, request: UpdateScheduledEmailRequest): ScheduledEmailResult

    /**
     * Returns nothing; a failure shows only as the exception.
     */
    suspend fun deleteEmail(emailId: String)

    suspend fun getEmailList(query: ScheduledEmailListQuery): ScheduledEmailListResult

    suspend fun getEmailStatusCounts(): EmailStatusCounts

    /** The RFC 822 bytes of a scheduled mail. */
    suspend fun downloadEmlFile(emailId: String): ByteArray
}
