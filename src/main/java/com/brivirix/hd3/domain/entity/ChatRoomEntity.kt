package com.brivirix.hd3.domain.entity


interface ChatRoomEntity {
    var rawId: Long
    var primaryId: String
    var accountKey: Long
    var chatRoomId: Long
    var workspaceId: Int
    var chatRoomUpdatedAt: Long?
    var latestMessageTime: Long?
    var chatRoomDisplayName: String?
    var chatRoomCreatedAt: Long?
    var latestMessageId: String?
    var unreadFlags: Boolean
    var favorite: Boolean
    var favoriteOrder: Int
    var enable: Boolean
    var description: String?
    var lastReadMessageId: String?
    var photoDigest: String?
    var archive: Boolean
    val chatMemberEmails: List<String>
}
