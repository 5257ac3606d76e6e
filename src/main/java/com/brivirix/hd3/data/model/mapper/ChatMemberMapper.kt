/*
 * Converts chat members between the schema ChatMember row and ChatMemberEntity via
 * ChatMemberProxy, with rawId holding the row _id.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.ChatMemberProxy
import com.brivirix.hd3.domain.entity.ChatMemberEntity

fun ChatMemberProxy.toEntity(): app.rendavan.desktop.schema.ChatMember {
    return app.rendavan.desktop.schema.ChatMember(rawId, accountKey, email, name, avatarUrl, createdAt)
}
fun chatMemberMapper(_id: Long,
    accountKey: Long,
    email: String?,
    name: String?,
    avatarUrl: String?,
    createdAt: Long?): ChatMemberEntity {
        return ChatMemberProxy().apply {
            rawId = _id
    this.accountKey = accountKey
    // A null email or createdAt is stored as "" or 0, so a later toEntity writes those values
    // instead of null.
    this.email = email ?: ""
    this.name = name
    this.avatarUrl = avatarUrl
    this.createdAt = createdAt ?: 0
    }
}
