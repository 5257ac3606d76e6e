/*
 * A process-wide map from account id to AccountCache. put replaces any earlier entry, get returns
 * null for ids never put, and the concurrent map lets threads call both without locking.
 */
package com.brivirix.hd3.domain.accountsetup

import java.util.concurrent.ConcurrentHashMap

/**
 * The account caches built so far, by account id.
 */
object CacheStore {
    private val caches = ConcurrentHashMap<Long, AccountCache>()

    fun get(accountKey: Long): AccountCache? = caches[accountKey]

    fun put(accountKey: Long, cache: AccountCache) {
        caches[accountKey] = cache
    }
}
