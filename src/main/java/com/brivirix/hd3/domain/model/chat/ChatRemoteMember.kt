package com.brivirix.hd3.domain.model.chat

/**
 * A chat member as the chat server reports it.
 */
data class ChatRemoteMember(
    val name: String?,
    val email: String,
    val photoUrl: String?,
    val createdAt: Long?,
    val type: ChatMemberType,
    val status: ChatMemberStatus
)
