/*
 * Wraps one nullable String email address, so callers must handle null.
 */
package app.rendavan.desktop.schema

data class ForAccountEmailById(
    val emailAddress: String?,
)
