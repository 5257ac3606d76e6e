/*
 * syncItems reports an OrganizationSyncStatus, while clearData returns nothing. Both suspend.
 */
package com.brivirix.hd3.domain.manager

import com.rework.foundation.model.organizationchart.OrganizationSyncStatus

/** Keeps the stored organization chart in step with the workspace. */
interface OrganizationChartController {
    suspend fun syncItems(): OrganizationSyncStatus

    suspend fun clearData()
}
