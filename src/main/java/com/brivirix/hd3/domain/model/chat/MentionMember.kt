/*
 * Pairs the index of a mention's tag with the member's email and optional display name.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * A member mentioned in a chat text, by the index of its tag in the text.
 */
data class MentionMember(
    val index: Int,
    val member: Member
) {
    data class Member(
        val emailAddress: String,
        val displayName: String?
    )
}
