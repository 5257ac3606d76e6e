/*
 * Holds one optional email address for an account, possibly absent.
 */
package app.rendavan.desktop.schema

data class AccountEmails(
    val emailAddress: String?,
)
