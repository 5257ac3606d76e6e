/*
 * Declares attachment operations on top of AttachmentSyncRepository: looking up, creating,
 * updating and deleting attachment rows, and deleting the files behind them, keyed by attachment,
 * message, account, mailbox or event id. Every member blocks except clearAttachmentCache, which
 * suspends. runInTransaction hands back whatever its block returns.
 */
package com.brivirix.hd3.domain.repository

import android.content.Context
import android.net.Uri
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.model.AttachmentUiData
import com.brivirix.hd3.domain.model.AttachmentUpdate
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.utils.mime.mail.Part

interface AttachmentRepository : AttachmentSyncRepository {
    /**
     * Returns a nullable array, whereas getAttachmentWithEventId returns a non-null one, so
     * callers of this one must handle null.
     */
    fun getAttachmentWithMessageId(messageId: Long): Array<AttachmentEntity>?
    fun createEmptyAttachment(): AttachmentEntity
    fun deleteAllAttachmentFile(account: AccountEntity, mailboxId: Long)
    fun deleteAllMailboxAttachmentFiles(accountId: Long, mailboxId: Long)
    fun rebuildDuplicatedInline(attList: List<AttachmentEntity>)
    fun deleteAttachmentFileWithUri(contentUri: String?)
    fun insertAttachment(draftAtt: AttachmentEntity)
    fun updateEwsAttachmentInfo(location: String?, ewsAttachmentId: String?, attachmentId: Long)
    fun getAttachmentWithEventId(eventId: Long, isOnlineSearch: Boolean): Array<AttachmentEntity>
    fun updateFileId(clientId: String, fileId: String?)
    fun updateFileNameAndMimeType(attachmentId: Long, name: String, mimeType: String)
    fun restoreAttachmentsWithMessageId(messageId: Long): MutableList<AttachmentEntity>
    fun deleteAttachmentsWithDb(accountKey: Long, messageId: Long)
    fun updateSaveAttachment(mimeType: String?, size: Long, contentUri: String?, uiState: Int, attachmentId: Long)
    fun deleteById(attachmentId: Long)
    fun updateFlagsAndUiState(flags: Int, state: Int, attachmentId: Long)
    fun updateDownloadSize(size: Long, attachmentId: Long)
    fun update(updateInfo: AttachmentUpdate, attachmentId: Long)
    fun exist(contentUri: Uri?): Boolean
    fun attachmentExists(attachment: AttachmentEntity?): Boolean
    fun deleteByAccountId(accountKey: Long)
    fun deleteEmailAttachmentFiles(accountId: Long)
    fun deleteAllAccountAttachmentFiles(accountKey: Long)
    fun deleteOldAllSignatureFiles(accountId: Long)
    fun attachmentFlagsForNewPolicy(account: AccountEntity, policy: PolicyEntity)
    /**
     * The result is nullable, so callers must handle null.
     */
    fun getAttachment(id: Long): AttachmentEntity?
    fun hasUnloadedAttachments(messageId: Long, caller: String): Boolean
    fun save(att: AttachmentEntity): Long
    /**
     * deleteAllCachedAttachmentFiles is overloaded: it takes a message id as well as an account
     * id, or the account id alone.
     */
    fun deleteAllCachedAttachmentFiles(accountId: Long, messageId: Long)
    fun deleteAllCachedAttachmentFiles(accountId: Long)
    fun deleteAllAttachmentFilesWithSendMail(accountId: Long, messageId: Long)
    /**
     * updateFlags returns an Int, unlike the other update calls here, which return Unit.
     */
    fun updateFlags(att: AttachmentEntity, flags: Int): Int
    fun updateFailed(attachment: AttachmentEntity, flags: Int)
    fun updateUiState(attachment: AttachmentEntity, state: Int)
    /**
     * The two createAttachment overloads differ: this one takes numeric account and message ids
     * and returns a nullable AttachmentEntity, while the next takes the message id as a String and
     * returns a virtual Attachment model.
     */
    fun createAttachment(accountId: Long, part: Part, attachmentIndex: Int, contentId: String?, messageId: Long): AttachmentEntity?
    fun createAttachment(part: Part, partId: String, cid: String?, messageId: String?) : com.brivirix.hd3.domain.model.virtual.Attachment
    fun deleteAllInlineAttachmentFiles(accountKey: Long, messageId: Long)
    fun deleteAllAttachmentFiles(accountKey: Long, messageId: Long)
    fun deleteAllSecureFiles(context: Context, accountId: Long)
    fun updateAttachment(contentUri: String, cachedFile: String, attachmentState: Int, attachmentId: Long)
    /**
     * addAttachmentForEvent takes the virtual Attachment model, the same type the String-id
     * createAttachment returns, and answers with a Boolean.
     */
    fun addAttachmentForEvent(accountId: Long, eventId: Long, attachment: com.brivirix.hd3.domain.model.virtual.Attachment): Boolean
    fun resetAttachmentFlagOfMessage(messageId: Long)
    fun deleteOnlyAttachmentFiles(accountKey: Long, messageId: Long)
    /**
     * moveToInternal takes the source Uri, an optional MIME type, the owning account and the
     * attachment row, and returns a nullable String.
     */
    fun moveToInternal(attachUri: Uri, mimeType: String?, account: AccountEntity, attachment: AttachmentEntity, secureFile: Boolean): String?
    fun loadAttachmentsWithNotSmartForward(messageId: Long): MutableList<AttachmentEntity>
    fun loadAttachments(messageId: Long): MutableList<AttachmentEntity>
    fun loadAttachmentsWithInlineOnly(messageId: Long): MutableList<AttachmentEntity>
    fun findAttachmentListByFlags(flags: Int): MutableList<AttachmentEntity>
    fun findTargetDownloadAttachments(disabled: List<Long>, targetSize: Long, lookBack: Long): List<AttachmentEntity>
    fun searchAttachmentList(conversations: List<Conversation>): List<AttachmentUiData>
    suspend fun clearAttachmentCache(attachmentId: Long)
    fun deleteCalendarAttachmentFiles(accountId: Long)
    fun deleteCalendarMailboxAttachmentFiles(context: Context, accountId: Long, mailboxId: Long)
    fun deleteAttachmentsByEventId(eventId: Long)
    fun deleteEventAttachmentFiles(accountId: Long, eventId: Long)
    fun deleteSearchedEvents()
    /**
     * hasAttachmentWithoutInlineImage accepts a null list and answers with a Long rather than a
     * Boolean.
     */
    fun hasAttachmentWithoutInlineImage(attachmentValues: List<AttachmentEntity>?): Long
    fun <T> runInTransaction(block: () -> T): T
}
