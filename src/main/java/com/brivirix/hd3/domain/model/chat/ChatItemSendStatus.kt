/*
 * Tracks a chat item's send state: unknown, pending, done or failed.
 */
package com.brivirix.hd3.domain.model.chat

enum class ChatItemSendStatus {
    Unknown,
    Pending,
    Done,
    Failed
}
