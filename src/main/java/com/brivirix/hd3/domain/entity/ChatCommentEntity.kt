/*
 * A chat item that redeclares only the messageType property it inherits.
 */
package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatItemType

interface ChatCommentEntity : ChatItemEntity {
    override val messageType: ChatItemType
}
