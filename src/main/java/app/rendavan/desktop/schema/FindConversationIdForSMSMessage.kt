/*
 * Another eleven-field message value with identical field names and nullability; copy() changes
 * selected fields while keeping the rest unchanged.
 */
package app.rendavan.desktop.schema

data class FindConversationIdForSMSMessage(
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
