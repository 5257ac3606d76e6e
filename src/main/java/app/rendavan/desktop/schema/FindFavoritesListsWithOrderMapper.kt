/*
 * Maps a 29-value row to a ChatRoom, copying every value into the field of the same name. Callers
 * going through FunctionN reach the vararg invoke, which validates the length, casts each position
 * to its declared type and delegates to the typed invoke that builds the object.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Implementing FunctionN lets a single object stand in for a 29-parameter function, which the
 * fixed-arity Kotlin function types cannot express.
 */
internal object FindFavoritesListsWithOrderMapper : FunctionN<ChatRoom> {
  /**
   * Kept in step with the length check below and with the 29 typed parameters.
   */
  override val arity: Int = 29

  /**
   * The vararg path relies on this order. Reordering or inserting a parameter needs the same
   * change to the positional casts.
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
   * Non-null columns at indexes 0, 1, 20, 21 and 27 go through Number.toLong(), so an Int 7 is
   * accepted as 7L. Nullable columns are cast straight to Long? or String?, so a boxed Int at
   * index 10 throws ClassCastException.
   */
  override operator fun invoke(vararg args: Any?): ChatRoom {
    // Guards against short or long arrays before indexing; 30 values are rejected here, not
    // silently truncated.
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
