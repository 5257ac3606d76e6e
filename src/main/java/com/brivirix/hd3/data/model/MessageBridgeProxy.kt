/*
 * Mutable holder of message bridge fields that converts itself into the schema type MessageBridge;
 * fields start at 0, empty, or Normal, except rawId at -1.
 */
package com.brivirix.hd3.data.model

import app.rendavan.desktop.schema.MessageBridge
import com.brivirix.hd3.domain.entity.MessageBridgeEntity

class MessageBridgeProxy : MessageBridgeEntity {

    var accountId = 0L
    var messageId = 0L

    var rawId = -1L
    var mailboxId = 0L
    var conversationId = ""
    var timestamp = 0L
    var flags: MessageBridgeEntity.Flags = MessageBridgeEntity.Flags.Normal

    /**
     * Arguments are passed by position, so their order must match the MessageBridge constructor;
     * flags is stored as its enum ordinal, so reordering Flags changes the stored numbers.
     */
    fun toEntity(): MessageBridge {
        return MessageBridge(
            rawId,
            accountId,
            messageId,
            mailboxId,
            conversationId,
            flags.ordinal.toLong(),
            timestamp
        )
    }
}
