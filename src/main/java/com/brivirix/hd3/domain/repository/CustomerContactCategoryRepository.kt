/*
 * Keeps the customer contact categories in a StateFlow that collectors observe, with suspending
 * edits that report their outcome as a Boolean and a blocking refreshSync beside the suspending
 * refresh.
 */
package com.brivirix.hd3.domain.repository

import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.customercontact.CustomerContactExtendCategory
import kotlinx.coroutines.flow.StateFlow

interface CustomerContactCategoryRepository {
    val categories: StateFlow<List<CustomerContactExtendCategory>>
    suspend fun refresh(): Boolean
    fun refreshSync()
    fun findCategory(categoryId: Long): CustomerContactExtendCategory?
    suspend fun updateSort(order: CustomerContactCategoryOrder)
    suspend fun addCategory(text: String, color: Int): Boolean
    /**
     * syncId is nullable here but not in deleteCategory.
     */
    suspend fun editCategory(syncId: String?, text: String, color: Int): Boolean
    suspend fun deleteCategory(syncId: String): Boolean
    suspend fun updateCategoryColor(itemKey: Long, color: Int): Boolean
}
