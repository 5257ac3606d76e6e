/*
 * Turns 23 untyped positional values into a ChatItem for callers that require a function of more
 * than 22 parameters. The vararg invoke enforces the count and casts each slot by position. It
 * then calls the named-parameter invoke, which builds the ChatItem. The object keeps no state
 * across calls.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object ItemMapper : FunctionN<ChatItem> {
  /**
   * Has to match the require check and the typed overload, both of which use 23.
   */
  override val arity: Int
    get() = 23

  override fun invoke(vararg parameters: Any?): ChatItem {
    // With 22 values, for example, this throws IllegalArgumentException before any casting starts.
    require(parameters.size == 23) { "Expected 23 arguments" }
    // Slots 0, 1, 19 and 21 take any non-null Number, so an Int 2 becomes 2L. The other numeric
    // slots must already be Long or null, and an Int there throws ClassCastException.
    return invoke(
      (parameters[0] as Number).toLong(),
      (parameters[1] as Number).toLong(),
      parameters[2] as Long?,
      parameters[3] as String?,
      parameters[4] as String?,
      parameters[5] as String?,
      parameters[6] as Long?,
      parameters[7] as Long?,
      parameters[8] as Long?,
      parameters[9] as String?,
      parameters[10] as Long?,
      parameters[11] as Long?,
      parameters[12] as Long?,
      parameters[13] as String?,
      parameters[14] as Long?,
      parameters[15] as String?,
      parameters[16] as String?,
      parameters[17] as String?,
      parameters[18] as String?,
      (parameters[19] as Number).toLong(),
      parameters[20] as String?,
      (parameters[21] as Number).toLong(),
      parameters[22] as String?,
    )
  }

  /**
   * Copies each argument into the ChatItem field at the same position. _id_ is stored as _id.
   */
  fun invoke(
    _id_: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ): ChatItem = ChatItem(
    _id = _id_,
    accountKey = accountKey,
    chatRoomId = chatRoomId,
    sender = sender,
    content = content,
    messageId = messageId,
    contentType = contentType,
    createdTime = createdTime,
    sendStatus = sendStatus,
    contentId = contentId,
    flags = flags,
    hasAttachment = hasAttachment,
    commentCount = commentCount,
    metaData = metaData,
    updatedTime = updatedTime,
    reactions = reactions,
    systemInfo = systemInfo,
    chatReply = chatReply,
    mentions = mentions,
    draftStatus = draftStatus,
    linkPreviewUrl = linkPreviewUrl,
    parentType = parentType,
    parentId = parentId,
  )
}
