/*
 * Immutable record in which only _id is required and every other field may be null.
 */
package app.rendavan.desktop.schema

data class MessageBridge(
    val _id: Long,
    val accountId: Long?,
    val messageId: Long?,
    val mailboxKey: Long?,
    val conversationId: String?,
    val flags: Long?,
    val timestamp: Long?,
)
