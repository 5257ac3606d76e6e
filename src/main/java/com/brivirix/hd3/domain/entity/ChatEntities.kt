package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatReply

/** The client id of the one draft a parent may hold. */
fun ChatParent.createDraftId(): String = "draft:${type.name}:$serverId"

/** What an answer shows of the item it answers. */
fun ChatItemEntity.toChatReply(): ChatReply = ChatReply(serverId, sender, content)
