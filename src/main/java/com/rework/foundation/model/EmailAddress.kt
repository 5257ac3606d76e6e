package com.rework.foundation.model

/**
 * A mail address with its display name, as the workspace backend exchanges them.
 */
data class EmailAddress(val name: String, val email: String)
