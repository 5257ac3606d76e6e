/*
 * Maps 29 column values onto a ChatRoom, one field per value with matching names. Generic callers
 * use the vararg invoke, which checks that 29 arguments were given, casts each by position and
 * forwards to the typed invoke that builds the result.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * FunctionN lets this object act as a 29-argument function applied to an untyped array at runtime.
 */
internal object GetChatRoomsMapper : FunctionN<ChatRoom> {
  /**
   * Kept equal to the size check and the 29 typed parameters.
   */
  override val arity: Int = 29

  /**
   * Slot order in the vararg invoke follows this list. Adding a column means adding both a
   * parameter here and a cast at the same index.
   */
  operator fun invoke(
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ): ChatRoom = ChatRoom(
        _id = _id,
        accountKey = accountKey,
        chatRoomId = chatRoomId,
        workspaceId = workspaceId,
        chatRoomDisplayName = chatRoomDisplayName,
        chatRoomCreatedAt = chatRoomCreatedAt,
        chatRoomUpdatedAt = chatRoomUpdatedAt,
        chatMembers = chatMembers,
        metaData = metaData,
        latestMessageId = latestMessageId,
        latestMessageType = latestMessageType,
        latestMessageTime = latestMessageTime,
        snippet = snippet,
        sender = sender,
        selfMemberStatus = selfMemberStatus,
        selfMemberType = selfMemberType,
        roomType = roomType,
        unreadFlags = unreadFlags,
        favorite = favorite,
        chatRoomOrder = chatRoomOrder,
        chatEnable = chatEnable,
        accessRole = accessRole,
        description = description,
        notification = notification,
        lastReadMessageId = lastReadMessageId,
        chatMemberLastMessages = chatMemberLastMessages,
        photoDigest = photoDigest,
        archive = archive,
        primaryId = primaryId,
      )

  /**
   * Slots 0, 1, 20, 21 and 27 convert any Number, so Int 2 is read as 2L; a null there throws.
   * Other slots are plain casts, so an Int where Long? is expected throws ClassCastException.
   */
  override operator fun invoke(vararg args: Any?): ChatRoom {
    // Only a 29-element array passes; any other size throws IllegalArgumentException before any
    // cast runs.
    if (args.size != 29) throw IllegalArgumentException("Expected 29 arguments")
    return invoke(
      (args[0] as Number).toLong(),
      (args[1] as Number).toLong(),
      args[2] as Long?,
      args[3] as Long?,
      args[4] as String?,
      args[5] as Long?,
      args[6] as Long?,
      args[7] as String?,
      args[8] as String?,
      args[9] as String?,
      args[10] as Long?,
      args[11] as Long?,
      args[12] as String?,
      args[13] as String?,
      args[14] as Long?,
      args[15] as String?,
      args[16] as Long?,
      args[17] as Long?,
      args[18] as Long?,
      args[19] as Long?,
      (args[20] as Number).toLong(),
      (args[21] as Number).toLong(),
      args[22] as String?,
      args[23] as String?,
      args[24] as String?,
      args[25] as String?,
      args[26] as String?,
      (args[27] as Number).toLong(),
      args[28] as String?,
    )
  }
}
