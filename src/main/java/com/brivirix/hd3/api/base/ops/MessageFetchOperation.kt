/*
 * Callers call performSync first and then read file and encryptFile.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** Downloads a message's MIME source into [file] (the caller moves it to [encryptFile]); status 0 when it did. */
interface MessageFetchOperation {
    /**
     * Both files are nullable, so callers check them before use.
     */
    val file: IFile?
    val encryptFile: IFile?

    fun performSync(message: MessageEntity): Int
}
