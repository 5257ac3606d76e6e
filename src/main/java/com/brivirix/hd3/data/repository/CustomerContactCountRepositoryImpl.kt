/*
 * Keeps the latest customer contact totals in a StateFlow that starts empty and is updated from a
 * customer contact manager. All updates run on one dedicated thread. refresh fetches the totals,
 * and refreshSync and clear launch work without waiting for it.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.repository.CustomerContactCountRepository
import com.rework.foundation.model.customercontact.CustomerContactCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CustomerContactCountRepositoryImpl(
    private val nfalManager: NFALManager
) : CustomerContactCountRepository {

    private val _counts = MutableStateFlow(CustomerContactCount.empty)

    override val counts: StateFlow<CustomerContactCount> = _counts.asStateFlow()

    /**
     * Created on first use, this one-thread pool runs every write to the state.
     */
    private val dispatcher by lazy {
        newFixedThreadPoolContext(1, "count-thread")
    }

    /**
     * Returns false after an exception and re-emits the previous value; an equal StateFlow value
     * is ignored, so collectors see no change.
     */
    override suspend fun refresh(): Boolean = withContext(dispatcher) {
        var success = true
        val manager = nfalManager.createCustomerContactManager()
        // On failure keep the current counts and report the refresh as unsuccessful
        val count = try {
            manager.totalCounts()
        } catch (e: Exception) {
            LogTimber.wtf(e)
            success = false
            _counts.value
        }

        _counts.emit(count)

        success
    }

    /**
     * Returns at once; the refresh runs in a new scope and its Boolean result is dropped.
     */
    override fun refreshSync() {
        CoroutineScope(dispatcher).launch {
            refresh()
        }
    }

    /**
     * The reset goes through the same dispatcher instead of setting the value directly.
     */
    override fun clear() {
        CoroutineScope(dispatcher).launch {
            _counts.emit(CustomerContactCount.empty)
        }
    }
}
