/*
 * Single-call contract for body downloads; the result is a status code, not a size.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity

/** Downloads a message's body (the whole body when [useFullSync]) into the store; status 0 when it did. */
interface MessageBodyFetchOperation {
    fun performSync(message: MessageEntity, useFullSync: Boolean): Int
}
