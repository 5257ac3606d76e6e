package com.brivirix.hd3.domain.entity


interface ChatMemberEntity {
    var rawId: Long
    var name: String?
    var email: String
    var avatarUrl: String?
    var createdAt: Long
}
