package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatMemberLastMessageIdOfRoom
import com.brivirix.hd3.domain.model.chat.ChatMemberOfRoom
import com.brivirix.hd3.domain.model.chat.ChatMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatMemberType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRoomAccessRole
import com.brivirix.hd3.domain.model.chat.ChatRoomSender
import com.brivirix.hd3.domain.model.chat.ChatRoomStatus
import com.brivirix.hd3.domain.model.chat.ChatRoomType
import com.brivirix.hd3.domain.model.chat.LastMessageSnippet
import com.brivirix.hd3.domain.model.notification.ChatNotification

/** A chat room; its messages hang under it. */
interface ChatRoomEntity : ChatParent {
    var rawId: Long
    var primaryId: String
    override var accountKey: Long
    override var chatRoomId: Long
    var workspaceId: Int
    var chatRoomUpdatedAt: Long?
    var latestMessageTime: Long?
    var chatRoomDisplayName: String?
    var chatRoomCreatedAt: Long?
    var chatMembers: List<ChatMemberOfRoom>
    var chatMembersLastReadMessageIds: List<ChatMemberLastMessageIdOfRoom>
    var metaData: ChatParentMetaData?
    var latestMessageId: String?
    var sender: ChatRoomSender?
    var snippet: LastMessageSnippet?
    var selfMemberStatus: ChatMemberStatus
    var selfMemberType: ChatMemberType
    var roomType: ChatRoomType
    var latestMessageType: ChatItemType
    var unreadFlags: Boolean
    var accessRole: ChatRoomAccessRole
    var favorite: Boolean
    var favoriteOrder: Int
    var enable: Boolean
    var description: String?
    var notification: ChatNotification?
    var lastReadMessageId: String?
    var photoDigest: String?
    var archive: Boolean
    var status: ChatRoomStatus
    val chatMemberEmails: List<String>

    /** The chat server knows a room by its room id. */
    override val serverId: String
        get() = chatRoomId.toString()

    override val type: ChatItemParentType
        get() = ChatItemParentType.Room
}
