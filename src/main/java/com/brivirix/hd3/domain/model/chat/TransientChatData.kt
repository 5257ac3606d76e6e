package com.brivirix.hd3.domain.model.chat

/**
 * A message of a room with the comments shown under it, in a list kept in memory only.
 */
data class TransientChatData(
    val chatRoomId: Long,
    val chatRoomName: String,
    val roomType: ChatRoomType,
    val accessRole: ChatRoomAccessRole,
    val primaryId: String,
    val memberCount: Int,
    val parentMessage: TransientChatItem,
    var comments: List<TransientChatItem>,
    val type: TransientType,
    val unread: Boolean
) {
    /** One entry a room and parent message, whichever of its comments brought it. */
    val distinctKey: String
        get() = "$chatRoomId:${parentMessage.serverId}"
}
