/*
 * Saves the update-check enable flag and option to preferences, then resets the stored check range
 * to empty, all on the IO dispatcher. A background update check is scheduled only when the chosen
 * option polls.
 */
package com.brivirix.hd3.data.interactor.updates

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.model.CheckUpdateEnable
import com.brivirix.hd3.domain.model.CheckUpdateOption
import com.brivirix.hd3.domain.model.CheckUpdateRange
import com.brivirix.hd3.domain.repository.PreferenceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUpdateSettingInteractor(domainFactory: DomainFactory) {
    private val preferenceRepository: PreferenceRepository = domainFactory.preferenceRepository
    private val jobWorkerManager: JobWorkerManager = domainFactory.jobWorkerManager

    suspend operator fun invoke(enable: CheckUpdateEnable, period: CheckUpdateOption) {
        withContext(Dispatchers.IO) {
            preferenceRepository.setCheckUpdateEnable(enable)
            preferenceRepository.setCheckUpdateOption(period)
            preferenceRepository.setCheckUpdateRange(CheckUpdateRange.empty)

            // Scheduling runs only after all three preference writes. A non-polling option
            // schedules nothing here, and nothing is cancelled on that path, so any job already
            // scheduled is left as it is.
            if (period.isPolling) {
                jobWorkerManager.scheduleAppUpdateCheck(false)
            }
        }
    }
}
