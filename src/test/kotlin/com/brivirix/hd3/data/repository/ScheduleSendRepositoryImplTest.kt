/*
 * Wraps the program's NFAL manager so that its schedule-send manager returns one scheduled mail,
 * whose status comes from a local variable. The repository is built on that wrapper.
 * loadFromManager fills the cache while the mail is pending; the status is then switched to sent,
 * and loadFromPolling must pick up the change.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.manager.DateTimeControllerImpl
import com.brivirix.hd3.domain.manager.NFALManager
import com.rework.foundation.model.schedulesend.EmailStatusCounts
import com.rework.foundation.model.schedulesend.ScheduledEmail
import com.rework.foundation.model.schedulesend.ScheduledEmailListQuery
import com.rework.foundation.model.schedulesend.ScheduledEmailListResult
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus
import com.rework.foundation.service.schedulesend.manager.ScheduledEmailManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The scheduled mails the backend holds are cached, and a poll brings the cache up to date. */
class ScheduleSendRepositoryImplTest : ProgramTest() {
    @Test
    fun `a poll after a due mail was sent shows it sent, though the backend's total is the same`() = runBlocking {
        var status = ScheduledEmailStatus.PENDING
        // Kotlin delegation forwards every other call to the real manager; only the mail list and
        // the status counts are replaced.
        val backend = object : ScheduledEmailManager by started.domainFactory.nfalManager.createScheduleSendManager() {
            override suspend fun getEmailList(query: ScheduledEmailListQuery) = ScheduledEmailListResult(
                listOf(ScheduledEmail("m1", "Report", null, null, "ann@localhost", null, null, null, status, "2024-05-01T10:00:00.000Z", null, null)),
                1, query.skip, query.limit)

            // The count is 1 on every call, so the poll cannot rely on a changed total to notice
            // that the mail was sent.
            override suspend fun getEmailStatusCounts() = EmailStatusCounts(1)
        }
        val nfal = object : NFALManager by started.domainFactory.nfalManager {
            override fun createScheduleSendManager() = backend
        }
        val repository = started.domainFactory.run { ScheduleSendRepositoryImpl(nfal, mailboxRepository, DateTimeControllerImpl(stringManager, appStateManager), this) }
        try {
            repository.loadFromManager()
            status = ScheduledEmailStatus.SENT
            repository.loadFromPolling()
            assertEquals(ScheduledEmailStatus.SENT, repository.getEmail("m1")?.status)
        } finally {
            // destroy runs in finally, so the repository is shut down even when the assertion
            // fails.
            repository.destroy()
        }
    }
}
