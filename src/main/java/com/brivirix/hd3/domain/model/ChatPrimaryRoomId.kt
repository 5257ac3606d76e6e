package com.brivirix.hd3.domain.model

/** A chat room's id on the chat server. */
data class ChatPrimaryRoomId(val value: String)
