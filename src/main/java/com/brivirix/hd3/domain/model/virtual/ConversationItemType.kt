package com.brivirix.hd3.domain.model.virtual

/**
 * Whether a list item stands for a whole conversation or for one message of it.
 */
enum class ConversationItemType { Parent, Child }
