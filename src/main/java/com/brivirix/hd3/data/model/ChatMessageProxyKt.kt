/*
 * Adapts a ChatMessageItem to the ChatMessageEntity interface by copying it through
 * ChatMessageProxy.
 */
@file:JvmName("ChatMessageProxyKt")

package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.model.virtual.ChatMessageItem

fun ChatMessageItem.toChatMessageEntity(): ChatMessageEntity {
    return ChatMessageProxy.create(this)
}
