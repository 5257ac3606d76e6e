/*
 * Declares what a mail sync does with attachments: insert a message's attachment rows in one
 * batch, remove its files or rows, and list them.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AttachmentEntity

/**
 * The attachment rows and files that a mail sync writes and removes.
 */
interface AttachmentSyncRepository {
    fun batchInsert(attachments: List<AttachmentEntity>?, messageId: Long)
    fun deleteAttachmentFile(accountId: Long, messageId: Long)
    fun deleteByMessageId(accountId: Long, messageId: Long, isDeleteFile: Boolean)
    fun getAttachmentList(messageId: Long): MutableList<AttachmentEntity>
}
