/*
 * Wraps the to-list as one nullable String, left unparsed here.
 */
package app.rendavan.desktop.schema

data class FindToFieldByMailboxId(
    val toList: String?,
)
