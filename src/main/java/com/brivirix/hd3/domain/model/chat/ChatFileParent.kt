/*
 * Names the item a chat file belongs to; the row id stays private and is read through rawId.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * The chat item a file belongs to: its row id and whether it is a message or a comment.
 */
data class ChatFileParent(
    private val parentItemId: Long,
    val type: ChatFileParentType
) {
    val rawId: Long
        get() = parentItemId
}
