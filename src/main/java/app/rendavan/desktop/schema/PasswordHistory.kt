/*
 * Holds one PasswordHistory row: an id, a set time and an old password.
 */
package app.rendavan.desktop.schema

data class PasswordHistory(
    val _id: Long,
    val set_time: Long?,
    val old_password: String?,
)
