/*
 * Exposes customer contact counts as a StateFlow, reloaded by a suspending or blocking refresh and
 * reset by clear.
 */
package com.brivirix.hd3.domain.repository

import com.rework.foundation.model.customercontact.CustomerContactCount
import kotlinx.coroutines.flow.StateFlow

interface CustomerContactCountRepository {
    val counts: StateFlow<CustomerContactCount>
    suspend fun refresh(): Boolean
    fun refreshSync()
    fun clear()
}
