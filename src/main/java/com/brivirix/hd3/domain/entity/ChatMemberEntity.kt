package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatMemberType
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember

interface ChatMemberEntity {
    var rawId: Long
    var name: String?
    var email: String
    var avatarUrl: String?
    var createdAt: Long
    fun isChanged(remote: ChatRemoteMember): Boolean

    /** This member in the form the chat server reports members in. */
    fun toUser(): ChatRemoteMember =
        ChatRemoteMember(name, email, avatarUrl, createdAt, ChatMemberType.Member, ChatMemberStatus.Entered)
}
