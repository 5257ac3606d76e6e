package com.brivirix.hd3.domain.restriction

/**
 * Which kinds of an account's data the compliance lets it sync.
 */
data class AllowSyncOption(
    val email: Boolean = true,
    val contacts: Boolean = true,
    val calendar: Boolean = true,
    val tasks: Boolean = true,
    val notes: Boolean = true,
)
