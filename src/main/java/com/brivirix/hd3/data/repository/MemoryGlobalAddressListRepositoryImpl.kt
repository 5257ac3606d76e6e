/*
 * Holds global address list search results in memory, one list of addresses with photos per
 * account and search name. putItem fills these lists one entry at a time, and findItem reads them,
 * falling back to a list cached under a longer name for the same account.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.data.utils.LruCache
import com.brivirix.hd3.domain.model.EmailAddressWithPhoto
import com.brivirix.hd3.domain.model.GlobalAddressItemKey
import com.brivirix.hd3.domain.repository.MemoryGlobalAddressListRepository

class MemoryGlobalAddressListRepositoryImpl constructor(
    val context: Context
) : MemoryGlobalAddressListRepository {

    private val lruCache = LruCache<GlobalAddressItemKey, MutableList<EmailAddressWithPhoto>>(20)

    override fun findItem(searchKey: GlobalAddressItemKey): List<EmailAddressWithPhoto>? {
        val result = lruCache.getElement(searchKey)
        if (result != null) {
            return result
        }

        // Fall back to a cached search whose name extends the requested prefix
        val firstElement = lruCache.asSequence()
            .filter {
                // So a request for "jo" in account A can return the list stored for "john" in A;
                // if several keys match, the first in the cache's iteration order wins.
                it.key.accountId == searchKey.accountId &&
                    it.key.searchName.startsWith(searchKey.searchName)
            }
            .firstOrNull()

        return firstElement?.let {
            it.value
        }
    }

    override fun putItem(
        searchKey: GlobalAddressItemKey,
        item: EmailAddressWithPhoto
    ): Boolean {
        val result = lruCache.getElement(searchKey)
            ?: run {
                val emptyItem = mutableListOf<EmailAddressWithPhoto>()
                lruCache.put(searchKey, emptyItem)
                emptyItem
            }

        // Only a list already longer than 10 refuses an item, so sizes 0 to 10 still accept one
        // and a list tops out at 11.
        if (result.size > 10)  {
            return false
        }

        result.add(item)
        return true
    }

    fun clear() {
        lruCache.clear()
    }
}
