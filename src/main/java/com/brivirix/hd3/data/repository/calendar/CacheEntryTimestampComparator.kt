package com.brivirix.hd3.data.repository.calendar

/**
 * Orders cache map entries by the timestamp of their cache entry.
 */
class CacheEntryTimestampComparator<K, V> : Comparator<Map.Entry<K, V>> {
    override fun compare(a: Map.Entry<K, V>, b: Map.Entry<K, V>): Int {
        // Values must be CacheEntry instances; anything else throws ClassCastException.
        val cacheEntryA = a.value as PreDownloadDuplicateChecker.CacheEntry
        val cacheEntryB = b.value as PreDownloadDuplicateChecker.CacheEntry
        // Ascending order, so the oldest entry comes first.
        return compareValues(cacheEntryA.timestamp, cacheEntryB.timestamp)
    }

}
