/*
 * Holds one recipient record as an immutable value: a required `_id` plus ten nullable fields.
 */
package app.rendavan.desktop.schema

/**
 * Equality and hashing compare all eleven properties, so records differing only in `_id` are
 * unequal.
 */
data class EasRecipient(
    val _id: Long,
    val accountKey: Long?,
    val emailAddress: String?,
    val certificates: String?,
    val isValid: Long?,
    val validFrom: Long?,
    val validTo: Long?,
    val flags: Long?,
    val lastUpdate: Long?,
    val keyUsage: Long?,
    val isRevoked: Long?,
)
