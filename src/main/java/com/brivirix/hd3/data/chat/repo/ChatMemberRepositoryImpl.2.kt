package com.brivirix.hd3.data.chat.repo

import com.brivirix.hd3.data.model.ChatMemberProxy
import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.extension.emailName
import com.brivirix.hd3.domain.model.chat.ChatMemberOfRoom
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember

/**
 * Name goes through emailName with the email, so a member is built from both fields; type and
 * status come from the room membership, not the entity.
 */
fun ChatMemberEntity.toRemoteMember(memberOfRoom: ChatMemberOfRoom): ChatRemoteMember = ChatRemoteMember(
    name = emailName(name, email),
    email = email,
    photoUrl = avatarUrl,
    createdAt = createdAt,
    type = memberOfRoom.type,
    status = memberOfRoom.status
)

fun ChatRemoteMember.toMember(accountKey: Long): ChatMemberProxy {
    val member = ChatMemberProxy()
    member.accountKey = accountKey
    member.name = name
    member.email = email
    member.avatarUrl = photoUrl
    // A remote member without a creation time is stamped with the local clock at conversion.
    member.createdAt = createdAt ?: System.currentTimeMillis()

    return member
}
