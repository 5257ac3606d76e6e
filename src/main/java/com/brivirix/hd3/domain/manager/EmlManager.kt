/*
 * Parses and builds MIME mail: HTML extraction, headers, iCalendar parts, S/MIME and encrypted
 * bodies, EML rebuilds, message ids and signature conversion. Input comes as BufferedInputStream,
 * InputStream, IFile or BodyData. createRfc822String writes an account's LocalNote out to an
 * IFile. convertSignatureContentDataTo and convertMimeStringTo convert between
 * SignatureContentData and SignatureMimeData in opposite directions.
 */
package com.brivirix.hd3.domain.manager

import android.content.Context
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.meeting.MeetingResponseParser
import com.brivirix.hd3.domain.model.BodyData
import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.MessageBody
import com.brivirix.hd3.domain.model.signature.SignatureContentData
import com.brivirix.hd3.domain.model.signature.SignatureMimeData
import com.brivirix.hd3.domain.model.smime.DecryptedMessageData
import com.brivirix.hd3.domain.platform.IEmlEmail
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.utils.mime.MimeHeader
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import java.io.BufferedInputStream
import java.io.InputStream

interface EmlManager {
    /**
     * getHtml accepts either a raw stream or an already parsed MimeMessage.
     */
    fun getHtml(mimeData: BufferedInputStream): String
    fun getHtml(message: MimeMessage): String
    fun emlRebuildParser(file: IFile, accountId: Long, itemId: Long): MessageBody
    /**
     * context and mimeIo may be null, and so may the returned IEmlEmail.
     */
    fun parse(context: Context?, accountId: Long, serverType: String, version: Double, mimeIo: BufferedInputStream?): IEmlEmail?
    fun getMessageHeader(mimeData: BufferedInputStream): MimeHeader?
    fun icalParser(mimeData: String?, accountId: Long, itemRawId: Long): String?
    fun getICalendarFromMIME(accountId: Long, bodyData: BodyData): String?
    fun isHasHtmlOrText(input: InputStream?): Boolean
    /**
     * Besides the mime data, this takes a MeetingResponseParser and a disallowAttachment flag, and
     * it may return null.
     */
    fun emlParser(accountId: Long, messageId: Long, serverType: String, remoteDraft: Boolean, meetingResponseParser: MeetingResponseParser, mimeData: BodyData, disallowAttachment: Boolean): MessageBody?
    fun encryptParser(file: IFile?, message: MessageEntity, allView: Boolean, bodyEncrypted: Boolean, policy: PolicyEntity?): DecryptedMessageData?
    fun smimeParser(message: MessageEntity, file: IFile, policy: PolicyEntity?)
    fun getSafeFileName(filename: String): String
    fun createRfc822String(account: AccountEntity, note: LocalNote): IFile
    fun convertSignatureContentDataTo(content: SignatureContentData): SignatureMimeData
    fun convertMimeStringTo(mimeData: SignatureMimeData): SignatureContentData
    /**
     * Returns a non-null String, unlike the nullable getMessageHeader.
     */
    fun parseEmlMessageId(inputStream: BufferedInputStream): String
}
