/*
 * Pairs a chat text with the members it mentions, if any.
 */
package com.brivirix.hd3.domain.model.chat

data class MessageWithMentions(
    val message: String,
    val mentions: List<MentionMember>?
)
