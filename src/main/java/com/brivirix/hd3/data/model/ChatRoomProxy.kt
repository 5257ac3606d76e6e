/*
 * Mutable implementation of ChatRoomEntity that holds a chat room's fields with placeholder
 * defaults (-1 ids, empty primaryId) and derives member views and an attribute bitmask from them.
 * The active-member views keep only members whose status is Entered or Pending, and memberCount is
 * the size of that filtered list. The companion converts member lists to and from a JSON array
 * string, so an empty list is stored as null and a null or blank string reads back as an empty
 * list.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatRoomEntity
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatMemberLastMessageIdOfRoom
import com.brivirix.hd3.domain.model.chat.ChatMemberOfRoom
import com.brivirix.hd3.domain.model.chat.ChatMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatMemberType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRoomAccessRole
import com.brivirix.hd3.domain.model.chat.ChatRoomAttribute
import com.brivirix.hd3.domain.model.chat.ChatRoomSender
import com.brivirix.hd3.domain.model.chat.ChatRoomStatus
import com.brivirix.hd3.domain.model.chat.ChatRoomType
import com.brivirix.hd3.domain.model.chat.LastMessageSnippet
import com.brivirix.hd3.domain.model.notification.ChatNotification
import com.brivirix.hd3.domain.model.notification.ChatNotificationStatus
import org.json.JSONArray
import org.json.JSONObject

class ChatRoomProxy : ChatRoomEntity {
    override var rawId: Long = -1
    override var primaryId: String = ""

    override var accountKey: Long = -1
    override var chatRoomId: Long = -1
    override var workspaceId: Int = 0
    override var chatRoomUpdatedAt: Long? = null
    override var latestMessageTime: Long? = null
    override var chatRoomDisplayName: String? = null
    override var chatRoomCreatedAt: Long? = null
    override var chatMembers: List<ChatMemberOfRoom> = emptyList()
    override var chatMembersLastReadMessageIds: List<ChatMemberLastMessageIdOfRoom> = emptyList()
    override var metaData: ChatParentMetaData? = null
    override var latestMessageId: String? = null
    override var sender: ChatRoomSender? = null
    override var snippet: LastMessageSnippet? = null
    override var selfMemberStatus: ChatMemberStatus = ChatMemberStatus.Entered
    override var selfMemberType: ChatMemberType = ChatMemberType.Member
    override var roomType: ChatRoomType = ChatRoomType.Mail
    override var latestMessageType: ChatItemType = ChatItemType.Message
    override var unreadFlags: Boolean = false
    override var accessRole: ChatRoomAccessRole = ChatRoomAccessRole.Private
    override var favorite: Boolean = false
    override var favoriteOrder: Int = -1
    override var enable: Boolean = true
    override var description: String? = null
    override var notification: ChatNotification? = null
    override var lastReadMessageId: String? = null
    override var photoDigest: String? = null
    override var archive: Boolean = false
    override var status: ChatRoomStatus = ChatRoomStatus.Active

    override val chatMemberEmails: List<String>
        get() = this.chatMembers.map { it.email }

    val chatActiveMembers: List<ChatMemberOfRoom>
        get() = this.chatMembers.filter {
            it.status == ChatMemberStatus.Entered || it.status == ChatMemberStatus.Pending
        }

    val chatActiveMemberEmails: List<String>
        get() = this.chatActiveMembers.map { it.email }

    val memberCount: Int
        get() = this.chatActiveMembers.size

    /**
     * Builds the mask by OR-ing the value of each ChatRoomAttribute that applies; for example, a
     * favorite private room with notifications Off and a normal latest message yields Mute,
     * Favorite and Private combined.
     */
    val roomAttribute: Int
        get() {
            var value = 0

            // Only an explicit Off status sets Mute; a null notification leaves the room unmuted.
            if (notification?.status == ChatNotificationStatus.Off) {
                value = value or ChatRoomAttribute.Mute.value
            }

            // A room with no latest message id is flagged System just like one whose latest
            // message is a system item, so a room with no messages yet also gets this flag.
            if (latestMessageType == ChatItemType.System || latestMessageId == null) {
                value = value or ChatRoomAttribute.System.value
            }

            if (favorite) {
                value = value or ChatRoomAttribute.Favorite.value
            }

            if (accessRole == ChatRoomAccessRole.Private) {
                value = value or ChatRoomAttribute.Private.value
            }

            return value
        }

    val activeMemberCount: Int
        get() = chatMembers.count {
            it.status == ChatMemberStatus.Entered || it.status == ChatMemberStatus.Pending
        }

    companion object {
        /**
         * Serialises each member with toJson into one JSON array string, and returns null rather
         * than an empty array string when the list is empty.
         */
        fun toEncodeChatMemberOfRoom(chatMembers: List<ChatMemberOfRoom>): String? {
            return if (chatMembers.isNotEmpty()) {
                val jsonArray = JSONArray()
                chatMembers.forEach {
                    jsonArray.put(it.toJson())
                }
                jsonArray.toString()
            } else null
        }

        /**
         * Parses the text as a JSON array and builds each member with ChatMemberOfRoom.of;
         * malformed JSON throws JSONException from the JSONArray constructor, and an element that
         * is not a JSONObject throws ClassCastException at the cast.
         */
        fun toDecodeChatMemberOfRoom(members: String?): List<ChatMemberOfRoom> {
            return if (members.isNullOrBlank()) {
                emptyList()
            } else {
                JSONArray(members).let { json ->
                    val len = json.length()
                    val list = mutableListOf<ChatMemberOfRoom>()
                    for (i in 0 until len) {
                        list.add(ChatMemberOfRoom.of(json.get(i) as JSONObject))
                    }
                    list
                }
            }
        }
    }
}
