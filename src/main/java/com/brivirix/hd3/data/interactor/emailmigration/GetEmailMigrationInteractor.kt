/*
 * Returns the saved email migration settings on the IO dispatcher, or null without touching
 * NFALManager when the app configuration reports no email migration.
 */
package com.brivirix.hd3.data.interactor.emailmigration

import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.rework.foundation.model.migration.EmailMigration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetEmailMigrationInteractor(
    private val appConfigManager: AppConfigManager,
    private val nfalManager: NFALManager
) {
    suspend operator fun invoke(): EmailMigration? = withContext(Dispatchers.IO) {
        if (!appConfigManager.appConfig.hasEmailMigration()) {
            return@withContext null
        }

        val manager = nfalManager.createEmailMigrationManager()

        return@withContext manager.getSetting()
    }
}
