/*
 * Shares MessageFetchOperation's shape: two nullable files and one status call.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** Fetches a message's MIME headers from its server; status 0 when it did. */
interface MessageHeaderFetchOperation {
    val file: IFile?
    val encryptFile: IFile?

    fun performSync(message: MessageEntity): Int
}
