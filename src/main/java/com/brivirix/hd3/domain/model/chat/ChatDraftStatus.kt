/*
 * Marks whether a chat item has a saved draft or none.
 */
package com.brivirix.hd3.domain.model.chat

enum class ChatDraftStatus {
    None,
    Draft
}
