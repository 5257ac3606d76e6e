/*
 * Having a single entry, of returns Member for every input, null included.
 */
package com.brivirix.hd3.domain.model.chat

enum class ChatMemberType(val value: String) {
    Member("member");

    companion object {
        fun of(value: String?): ChatMemberType = entries.firstOrNull { it.value == value } ?: Member
    }
}
