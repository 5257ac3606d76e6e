/*
 * Holds a member as the server reports it and writes it out as a JSON string.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONObject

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
) {
    /**
     * A null name, photoUrl or createdAt drops its key; type and status are written as their
     * stored values.
     */
    fun toJson(): String = JSONObject()
        .put("name", name)
        .put("email", email)
        .put("photoUrl", photoUrl)
        .put("createdAt", createdAt)
        .put("type", type.value)
        .put("status", status.value)
        .toString()
}
