/*
 * Runs the update checker's dialog check, passing true, on the IO dispatcher and suspends the
 * caller until that check returns; each invocation starts one check.
 */
package com.brivirix.hd3.data.interactor.updates

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppUpdateChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppManualUpdateInteractor(domainFactory: DomainFactory) {
    private val updateChecker = domainFactory.appUpdateChecker

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            updateChecker.checkUpdateDialog(true)
        }
    }
}
