/*
 * Reads scheduled emails, all through suspending calls. It gives the full list, a per-account list
 * as conversations, a page for a query, one email by id (or null), and status counts with a force
 * flag the implementation interprets.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.virtual.Conversation
import com.rework.foundation.model.schedulesend.EmailStatusCounts
import com.rework.foundation.model.schedulesend.ScheduledEmail
import com.rework.foundation.model.schedulesend.ScheduledEmailListQuery
import com.rework.foundation.model.schedulesend.ScheduledEmailListResult

interface ScheduleSendRepository {
    suspend fun loadFromManager(): List<ScheduledEmail>
    suspend fun getEmails(accountId: Long): List<Conversation>
    suspend fun getEmailList(query: ScheduledEmailListQuery): ScheduledEmailListResult
    suspend fun getEmail(emailId: String): ScheduledEmail?
    suspend fun getEmailStatusCounts(force: Boolean): EmailStatusCounts
}
