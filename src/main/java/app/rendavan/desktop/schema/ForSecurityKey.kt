/*
 * Wraps one nullable String, securitySyncKey, which equals compares by value.
 */
package app.rendavan.desktop.schema

data class ForSecurityKey(
    val securitySyncKey: String?
)
