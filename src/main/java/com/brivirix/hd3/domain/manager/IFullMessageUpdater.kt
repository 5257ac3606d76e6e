/*
 * Turns a MIME input stream into the MessageBody of a message id, with a flag for secure messages.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.MessageBody
import java.io.InputStream

interface IFullMessageUpdater {
    fun update(messageId: Long, mimeIo: InputStream, secureMsg: Boolean): MessageBody
}
