package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatItemParentType

/** What chat items hang under: a room, a message or an email, with the room it belongs to. */
interface ChatParent {
    val accountKey: Long
    val chatRoomId: Long
    val serverId: String
    val type: ChatItemParentType
}
