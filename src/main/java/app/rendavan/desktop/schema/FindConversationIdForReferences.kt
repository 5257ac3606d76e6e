/*
 * Carries the same eleven fields as the normal-message shape; data-class equality and hashing
 * compare all of them, so equal contents mean equal values.
 */
package app.rendavan.desktop.schema

data class FindConversationIdForReferences(
    val _id: Long,
    val subject: String?,
    val fromList: String?,
    val toList: String?,
    val ccList: String?,
    val replyToList: String?,
    val conversationId: String?,
    val srvMessageId: String?,
    val srvInReplyTo: String?,
    val messageReferences: String?,
    val accountKey: Long?,
)
