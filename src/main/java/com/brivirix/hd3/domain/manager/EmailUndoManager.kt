/*
 * Records message actions per mailbox for undo, with or without an explicit EmailAction; reset
 * clears them.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.EmailAction

interface EmailUndoManager {
    fun addAction(message: MessageEntity, mailboxId: Long)
    fun addAction(message: MessageEntity, action: EmailAction, mailboxId: Long)
    fun reset()
}
