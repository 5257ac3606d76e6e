package com.rework.foundation.model.migration

/**
 * The IMAP server mail is moved from, for a mail migration.
 */
data class EmailMigrationRequest(
    val email: String,
    val imapServer: String,
    val password: String,
    val port: Int,
    val secure: Boolean
)
