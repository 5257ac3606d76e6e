/*
 * Lists the kinds of chat item: message, comment, file or system notice.
 */
package com.brivirix.hd3.domain.model.chat

enum class ChatItemType {
    Message,
    Comment,
    File,
    System
}
