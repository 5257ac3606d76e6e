/*
 * Wraps one nullable Long account key; equality compares only that value.
 */
package app.rendavan.desktop.schema

data class ForAccountKeyByMessageId(
    val accountKey: Long?,
)
