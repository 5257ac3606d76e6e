package com.brivirix.hd3.data.repository.calendar

/**
 * Returns which of the candidate server ids already exist, using the cache first.
 */
internal class ExistingServerIdsLookup(
    private val serverIds: List<String>,
    private val checker: PreDownloadDuplicateChecker
) {
        suspend operator fun invoke(): Set<String> {
            // An empty candidate list returns early, without touching the stats or logging.
            if (serverIds.isEmpty()) return emptySet()

            val startTime = System.currentTimeMillis()

            // Phase 1: Check cache
            val (cached, uncached) = checker.checkCacheBatch(serverIds)

            // Phase 2: Batch query for uncached
            val newlyFound = if (uncached.isNotEmpty()) {
                // Only ids missing from the cache hit the database; the checker caches what it
                // finds.
                checker.queryAndCacheBatch(uncached)
            } else {
                emptySet()
            }

            val result = cached + newlyFound
            // Counts both cached and newly queried hits as duplicates.
            checker.stats.duplicatesFound.addAndGet(result.size.toLong())

            checker.logQueryResults(serverIds.size, result.size, startTime)

            return result
        }
    }
