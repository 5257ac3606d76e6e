/*
 * Single-call contract keyed by the message entity, returning a status code.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity

/** Fetches a signed or encrypted message's MIME source for S/MIME; status 0 when it did. */
interface MessageFetchSMIMEOperation {
    fun performSync(message: MessageEntity): Int
}
