/*
 * Wraps a single nullable Long, viewMailboxKey, in an immutable data class.
 */
package app.rendavan.desktop.schema

data class ForMailboxKeyById(
    val viewMailboxKey: Long?
)
