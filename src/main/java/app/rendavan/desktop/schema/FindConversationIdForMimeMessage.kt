package app.rendavan.desktop.schema

/**
 * Row type for query: findConversationIdForMimeMessage
 */
data class FindConversationIdForMimeMessage(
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
