/*
 * Adds a one-call conversion from ChatMessageItem to ChatCommentEntity through ChatCommentProxy.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatCommentEntity
import com.brivirix.hd3.domain.model.virtual.ChatMessageItem

fun ChatMessageItem.toChatCommentEntity() : ChatCommentEntity {
    return ChatCommentProxy.create(this)
}
