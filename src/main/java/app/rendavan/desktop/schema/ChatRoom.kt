/*
 * Holds one chat room record as immutable values: room identity, display name, timestamps, member
 * and metadata strings, a preview of the latest message, and per-room flags and ordering.
 */
package app.rendavan.desktop.schema

/**
 * As a data class it gets value equality, copy and toString from all of these fields; only _id,
 * accountKey, chatEnable, accessRole and archive are non-null, so any other field may be null.
 */
data class ChatRoom(
    val _id : Long,
    val accountKey : Long,
    val chatRoomId : Long?,
    val workspaceId : Long?,
    val chatRoomDisplayName : String?,
    val chatRoomCreatedAt : Long?,
    val chatRoomUpdatedAt : Long?,
    val chatMembers : String?,
    val metaData : String?,
    val latestMessageId : String?,
    val latestMessageType : Long?,
    val latestMessageTime : Long?,
    val snippet : String?,
    val sender : String?,
    val selfMemberStatus : Long?,
    val selfMemberType : String?,
    val roomType : Long?,
    val unreadFlags : Long?,
    val favorite : Long?,
    val chatRoomOrder : Long?,
    val chatEnable : Long,
    val accessRole : Long ,
    val description : String?,
    val notification : String?,
    val lastReadMessageId : String?,
    val chatMemberLastMessages : String?,
    val photoDigest : String?,
    val archive: Long,
    val primaryId: String?
)
