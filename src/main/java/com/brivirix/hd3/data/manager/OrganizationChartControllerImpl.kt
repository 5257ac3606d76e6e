/*
 * Implements the organization-chart controller. A sync always reports NoChange, and clearing goes
 * straight to the repository.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.OrganizationChartController
import com.brivirix.hd3.domain.repository.OrganizationRepository
import com.rework.foundation.model.organizationchart.OrganizationSyncStatus

/**
 * Keeps the stored organization chart in step with the workspace. The workspace backend is off in
 * this program, so it hands no chart: a sync changes nothing, and clearing empties the stored chart.
 */
class OrganizationChartControllerImpl(private val organizationRepository: OrganizationRepository) : OrganizationChartController {
    /**
     * The repository is never touched by a sync.
     */
    override suspend fun syncItems(): OrganizationSyncStatus = OrganizationSyncStatus.NoChange

    override suspend fun clearData() = organizationRepository.clearData()
}
