/*
 * Declares a server-side message search that fills a given mailbox, and a call to stop it.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.model.SearchParams

/** A server-side search whose hits are stored in [destMailboxId]; returns the number of hits. */
interface SearchMessageOperation {
    fun searchMailbox(params: SearchParams, destMailboxId: Long): Int

    /** Ends a running search at once. */
    fun forceStop()
}
