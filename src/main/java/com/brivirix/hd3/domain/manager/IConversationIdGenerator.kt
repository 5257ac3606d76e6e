/*
 * One overload returns a fresh id string. The list overloads return nothing and act on the given
 * messages, with a separate SMS variant.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MessageEntity

interface IConversationIdGenerator {
    fun generate(messages: List<MessageEntity>)
    fun generate(): String
    fun generateSMS(messages: List<MessageEntity>)
}
