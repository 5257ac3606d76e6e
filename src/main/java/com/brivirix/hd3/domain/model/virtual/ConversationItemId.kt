/*
 * Identifies a list item by row, account, conversation and kind. Being a data class, two ids with
 * equal fields are equal, so they can be used as map or set keys.
 */
package com.brivirix.hd3.domain.model.virtual

/**
 * The id of a message list item: its row, account, conversation, kind and, where the server knows
 * it, its server id.
 */
data class ConversationItemId(
    val rawId: Long,
    val accountId: Long,
    val conversationId: String,
    val itemType: ConversationItemType,
    val serverId: String? = null
) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            rawId: Long,
            accountId: Long,
            conversationId: String,
            type: ConversationItemType,
            serverId: String? = null
        ): ConversationItemId = ConversationItemId(rawId, accountId, conversationId, type, serverId)
    }
}
