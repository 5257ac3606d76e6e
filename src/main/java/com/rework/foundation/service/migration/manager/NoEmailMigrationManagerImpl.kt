/*
 * Stub migration manager: reading the setting always yields null, meaning nothing is set up, while
 * saving any request throws NFErrorException and stores nothing.
 */
package com.rework.foundation.service.migration.manager

import com.rework.foundation.exception.NFErrorException
import com.rework.foundation.model.migration.EmailMigration
import com.rework.foundation.model.migration.EmailMigrationRequest

/**
 * The EmailMigrationManager used when the workspace backend is switched off: no migration is set
 * up, and setting one up fails.
 */
object NoEmailMigrationManagerImpl : EmailMigrationManager {
    override suspend fun saveSetting(request: EmailMigrationRequest): EmailMigration =
        throw NFErrorException("Mail migration needs the workspace backend")

    override suspend fun getSetting(): EmailMigration? = null
}
