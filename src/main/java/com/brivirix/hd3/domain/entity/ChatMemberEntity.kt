package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatRemoteMember

interface ChatMemberEntity {
    var rawId: Long
    var name: String?
    var email: String
    var avatarUrl: String?
    var createdAt: Long
    fun isChanged(remote: ChatRemoteMember): Boolean
}
