/*
 * Immutable reply-draft record; every field except _id and accountKey may be null.
 */
package app.rendavan.desktop.schema

data class QuickReplyDraft(
    val _id: Long,
    val draft: String?,
    val action: Long?,
    val conversationId: String?,
    val accountKey: Long
)
