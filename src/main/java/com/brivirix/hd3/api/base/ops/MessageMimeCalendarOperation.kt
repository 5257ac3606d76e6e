/*
 * Single-call contract keyed by the message entity, returning a status code.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity

/** Fetches a meeting message's MIME source for its calendar part; status 0 when it did. */
interface MessageMimeCalendarOperation {
    fun performSync(message: MessageEntity): Int
}
