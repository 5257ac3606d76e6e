package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData

/** A message of a room; its comments hang under it. */
interface ChatMessageEntity : ChatItemEntity, ChatParent {
    override var sender: String
    override var messageType: ChatItemType
    override var commentCount: Int
    override var metaData: ChatParentMetaData?

    override val type: ChatItemParentType
        get() = ChatItemParentType.Message
}
