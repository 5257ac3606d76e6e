package com.rework.foundation.model.migration

/**
 * A mail migration the workspace backend keeps: where mail comes from and how far it got.
 */
data class EmailMigration(
    val email: String,
    val imapServer: String,
    val port: Int,
    val secure: Boolean,
    val state: MigrationState?
)
