/*
 * Copies a server room into a stored room entity. The self status and self type come from the
 * account's own membership.
 */
package com.brivirix.hd3.domain.model.chat

import com.brivirix.hd3.domain.entity.ChatRoomEntity

/**
 * A chat room as the chat server reports it.
 */
data class ChatRemoteRoom(
    val chatRoomId: Long,
    val primaryId: String,
    val workspaceId: Int,
    val name: String?,
    val description: String?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val accessRole: ChatRoomAccessRole,
    val members: List<ChatMemberOfRoom>
) {
    /**
     * Fills [entity] with this room for the account [accountEmail] belongs to; that account's own
     * membership gives the room's self status and type.
     */
    fun toEntity(accountKey: Long, accountEmail: String, entity: ChatRoomEntity): ChatRoomEntity {
        val self = members.firstOrNull { it.email.equals(accountEmail, ignoreCase = true) }
        // apply changes the passed entity and returns that same instance; no new entity is made.
        return entity.apply {
            this.accountKey = accountKey
            this.chatRoomId = this@ChatRemoteRoom.chatRoomId
            this.primaryId = this@ChatRemoteRoom.primaryId
            this.workspaceId = this@ChatRemoteRoom.workspaceId
            chatRoomDisplayName = name
            this.description = this@ChatRemoteRoom.description
            chatRoomCreatedAt = createdAt
            chatRoomUpdatedAt = updatedAt
            this.accessRole = this@ChatRemoteRoom.accessRole
            chatMembers = members
            // When the account is not among the members, the entity keeps its earlier self status
            // and type.
            self?.let {
                selfMemberStatus = it.status
                selfMemberType = it.type
            }
        }
    }
}
