package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData

interface ChatMessageEntity : ChatItemEntity {
    override var sender: String
    override var messageType: ChatItemType
    override var commentCount: Int
    override var metaData: ChatParentMetaData?
}
