/*
 * Stub that answers every customer contact call with an empty or failed result:
 * createCategoryManager always returns the single private NoCategoryManager, whose reads are empty
 * and whose writes report failure, and totalCounts returns CustomerContactCount.empty.
 */
package com.rework.foundation.service.pubcontact.manager

import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.customercontact.CustomerContactCategoryParam
import com.rework.foundation.model.customercontact.CustomerContactCount
import com.rework.foundation.model.customercontact.CustomerContactExtendCategory

/**
 * The CustomerContactManager used when the workspace backend is switched off: there are no
 * customer contacts or categories, and changes are not applied.
 */
object NoCustomerContactManagerImpl : CustomerContactManager {
    private object NoCategoryManager : CustomerContactCategoryManager {
        override suspend fun browseCategory(order: CustomerContactCategoryOrder): List<CustomerContactExtendCategory> =
            emptyList()

        /**
         * 0 marks that no category was added, under the contract's rule that 0 or less means none.
         */
        override suspend fun addCategory(param: CustomerContactCategoryParam): Long = 0L

        override suspend fun updateCategory(id: Long, param: CustomerContactCategoryParam): Boolean = false

        override suspend fun deleteCategory(id: Long): Boolean = false
    }

    override fun createCategoryManager(): CustomerContactCategoryManager = NoCategoryManager

    override suspend fun totalCounts(): CustomerContactCount = CustomerContactCount.empty
}
