/*
 * Read-only: every field is a val, and only displayName may be null.
 */
package com.brivirix.hd3.domain.entity

/**
 * An address the account has sent to, with when it was last used.
 */
interface RecentOutgoingContactsEntity {
    val rawId: Long
    val accountId: Long
    val displayName: String?
    val emailAddress: String
    val timestamp: Long
}
