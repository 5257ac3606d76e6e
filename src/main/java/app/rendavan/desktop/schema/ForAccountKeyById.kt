/*
 * Wraps one nullable Long account key, so callers must handle null.
 */
package app.rendavan.desktop.schema

data class ForAccountKeyById(
    val accountKey: Long?,
)
