package com.brivirix.hd3.domain.model.chat

/**
 * One reaction on a chat item and the members who gave it.
 */
data class ChatReaction(
    val reaction: String,
    val emails: List<String>
)
