/*
 * Checks server ids in sequential chunks through the checker's retrying batch query and merges
 * every chunk's hits into one set.
 */
package com.brivirix.hd3.data.repository.calendar

internal class ExistingEventsBatchQuery(
    private val serverIds: List<String>,
    private val checker: PreDownloadDuplicateChecker
) {
        suspend operator fun invoke(): Set<String> {
            val result = mutableSetOf<String>()

            // Empty ids run no query; chunked throws unless batchSize is positive.
            serverIds.chunked(checker.config.batchSize).forEach { batch ->
                val found = checker.executeBatchQueryWithRetry(batch)
                result.addAll(found)
            }

            return result
        }
    }
