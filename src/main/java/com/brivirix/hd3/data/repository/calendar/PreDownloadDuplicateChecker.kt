/*
 * Answers which server IDs already exist as local calendar events, checking a per-instance TTL
 * cache before asking the calendar provider. getExistingServerIds splits candidates into cache
 * hits and misses through checkCacheBatch. Misses go to queryAndCacheBatch, which chunks them,
 * retries each chunk with linear backoff and falls back to one-by-one lookups, then caches every
 * answer and trims the cache. isEventExists follows the same cache-then-provider path for a single
 * ID. The cache map and the atomic counters are shared by all calls on the instance.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log
import com.brivirix.hd3.data.repository.CalendarProviderHelperImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Pre-download duplicate checker with TTL cache and batch processing
 */
class PreDownloadDuplicateChecker(
    private val calendarProvider: CalendarProviderHelperImpl,
    internal val config: DuplicateCheckerConfig = DuplicateCheckerConfig.DEFAULT
) {

    companion object {
        private const val TAG = "PreDownloadDupleChecker"
    }

    /**
     * Configuration for duplicate checker
     */
    data class DuplicateCheckerConfig(
        val batchSize: Int = 50,
        val cacheTtlMs: Long = 5 * 60 * 1000L,  // 5 minutes
        val maxCacheSize: Int = 10000,
        val cacheCleanupRatio: Double = 0.75,
        val maxRetryCount: Int = 3
    ) {
        companion object {
            val DEFAULT = DuplicateCheckerConfig()
        }
    }

    // Cache entry with TTL
    internal data class CacheEntry(
        val exists: Boolean,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        /**
         * An entry expires only once strictly more than ttlMs has passed: with the 5-minute
         * default, an entry written at time t is still valid at t+300000 ms and expired at
         * t+300001.
         */
        fun isExpired(ttlMs: Long): Boolean {
            return System.currentTimeMillis() - timestamp > ttlMs
        }

        fun isValid(ttlMs: Long): Boolean {
            return !isExpired(ttlMs)
        }
    }

    /**
     * Maps serverId to whether it existed locally. Negative answers are cached too, so an absent
     * ID is not queried again until its entry expires, is invalidated or is evicted.
     */
    private val localEventCache = ConcurrentHashMap<String, CacheEntry>()
    internal val stats = CacheStatistics()

    // Statistics
    internal class CacheStatistics {
        // Hits are counted in processCacheEntry, and misses only in queryAndCacheBatch or
        // isEventExists. Calling checkCacheBatch on its own therefore records hits but no misses.
        val cacheHits: AtomicLong = AtomicLong(0)
        val cacheMisses: AtomicLong = AtomicLong(0)
        val batchQueries: AtomicLong = AtomicLong(0)
        val duplicatesFound: AtomicLong = AtomicLong(0)

        // The percentage is truncated by toInt: 2 hits and 1 miss give 66. It is 0 before anything
        // has been counted.
        fun getHitRate(): Int {
            val total = cacheHits.get() + cacheMisses.get()
            return if (total > 0) (cacheHits.get().toDouble() / total * 100).toInt() else 0
        }
    }

    /**
     * Get existing serverIds from candidates
     *
     * Primary API for batch duplicate checking
     *
     * @param mailboxId Mailbox ID (currently unused)
     * @param candidateServerIds List of serverIds to check
     * @return Set of serverIds that already exist locally
     */
    suspend fun getExistingServerIds(
        mailboxId: Long,
        candidateServerIds: List<String>
    ): Set<String> = withContext(Dispatchers.IO) {
        // Empty input returns without touching the cache or the counters.
        if (candidateServerIds.isEmpty()) {
            return@withContext emptySet()
        }

        val startTime = System.currentTimeMillis()
        // cachedIds holds only hits whose cached value is true. Hits cached as false are dropped
        // here and are not queried again.
        val (cachedIds, uncachedIds) = checkCacheBatch(candidateServerIds)

        // Query uncached IDs in batch
        val dbExistingIds = if (uncachedIds.isNotEmpty()) {
            queryAndCacheBatch(uncachedIds)
        } else {
            emptySet()
        }

        // The union is a Set, so repeated candidates collapse. An uncached ID listed twice is
        // still sent twice to the provider.
        val result = cachedIds + dbExistingIds
        logQueryResults(candidateServerIds.size, result.size, startTime)

        result
    }

    /**
     * Check cache for serverIds
     *
     * @return Pair of (existing IDs from cache, uncached IDs)
     */
    internal fun checkCacheBatch(serverIds: List<String>): Pair<Set<String>, List<String>> {
        val cachedExisting = mutableSetOf<String>()
        val uncachedIds = mutableListOf<String>()

        serverIds.forEach { serverId ->
            when (val result = processCacheEntry(serverId)) {
                is CacheResult.Hit -> {
                    if (result.exists) {
                        cachedExisting.add(serverId)
                    }
                }
                is CacheResult.Miss -> {
                    uncachedIds.add(serverId)
                }
            }
        }

        return Pair(cachedExisting, uncachedIds)
    }

    /**
     * Process individual cache entry
     */
    private fun processCacheEntry(serverId: String): CacheResult {
        // An expired entry is treated as a Miss but stays in the map until it is overwritten or
        // removed by maintainCacheSize.
        val cached = localEventCache[serverId]
        return if (cached != null && cached.isValid(config.cacheTtlMs)) {
            stats.cacheHits.incrementAndGet()
            CacheResult.Hit(cached.exists)
        } else {
            CacheResult.Miss
        }
    }

    /**
     * Query uncached IDs and update cache
     */
    internal suspend fun queryAndCacheBatch(uncachedIds: List<String>): Set<String> {
        stats.cacheMisses.addAndGet(uncachedIds.size.toLong())

        val existingIds = queryExistingEventsBatch(uncachedIds)
        stats.batchQueries.incrementAndGet()

        // Update cache
        uncachedIds.forEach { serverId ->
            val exists = existingIds.contains(serverId)
            // Each queried ID gets a fresh timestamp. IDs the provider did not return are stored
            // as false.
            localEventCache[serverId] = CacheEntry(exists)
        }

        // Trimming runs after insertion, so the map can exceed maxCacheSize until this call
        // finishes.
        maintainCacheSize()
        return existingIds
    }

    /**
     * Query existing events in batch with retry logic
     */
    private suspend fun queryExistingEventsBatch(
        serverIds: List<String>
    ): Set<String> = withContext(Dispatchers.IO) {
        if (serverIds.isEmpty()) {
            return@withContext emptySet()
        }

        val results = mutableSetOf<String>()
        // With batchSize 50, 120 IDs become batches of 50, 50 and 20, queried one after another.
        val batches = serverIds.chunked(config.batchSize)

        batches.forEach { batch ->
            val batchResults = executeBatchQueryWithRetry(batch)
            results.addAll(batchResults)
        }

        results
    }

    /**
     * Execute batch query with retry logic
     */
    internal suspend fun executeBatchQueryWithRetry(batch: List<String>): Set<String> {
        // The return inside the lambda leaves the function on the first success. With
        // maxRetryCount 3, failures of attempts 1 and 2 wait 100 ms and then 200 ms, with no wait
        // after the last attempt. A count of 0 skips straight to the fallback.
        repeat(config.maxRetryCount) { attempt ->
            try {
                val result = performBatchQuery(batch)
                logBatchQuerySuccess(batch.size, result.size, attempt + 1)
                return result
            } catch (e: Exception) {
                Log.w(TAG, "Batch query attempt ${attempt + 1}/${config.maxRetryCount} failed", e)
                if (attempt < config.maxRetryCount - 1) {
                    delay(100L * (attempt + 1))  // Linear backoff
                }
            }
        }

        Log.w(TAG, "All batch query attempts failed, falling back to individual queries")
        return fallbackToIndividualQueries(batch)
    }

    /**
     * Perform actual batch query
     */
    private suspend fun performBatchQuery(batch: List<String>): Set<String> {
        val existingEvents = calendarProvider.getEventsBySyncIds(batch)
        // Events with a null syncId are skipped, and repeated syncIds collapse into the set.
        return existingEvents.mapNotNull { it.syncId }.toSet()
    }

    /**
     * Fallback to individual queries
     */
    private suspend fun fallbackToIndividualQueries(batch: List<String>): Set<String> {
        // A lookup that throws is counted as not existing, and queryAndCacheBatch then caches that
        // false for the full TTL.
        return batch.filter { serverId ->
            try {
                calendarProvider.isExistLocalEvent(serverId)
            } catch (e: Exception) {
                Log.e(TAG, "Individual query failed for serverId: $serverId", e)
                false
            }
        }.toSet()
    }

    /**
     * Check single event
     */
    suspend fun isEventExists(serverId: String): Boolean = withContext(Dispatchers.IO) {
        // A miss here makes one provider call with no retry or fallback. If isExistLocalEvent
        // throws, the exception propagates and nothing is cached.
        when (val result = processCacheEntry(serverId)) {
            is CacheResult.Hit -> result.exists
            is CacheResult.Miss -> {
                stats.cacheMisses.incrementAndGet()
                val exists = calendarProvider.isExistLocalEvent(serverId)
                localEventCache[serverId] = CacheEntry(exists)
                maintainCacheSize()
                exists
            }
        }
    }

    /**
     * Maintain cache size by dropping expired entries, then the oldest ones
     */
    private fun maintainCacheSize() {
        // Nothing is scanned while the map is within the limit, so expired entries can linger
        // until it overflows.
        if (localEventCache.size <= config.maxCacheSize) {
            return
        }

        // Remove expired entries
        val expiredKeys = localEventCache.entries
            .filter { it.value.isExpired(config.cacheTtlMs) }
            .map { it.key }

        expiredKeys.forEach { localEventCache.remove(it) }

        // If still over limit, remove oldest entries
        if (localEventCache.size > config.maxCacheSize) {
            // With the defaults the target is 7500. If 10001 entries remain after the expiry
            // sweep, the 2501 oldest by timestamp are removed.
            val targetSize = (config.maxCacheSize * config.cacheCleanupRatio).toInt()
            val entriesToRemove = localEventCache.entries
                .sortedBy { it.value.timestamp }
                .take(localEventCache.size - targetSize)

            entriesToRemove.forEach { localEventCache.remove(it.key) }
        }

        // The expired count is the number of keys collected, not a count of confirmed removals.
        Log.d(TAG, "Cache cleanup completed: expired=${expiredKeys.size}, " +
                "final_size=${localEventCache.size}/${config.maxCacheSize}")
    }

    // Logging methods
    internal fun logQueryResults(candidateCount: Int, existingCount: Int, startTimeMs: Long) {
        val duration = System.currentTimeMillis() - startTimeMs
        val hitRate = stats.getHitRate()
        Log.d(TAG, "Duplicate check completed: $candidateCount candidates, " +
                "$existingCount duplicates found, ${duration}ms (cache hit: $hitRate%)")
    }

    private fun logBatchQuerySuccess(batchSize: Int, resultCount: Int, attempt: Int) {
        Log.d(TAG, "Batch query success: $batchSize items -> $resultCount results (attempt $attempt)")
    }

    /**
     * The next lookup of this ID is a miss and goes to the provider.
     */
    fun invalidateCache(serverId: String) {
        localEventCache.remove(serverId)
    }

    /**
     * Statistics are kept; resetStats clears them separately.
     */
    fun clearCache() {
        localEventCache.clear()
        Log.d(TAG, "Cache cleared")
    }

    /**
     * Each counter is read on its own, so under concurrent updates the snapshot's fields may come
     * from slightly different moments.
     */
    fun getCacheStats(): CacheStats {
        return CacheStats(
            cacheSize = localEventCache.size,
            cacheHits = stats.cacheHits.get(),
            cacheMisses = stats.cacheMisses.get(),
            hitRate = stats.getHitRate(),
            batchQueries = stats.batchQueries.get(),
            duplicatesFound = stats.duplicatesFound.get()
        )
    }

    data class CacheStats(
        val cacheSize: Int,
        val cacheHits: Long,
        val cacheMisses: Long,
        val hitRate: Int,
        val batchQueries: Long,
        val duplicatesFound: Long
    )

    /**
     * The cache contents are kept, so later lookups can still hit entries cached before the reset.
     */
    fun resetStats() {
        stats.cacheHits.set(0)
        stats.cacheMisses.set(0)
        stats.batchQueries.set(0)
        stats.duplicatesFound.set(0)
        Log.d(TAG, "Cache statistics reset")
    }

    // Cache result types
    private sealed class CacheResult {
        /**
         * Hit carries the cached existence flag. Miss covers both an absent entry and an expired
         * one.
         */
        data class Hit(val exists: Boolean) : CacheResult()
        object Miss : CacheResult()
    }
}
