package com.brivirix.hd3.data.repository

import com.brivirix.hd3.IdUtils
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.extension.toConversation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.DateTimeController
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.ScheduleSendRepository
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.rework.foundation.exception.NFErrorException
import com.rework.foundation.model.schedulesend.EmailStatusCounts
import com.rework.foundation.model.schedulesend.ScheduledEmail
import com.rework.foundation.model.schedulesend.ScheduledEmailListQuery
import com.rework.foundation.model.schedulesend.ScheduledEmailListResult
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus
import com.rework.foundation.service.schedulesend.manager.ScheduledEmailManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Repository for scheduled email management with in-memory caching and background polling.
 * Errors are logged and handled gracefully with fallback mechanisms.
 * Can be initialized independently from the ScheduledEmailManager.
 */
class ScheduleSendRepositoryImpl(
    private val nfalManager: NFALManager,
    private val mailboxRepository: MailboxRepository,
    private val dateTimeController: DateTimeController,
    private val domainFactory: DomainFactory
) : ScheduleSendRepository {

    private fun getScheduledEmailManager(): ScheduledEmailManager {
        // A manager is created on every call, so none is kept between requests.
        return nfalManager.createScheduleSendManager()
    }

    /** The manager EmailStatusCountsQuery reads the counts from. */
    @get:JvmName("scheduledEmailManagerForQuery")
    internal val scheduledEmailManager: ScheduledEmailManager
        get() = getScheduledEmailManager()

    companion object {
        private const val TAG = "ScheduleSendRepository"
        private const val MAX_CACHE_SIZE = 1000
        private const val INITIAL_LOAD_LIMIT = 100
        
        // Cache and polling timing constants
        private const val STATUS_COUNTS_CACHE_DURATION_MS = 10 * 1000L
        private const val MIN_POLLING_INTERVAL_MS = 30 * 1000L
        private const val MAX_POLLING_INTERVAL_MS = 60 * 60 * 1000L
        private const val DEFAULT_POLLING_INTERVAL_MS = 5 * 60 * 1000L
        private const val IMMEDIATE_POLLING_THRESHOLD_MS = 5 * 60 * 1000L
    }
    
    private val inMemoryCache = mutableListOf<ScheduledEmail>()
    private var isDataLoaded = false
    private val cacheLock = Mutex()
    private var cachedEmailStatusCounts: EmailStatusCounts? = null
    private var statusCountsLastUpdated = 0L
    
    // Background polling state
    private var pollingJob: Job? = null
    private val pollingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var isPollingEnabled = false

    /**
     * Loads all scheduled emails into in-memory cache by calling the backend API with pagination,
     * holding the cache lock while loading.
     */
    override suspend fun loadFromManager(): List<ScheduledEmail> {
        // The lock is held across every network page, so all cache reads wait until the whole load
        // has finished.
        return cacheLock.withLock {
            loadFromManagerInternal()
        }
    }

    private fun deleteUnusedEmails(allEmails: List<ScheduledEmail>) {
        try {
            val fileManager = domainFactory.fileManager
            // 초기 로드
            if (inMemoryCache.isEmpty()) {
                val remoteIds = allEmails.map { IdUtils.hashString64Bit(it.id) }
                fileManager.deleteUnusedEmlFiles(remoteIds)
                return
            }

            // 비어있지 않을 경우는 기존 인덱스 이해해야 한다.
            val newEmailIds = allEmails.map { it.id }
            // Only ids that were cached before and are missing now are removed. On an empty remote
            // list, every cached email's file goes.
            val unusedEmails = inMemoryCache.filter {
                !newEmailIds.contains(it.id)
            }

            if (unusedEmails.isEmpty()) return

            unusedEmails.forEach {
                fileManager.deleteEmlFile(IdUtils.hashString64Bit(it.id))
            }
        } catch (e: Exception) {
            LogTimber.tag(TAG).w(e, "Failed to delete unused emails")
            domainFactory.crashReportManager.sendException(e)
        }
    }

    /**
     * Refreshes the in-memory cache with latest data from API.
     * This bypasses the usual cache-first behavior and always fetches fresh data.
     */
    suspend fun refreshData(): List<ScheduledEmail> {

        LogTimber.tag(TAG).d("Refreshing scheduled email data")
        // Written without the lock. The load that follows replaces the cache no matter what this
        // flag says.
        isDataLoaded = false // Mark as not loaded to trigger fresh load
        return loadFromManager()
    }

    /**
     * Gets all scheduled emails as Conversation objects for UI consumption.
     */
    override suspend fun getEmails(accountId: Long): List<Conversation> {

        return cacheLock.withLock {
            ensureDataLoaded()
            orderByDefault(inMemoryCache).map { it.toConversation(accountId, dateTimeController) }
        }
    }

    private fun orderByDefault(items: List<ScheduledEmail>): List<ScheduledEmail> {
        // Sorts the scheduledTime strings as text, so the order is only chronological if the
        // strings sort that way.
        return items.sortedBy { it.scheduledTime }
    }

    /**
     * Filter emails from in-memory cache based on query parameters.
     */
    override suspend fun getEmailList(query: ScheduledEmailListQuery): ScheduledEmailListResult {
        return cacheLock.withLock {
            ensureDataLoaded()

            var filteredItems = inMemoryCache.filter { email ->
                // Filter by status if provided
                query.status == null || email.status == query.status
            }

            // Apply sorting based on query parameters
            filteredItems = when (query.orderBy) {
                "updatedAt" -> if (query.orderDir == "desc") {
                    filteredItems.sortedByDescending { it.updatedAt }
                } else {
                    filteredItems.sortedBy { it.updatedAt }
                }

                "createdAt" -> if (query.orderDir == "desc") {
                    filteredItems.sortedByDescending { it.createdAt }
                } else {
                    filteredItems.sortedBy { it.createdAt }
                }

                "scheduledTime" -> if (query.orderDir == "desc") {
                    filteredItems.sortedByDescending { it.scheduledTime }
                } else {
                    filteredItems.sortedBy { it.scheduledTime }
                }

                else -> orderByDefault(filteredItems)
            }

            val total = filteredItems.size

            // Apply pagination
            val paginatedItems = filteredItems.drop(query.skip).take(query.limit)

            ScheduledEmailListResult(
                items = paginatedItems,
                total = total,
                skip = query.skip,
                limit = query.limit
            )
        }
    }

    /**
     * Gets a specific scheduled email by ID from in-memory cache.
     */
    override suspend fun getEmail(emailId: String): ScheduledEmail? {
        return cacheLock.withLock {
            ensureDataLoaded()
            inMemoryCache.find { it.id == emailId }
        }
    }

    override suspend fun getEmailStatusCounts(force: Boolean): EmailStatusCounts {
        return cacheLock.withLock {
            val currentTime = System.currentTimeMillis()

            // Check cache validity
            val cacheValid = cachedEmailStatusCounts != null && (currentTime - statusCountsLastUpdated) < STATUS_COUNTS_CACHE_DURATION_MS
            val cacheStatusCount = cachedEmailStatusCounts
            if (!force && cacheValid && cacheStatusCount != null) {
                LogTimber.tag(TAG).v("Returning cached email status counts")
                return@withLock cacheStatusCount
            }

            try {
                LogTimber.tag(TAG).v("Fetching email status counts from manager")

                // Call manager on IO thread
                val statusCounts = withContext(Dispatchers.IO) {
                    getScheduledEmailManager().getEmailStatusCounts()
                }

                // Update cache state
                cachedEmailStatusCounts = statusCounts
                // Stored as the time the request started rather than when it finished, so the slow
                // fetch itself counts against the 10-second window.
                statusCountsLastUpdated = currentTime
                LogTimber.tag(TAG).v("Email status counts cached successfully")

                statusCounts
            } catch (e: Exception) {
                LogTimber.tag(TAG).w(e, "Failed to fetch email status counts: ${e.message}")

                // Return stale cache if available, otherwise rethrow
                val cached = cachedEmailStatusCounts
                // A failed fetch falls back to stale counts of any age. The exception is rethrown
                // only when nothing was ever cached.
                if (cached != null) {
                    LogTimber.tag(TAG).d("Returning stale cached email status counts due to error")
                    cached
                } else {
                    throw e
                }
            }
        }
    }

    /**
     * Gets all cached emails.
     */
    suspend fun getAllEmails(): List<ScheduledEmail> {
        return cacheLock.withLock {
            ensureDataLoaded()
            inMemoryCache.toList()
        }
    }

    /**
     * Gets cached emails by status.
     */
    suspend fun getEmailsByStatus(status: ScheduledEmailStatus): List<ScheduledEmail> {
        return cacheLock.withLock {
            ensureDataLoaded()
            inMemoryCache.filter { it.status == status }
        }
    }

    /**
     * Gets cached emails by sender.
     */
    suspend fun getEmailsBySender(senderEmail: String): List<ScheduledEmail> {
        return cacheLock.withLock {
            ensureDataLoaded()
            inMemoryCache.filter { it.fromEmail.equals(senderEmail, ignoreCase = true) }
        }
    }

    /**
     * Calculates optimal polling interval using simplified linear scaling.
     */
    private fun calculatePollingInterval(): Long {
        val earliestScheduledTime = findEarliestScheduledTime()

        // An empty cache, or one with no pending email that can be parsed, polls every 5 minutes.
        if (earliestScheduledTime == null) {
            LogTimber.tag(TAG).v("No scheduled emails found, using default polling interval")
            return DEFAULT_POLLING_INTERVAL_MS
        }

        val currentTime = System.currentTimeMillis()
        val timeUntilScheduled = earliestScheduledTime - currentTime

        LogTimber.tag(TAG).v("Time until earliest scheduled email: ${timeUntilScheduled}ms")

        // If email is overdue, poll frequently
        if (timeUntilScheduled <= 0L) {
            LogTimber.tag(TAG).d("Email is overdue, using minimum polling interval")
            return MIN_POLLING_INTERVAL_MS
        }

        // If email is scheduled to send very soon, poll frequently
        if (timeUntilScheduled <= IMMEDIATE_POLLING_THRESHOLD_MS) {
            LogTimber.tag(TAG).d("Email scheduled soon, using minimum polling interval")
            return MIN_POLLING_INTERVAL_MS
        }

        // Linear scaling: proportional to time when within one hour
        if (timeUntilScheduled <= MAX_POLLING_INTERVAL_MS) {
            // Use 10% of time until scheduled, but within min/max bounds
            val scaledInterval = (timeUntilScheduled * 0.1).toLong()
            val interval = scaledInterval.coerceIn(MIN_POLLING_INTERVAL_MS, MAX_POLLING_INTERVAL_MS)
            LogTimber.tag(TAG).d("Using scaled polling interval: ${interval}ms")
            return interval
        } else {
            LogTimber.tag(TAG).d("Email scheduled far away, using maximum polling interval")
            // Beyond one hour the interval is fixed at one hour.
            return MAX_POLLING_INTERVAL_MS
        }
    }

    /**
     * Finds the earliest scheduled time among pending emails.
     */
    private fun findEarliestScheduledTime(): Long? {
        // Reads the cache without holding the lock. Unparseable times are dropped rather than
        // treated as due.
        return inMemoryCache
            .filter { it.status == ScheduledEmailStatus.PENDING }
            .mapNotNull { email ->
                parseScheduledTime(email.scheduledTime)
            }
            .minOrNull()
    }

    /**
     * Parses the scheduled time string using DateTimeUtils.
     */
    private fun parseScheduledTime(scheduledTimeStr: String): Long? {
        return try {
            DateTimeUtils.safeParseEmailDateTimeToMillis(scheduledTimeStr)
        } catch (e: Exception) {
            LogTimber.tag(TAG).w(e, "Failed to parse scheduled time: $scheduledTimeStr")
            null
        }
    }

    /**
     * Starts background polling for scheduled email updates.
     */
    fun startPolling() {
        // Not synchronized. Concurrent callers could both see false and both schedule a poll,
        // though scheduleNextPoll cancels the previous job.
        if (isPollingEnabled) {
            LogTimber.tag(TAG).v("Polling is already enabled")
            return
        }

        LogTimber.tag(TAG).v("Starting scheduled email polling")
        isPollingEnabled = true
        scheduleNextPoll()
    }

    /**
     * Stops background polling and cancels pending jobs.
     */
    fun stopPolling() {
        LogTimber.tag(TAG).v("Stopping scheduled email polling")
        isPollingEnabled = false
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Schedules the next polling cycle based on calculated interval.
     */
    private fun scheduleNextPoll() {
        if (!isPollingEnabled) return

        pollingJob?.cancel()
        pollingJob = pollingScope.launch {
            try {
                val interval = calculatePollingInterval()
                LogTimber.tag(TAG).v("Scheduling next poll in ${interval}ms")

                delay(interval)

                // Check if polling is still enabled and job is active
                if (!isPollingEnabled || !isActive) return@launch

                LogTimber.tag(TAG).d("Executing scheduled poll")

                // Execute the poll
                try {
                    loadFromPolling()
                    LogTimber.tag(TAG).v("Scheduled poll completed successfully")
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LogTimber.tag(TAG).w(e, "Scheduled poll failed: ${e.message}")
                }

            } catch (e: CancellationException) {
                LogTimber.tag(TAG).v("Polling job cancelled")
                return@launch
            } catch (e: Exception) {
                LogTimber.tag(TAG).w(e, "Unexpected error in polling job: ${e.message}")
                // Continue polling despite errors, but with longer delay
                if (!isPollingEnabled || !isActive) return@launch
                // After an unexpected error, the poll waits an extra 30 seconds before
                // rescheduling.
                delay(30000L) // 30 second error delay
            }

            // Schedule next poll if still enabled
            if (isPollingEnabled && isActive) {
                // Each cycle launches the next one as a new job, so there is no loop. The new job
                // cancels the reference it replaces, which is this job after it has finished its
                // work.
                scheduleNextPoll()
            }
        }
    }

    /**
     * Clears the in-memory cache and stops polling.
     */
    fun clearCache() {
        LogTimber.tag(TAG).d("Clearing scheduled email cache")

        // Clears the cache without taking cacheLock, so it can interleave with a locked read or
        // load.
        stopPolling()
        inMemoryCache.clear()
        isDataLoaded = false
        cachedEmailStatusCounts = null
        statusCountsLastUpdated = 0L
    }

    /**
     * Gets the cache status.
     */
    fun isLoaded(): Boolean = isDataLoaded

    /**
     * Gets the cache size.
     */
    fun getCacheSize(): Int = inMemoryCache.size

    /**
     * Loads data from manager if cache is not loaded.
     */
    private suspend fun ensureDataLoaded() {
        if (!isDataLoaded) {
            LogTimber.tag(TAG).d("Cache not loaded, loading data automatically")
            loadFromManagerInternal()
            // The first locked read that finds no data also starts background polling.
            if (!isPollingEnabled) {
                // Start polling if not already started
                startPolling()
            }
        }
    }

    /**
     * Internal method to load data without acquiring the cache lock (for use within locked contexts).
     * Always updates the sync time of the schedule send mailboxes, whether loading succeeds or not.
     */
    private suspend fun loadFromManagerInternal(): List<ScheduledEmail> {
        try {
            LogTimber.tag(TAG).d("Loading scheduled emails from manager")

            val allEmails = mutableListOf<ScheduledEmail>()

            // Load in pages of 100 items
            var skip = 0
            val limit = INITIAL_LOAD_LIMIT
            var hasMore = true

            // Pages are whole, so the cache can pass MAX_CACHE_SIZE by up to one page before the
            // loop exits.
            while (hasMore && allEmails.size < MAX_CACHE_SIZE) {
                val query = ScheduledEmailListQuery(
                    skip = skip,
                    limit = limit,
                    orderBy = "scheduled_time",
                    orderDir = "desc"
                )

                val result = getScheduledEmailManager().getEmailList(query)
                allEmails.addAll(result.items)

                // Check if we have more data to fetch
                hasMore = result.items.size == limit && (skip + limit) < result.total

                skip += limit
            }

            val oldSize = inMemoryCache.size
            // Must run before the cache is cleared, because it compares the old cache contents
            // with the new list to find which eml files to delete.
            deleteUnusedEmails(allEmails)

            // Store all emails in memory cache
            inMemoryCache.clear()
            inMemoryCache.addAll(allEmails)
            isDataLoaded = true

            // A change is only signalled when the count changes. A swap of one email for another
            // with the same total sends no notification.
            if (oldSize != allEmails.size) {
                domainFactory.appChangeNotifier.notifyScheduleEmailChanged(true)
            }

            // Reschedules the next poll from the new data. When this runs inside a poll, the
            // running poll job is cancelled and replaced.
            if (isPollingEnabled) {
                LogTimber.tag(TAG).v("Recalculating polling interval after data load")
                scheduleNextPoll() // Recalculate interval with new data
            }

            LogTimber.tag(TAG).d("Loaded ${allEmails.size} scheduled emails into cache")

            return allEmails.toList()

        } catch (e: CancellationException) {
            LogTimber.wtf(e)
            return emptyList()

        } catch (e: NFErrorException) {
            LogTimber.tag(TAG).w(e, "Failed to load scheduled emails: ${e.message}")
            return emptyList()

        } catch (e: Exception) {
            LogTimber.tag(TAG).w(e, "Unexpected error loading scheduled emails: ${e.message}")
            return emptyList()

        } finally {
            // Runs on success, failure and cancellation alike, so the schedule-send mailboxes
            // always get a fresh sync time even when nothing was loaded.
            val scheduleSendMailboxIds = mailboxRepository.findMailboxIdByTypes(50)
            mailboxRepository.updateSyncTime(scheduleSendMailboxIds, System.currentTimeMillis())
        }
    }

    /**
     * Loads emails during polling.
     * Skips reloading all data when the backend count matches the cached count and no cached
     * pending email is due.
     */
    suspend fun loadFromPolling(): List<ScheduledEmail> {
        // Only the count is read under the lock. The lock is released before the network calls
        // that follow.
        val currentCount = cacheLock.withLock {
            inMemoryCache.size
        }

        return try {
            val statusCount = getEmailStatusCounts(true)

            // The backend total is compared with the local size, so equal totals are treated as no
            // change and a full reload is skipped, unless a cached pending email is already due:
            // its send changes its status but not the total.
            val earliestScheduledTime = findEarliestScheduledTime()
            if (statusCount.totalCount == currentCount && (earliestScheduledTime == null || earliestScheduledTime > System.currentTimeMillis())) {
                // The list is returned without copying, so callers see later changes to the cache.
                inMemoryCache
            } else {
                loadFromManager()
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
            // Any failure, including a failed reload, leaves the existing cache in place.
            inMemoryCache // Keep existing cache on error
        }
    }

    /**
     * Cleanup method to destroy the repository and release resources.
     */
    fun destroy() {
        LogTimber.tag(TAG).d("Destroying ScheduleSendRepository")
        stopPolling()
        // Cancelling the scope is permanent. Any later startPolling launches into a cancelled
        // scope and never runs.
        pollingScope.cancel()
        clearCache()
    }
}
