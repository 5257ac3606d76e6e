/*
 * Carries a required id with a nullable size and flags, compared field by field in equals.
 */
package app.rendavan.desktop.schema

data class SelectForNewPolicyByAccountId(
    val _id: Long,
    val size: Long?,
    val flags: Long?,
)
