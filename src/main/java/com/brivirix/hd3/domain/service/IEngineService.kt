/*
 * Declares what callers ask of an account's sync engine: attachment loading, search, sending,
 * meeting responses, out-of-office, folder upkeep, autodiscovery, validation and directory lookup.
 * Most calls take an account id and answer with a Boolean, an Int or a nullable object where a
 * call can yield nothing. @JvmSuppressWildcards keeps Java callers seeing the plain generic types,
 * such as the Pair and the function type, without wildcards.
 */
package com.brivirix.hd3.domain.service

import android.os.Bundle

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult
import com.brivirix.hd3.domain.model.AutodiscoverParams
import com.brivirix.hd3.domain.model.ExchangeMeetingMessage
import com.brivirix.hd3.domain.model.ExchangeOOFContent
import com.brivirix.hd3.domain.model.GalResult
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.model.message.FindMessageResult
import com.brivirix.hd3.domain.platform.cypher.file.IFile

import java.io.File

/**
 * The sync engine of one account's protocol: the requests the rest of the program makes of it.
 */
@JvmSuppressWildcards
interface IEngineService {
    /**
     * cb is nullable, so a load can be started with no listener for its progress.
     */
    fun loadAttachment(cb: IEmailServiceCallback?, attachmentId: Long, background: Boolean)
    fun nxStopAttachmentLoading(attachmentId: Long)
    fun searchMessages(accountId: Long, searchParams: SearchParams, destMailboxId: Long): Int
    fun nxSendMeetingResponse(cmd: Int, mailboxId: Long, meetingMessageId: Long, messageId: Long, response: Int, msg: ExchangeMeetingMessage?): Boolean
    fun importMessages(accountId: Long, mailboxId: Long, file: File): Boolean
    fun nxRequestSyncPending(accountId: Long)
    fun nxSetOOF(accountId: Long, data: OOFContentEntity): Int
    /**
     * The Pair joins a nullable Int with the out-of-office content, so the content is returned
     * even when the Int is null.
     */
    fun nxGetOOF(accountId: Long, isHTML: Boolean): Pair<Int?, ExchangeOOFContent>
    fun sendMail(accountId: Long)
    @Throws(MessagingException::class)
    fun nxScheduleSendMail(accountId: Long, messageId: Long)
    fun nxSendMail(accountId: Long, messageId: Long)
    fun nxEmptyFolderContents(accountId: Long, mailboxId: Long, deleteSubFolders: Boolean): Int
    fun nxMarkAllAsRead(accountId: Long, mailboxId: Long): Int
    fun nxGetMessageHeader(accountId: Long, messageId: Long): Boolean
    fun nxExportEmail(accountId: Long, messageId: Long): IFile?
    fun nxAutoDiscover(params: AutodiscoverParams): AutoDiscoverItemResult?
    fun nxEwsValidate(accountId: Long, url: String?, useTrustAll: Boolean): Bundle?
    fun findEmailByMessageId(accountId: Long, messageId: String): FindMessageResult
    fun existsByMessageId(messageId: Long): Boolean
    fun searchDirectory(account: AccountEntity, filter: String?, offset: Int, limit: Int, photo: Boolean): GalResult?
    fun updateRFC822Sizes(account: AccountEntity, batchSize: Int, accountProgress: ((Int, Int) -> Boolean)?): Int?
    fun validate(emailAddress: String?, hostauth: HostAuthEntity?, accountId: Long): ValidateResult?
    fun updateFolderList(accountId: Long)
}
