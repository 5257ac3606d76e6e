/*
 * Keeps an in-memory, sorted list of customer contact categories and publishes it through a
 * StateFlow. Each change (add, edit, delete, recolor) goes through the category manager from
 * NFALManager and, on success, calls refresh, which fetches the full list and sorts it by the
 * order stored in preferences. updateSort stores a new order and re-sorts the cached list without
 * fetching. findCategory and updateCategoryColor read only the last emitted list, so they find
 * nothing until a refresh has succeeded.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.IdUtils
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.extension.toHexColor
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.repository.CustomerContactCategoryRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.customercontact.CustomerContactCategoryParam
import com.rework.foundation.model.customercontact.CustomerContactExtendCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CustomerContactCategoryRepositoryImpl(
    private val nfalManager: NFALManager,
    private val preference: PreferenceRepository
) : CustomerContactCategoryRepository {

    private val _categories = MutableStateFlow<List<CustomerContactExtendCategory>>(emptyList())
    override val categories: StateFlow<List<CustomerContactExtendCategory>> = _categories.asStateFlow()

    /**
     * A single thread, created on first use, so refreshes never run at the same time.
     */
    private val dispatcher by lazy { newFixedThreadPoolContext(1, "category-thread") }

    /**
     * Read from preferences on every access, so an order saved by updateSort applies to the next
     * reorder.
     */
    private val categoryOrder: CustomerContactCategoryOrder get() = preference.getCustomerContactCategoryOrder()

    override suspend fun refresh() = withContext<Boolean>(dispatcher) {
        var success = true
        // On failure the current list is re-emitted unchanged
        val list = try {
            // The manager is always asked for A-to-Z, and reorder then applies the stored order;
            // with ZtoA stored, the list comes back sorted by name descending.
            reorder(
                nfalManager.createCustomerContactManager().createCategoryManager()
                    .browseCategory(CustomerContactCategoryOrder.AtoZ)
            )
        } catch (e: Exception) {
            LogTimber.wtf(e)
            // Lets callers tell a failed fetch apart from a fetch that returned the same list.
            success = false
            _categories.value
        }

        _categories.emit(list)
        return@withContext success
    }

    override fun refreshSync() {
        // Returns before the refresh finishes, and refresh's Boolean result is dropped.
        CoroutineScope(dispatcher).launch {
            refresh()
        }
    }

    override fun findCategory(categoryId: Long): CustomerContactExtendCategory? {
        return _categories.value.firstOrNull { it.id == categoryId }
    }

    override suspend fun updateSort(order: CustomerContactCategoryOrder) {
        preference.setCustomerContactCategoryOrder(order)
        // Re-sorts only the cached list and runs on the caller's context, not on the category
        // thread.
        val items = reorder(_categories.value)
        _categories.emit(items)
    }

    private fun reorder(items: List<CustomerContactExtendCategory>): List<CustomerContactExtendCategory> {
        val orderItems = items.toMutableList()
        when (categoryOrder) {
            CustomerContactCategoryOrder.AtoZ ->
                orderItems.sortBy { it.name }
            CustomerContactCategoryOrder.ZtoA ->
                orderItems.sortByDescending { it.name }
        }

        return orderItems
    }

    override suspend fun addCategory(text: String, color: Int): Boolean {
        val addedId =
            nfalManager.createCustomerContactManager().createCategoryManager()
                .addCategory(
                    CustomerContactCategoryParam(
                        name = text,
                        color = color.toHexColor()
                    )
                )
        // An id of zero or below counts as failure, and no refresh happens.
        if (addedId <= 0) {
            return false
        }

        refresh()
        return true
    }

    override suspend fun editCategory(
        syncId: String?,
        text: String,
        color: Int
    ): Boolean {
        if (syncId == null) {
           // A null syncId is treated as a caller error and throws rather than returning false.
           throw NPDebug.shouldNotBeHere()
        }

        val updated =
            nfalManager.createCustomerContactManager().createCategoryManager()
                .updateCategory(
                    id = syncId.toLong(),
                    CustomerContactCategoryParam(
                        name = text,
                        color = color.toHexColor()
                    )
                )

        if (updated) {
            // The refresh result is ignored, so this can return true even when the reload failed.
            refresh()
        }

        return updated
    }

    override suspend fun deleteCategory(syncId: String): Boolean {
        val deleted =
            nfalManager.createCustomerContactManager().createCategoryManager()
                .deleteCategory(syncId.toLong())

        if (deleted) {
            refresh()
        }

        return deleted
    }

    override suspend fun updateCategoryColor(
        itemKey: Long,
        color: Int
    ): Boolean {
        // itemKey is the 64-bit hash of the category name
        val category = _categories.value.firstOrNull {
            // Returns false without calling the manager when no cached name matches; if several
            // names match, the first one in the cached order is used.
            IdUtils.hashString64Bit(it.name) == itemKey
        } ?: return false

        val updated =
            nfalManager.createCustomerContactManager().createCategoryManager()
                .updateCategory(
                    id = category.id,
                    param = CustomerContactCategoryParam(
                        name = category.name,
                        color = color.toHexColor()
                    )
                )

        if (updated) {
            refresh()
        }

        return updated
    }
}
