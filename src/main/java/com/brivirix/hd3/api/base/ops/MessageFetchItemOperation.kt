/*
 * Single-call contract keyed by the message entity, returning a status code.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity

/** Fetches a whole message (body and attachments) into the store; status 0 when it did. */
interface MessageFetchItemOperation {
    fun performSync(message: MessageEntity): Int
}
