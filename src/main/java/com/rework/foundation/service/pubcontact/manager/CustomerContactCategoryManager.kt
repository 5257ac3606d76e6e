/*
 * Contract for listing, adding, changing and removing customer contact categories; every call
 * suspends, add reports the new id, and update and delete report success as a Boolean.
 */
package com.rework.foundation.service.pubcontact.manager

import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.customercontact.CustomerContactCategoryParam
import com.rework.foundation.model.customercontact.CustomerContactExtendCategory

/**
 * The categories of the workspace's customer contacts.
 */
interface CustomerContactCategoryManager {
    suspend fun browseCategory(order: CustomerContactCategoryOrder): List<CustomerContactExtendCategory>

    /** The id of the added category; 0 or less when none was added. */
    suspend fun addCategory(param: CustomerContactCategoryParam): Long

    /**
     * False when nothing was changed, which is what the stub answers for every id.
     */
    suspend fun updateCategory(id: Long, param: CustomerContactCategoryParam): Boolean

    suspend fun deleteCategory(id: Long): Boolean
}
