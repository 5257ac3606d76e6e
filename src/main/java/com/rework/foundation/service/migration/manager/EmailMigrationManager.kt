/*
 * Saves and reads the mail migration setting through suspending calls.
 */
package com.rework.foundation.service.migration.manager

import com.rework.foundation.model.migration.EmailMigration
import com.rework.foundation.model.migration.EmailMigrationRequest

/**
 * The workspace backend's mail migration service.
 */
interface EmailMigrationManager {
    suspend fun saveSetting(request: EmailMigrationRequest): EmailMigration

    /**
     * The result may be null, so callers must handle that.
     */
    suspend fun getSetting(): EmailMigration?
}
