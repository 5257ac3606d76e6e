/*
 * Entry to customer contacts: a category manager obtained without suspending, and total counts
 * fetched by a suspending call.
 */
package com.rework.foundation.service.pubcontact.manager

import com.rework.foundation.model.customercontact.CustomerContactCount

/**
 * The workspace backend's customer contact service.
 */
interface CustomerContactManager {
    fun createCategoryManager(): CustomerContactCategoryManager

    suspend fun totalCounts(): CustomerContactCount
}
