/*
 * Saves a mail message to the local database, either inserting a new row or overwriting the stored
 * one. It then keeps the related stores in step: body, source key, attachments, the full-text
 * index, Gmail labels and message reference rows. saveEmail is the entry point. It cleans the
 * subject, builds the snippet, writes the row, and only then hands the new id to the repositories
 * and to insertExtraData or updateExtraData, which need the row to exist. The passed MessageEntity
 * is changed along the way: its subject, snippet and id are set, and so are the message keys of
 * its attachments.
 */
package com.brivirix.hd3.data.message

import android.text.TextUtils

import app.rendavan.desktop.schema.MessageReferences

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.findAiEndDate
import com.brivirix.hd3.data.extension.findAiStartDate
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.mapper.toEntityWithId
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.repository.AttachmentSyncRepository
import com.brivirix.hd3.domain.repository.MessageSyncRepository
import com.rework.foundation.logic.OxPattern
import com.rework.foundation.model.ai.IgnoreEventId
import com.rework.foundation.model.ai.IgnoreTaskId

class MessageSaver(
    private val database: RendaVanDatabase,
    private val messageRepository: MessageSyncRepository,
    private val attachmentRepository: AttachmentSyncRepository,
) {
    /**
     * Both properties read through the database on every access instead of holding a query object.
     */
    private val messageQueries get() = database.messageQueries
    private val messageReferencesQueries get() = database.messageReferencesQueries

    /**
     * Writes all columns of the given message over the stored row with the same id.
     */
    @Suppress("LongMethod")
    fun update(message: MessageEntity): Long {
        // The -1 id given to the row entity is not used here; the WHERE id below comes from
        // message.id, and the columns after primaryFocusInbox are read from message directly.
        val msg = message.toEntityWithId(-1L)
        // The AI columns are derived rather than copied. A missing status stores 0 and a missing
        // extraction stores 0 for both AI dates, and isAiProcessed records only whether
        // aiExtraction is non-null.
        messageQueries.update(
            sync_server_id = msg.syncServerId,
            displayName = msg.displayName,
            timeStamp = msg.timeStamp,
            subject = msg.subject,
            flagRead = msg.flagRead,
            flagLoaded = msg.flagLoaded,
            flagFavorite = msg.flagFavorite,
            flagAttachment = msg.flagAttachment,
            flags = msg.flags,
            messageId = msg.messageId,
            mailboxKey = msg.mailboxKey,
            accountKey = msg.accountKey,
            fromList = msg.fromList,
            toList = msg.toList,
            ccList = msg.ccList,
            bccList = msg.bccList,
            replyToList = msg.replyToList,
            meetingInfo = msg.meetingInfo,
            snippet = msg.snippet,
            protocolSearchInfo = msg.protocolSearchInfo,
            threadTopic = msg.threadTopic,
            syncData = msg.syncData,
            flagSeen = msg.flagSeen,
            priority = msg.priority,
            smimeFlags = msg.smimeFlags,
            flagsFetchError = msg.flagsFetchError,
            bodyType = msg.bodyType,
            newMeetingInfo = msg.newMeetingInfo,
            conversationId = msg.conversationId,
            conversationIndex = msg.conversationIndex,
            smimeSignatureState = msg.smimeSignatureState,
            flagFavoriteComplete = msg.flagFavoriteComplete,
            failedRecipients = msg.failedRecipients,
            smimeError = msg.smimeError,
            categories = msg.categories,
            trackingFlags = msg.trackingFlags,
            flags2 = msg.flags2,
            lastReplyTime = msg.lastReplyTime,
            sourceMailboxKey = msg.sourceMailboxKey,
            flagStartDate = msg.flagStartDate,
            flagDueDate = msg.flagDueDate,
            flagCompleteDate = msg.flagCompleteDate,
            flagInfo = msg.flagInfo,
            flagInlineAttachments = msg.flagInlineAttachments,
            markView = msg.markView,
            flagViewStartDate = msg.flagViewStartDate,
            flagViewEndDate = msg.flagViewEndDate,
            flagViewCompleteDate = msg.flagViewCompleteDate,
            flagReminder = msg.flagReminder,
            flagReminderStatus = msg.flagReminderStatus,
            searchKeyword = msg.searchKeyword,
            flagCalendarLoaded = msg.flagCalendarLoaded,
            displayTo = msg.displayTo,
            fromAddress = msg.fromAddress,
            flagNewMail = msg.flagNewMail,
            fromDomain = msg.fromDomain,
            flagError = msg.flagError,
            irmId = msg.irmId,
            irmName = msg.irmName,
            irmDescription = msg.irmDescription,
            irmContentOwner = msg.irmContentOwner,
            irmExpiryDate = msg.irmExpiryDate,
            irmPolicyFlags = msg.irmPolicyFlags,
            flagSubject = msg.flagSubject,
            flagType = msg.flagType,
            delaySendTime = msg.delaySendTime,
            delaySendType = msg.delaySendType,
            sensitivity = msg.sensitivity,
            srvMessageId = msg.srvMessageId,
            srvInReplyTo = msg.srvInReplyTo,
            messageHeader = msg.messageHeader,
            signatureKey = msg.signatureKey,
            flagErrorDetail = msg.flagErrorDetail,
            mainMailboxKey = msg.mainMailboxKey,
            connectedAccountId = msg.connectedAccountId,
            classification = msg.classification,
            senderTimestamp = msg.senderTimestamp,
            referredConversationIndex = msg.referredConversationIndex,
            referredMessageDateReceived = msg.referredMessageDateReceived,
            messageClientId = msg.messageClientId,
            linkEwsId = msg.linkEwsId,
            deleteFlags = msg.deleteFlags,
            tryCount = msg.tryCount,
            historyId = msg.historyId,
            messageType = msg.messageType,
            draftId = msg.draftId,
            messageReferences = msg.messageReferences,
            nrlLink = msg.nrlLink,
            flagsDMS = msg.flagsDMS,
            uid = msg.uid,
            metaGraphKey = msg.metaGraphKey,
            inboxFocused = msg.inboxFocused,
            flagMimeLoaded = msg.flagMimeLoaded,
            primaryMessageId = msg.primaryMessageId,
            messageAttribute = msg.messageAttribute,
            gmailOption = msg.gmailOption,
            ewsChangeKey = msg.ewsChangeKey,
            primaryFocusInbox = msg.primaryFocusInbox,
            sendMailAsId = message.sendMailAsId,
            aiSummary = message.aiSummary?.toJson(),
            aiFeedback = message.aiFeedBack?.toLong(),
            aiEmailStatus = message.aiEmailStatus?.ordinal?.toLong() ?: 0L,
            aiExtraction = message.aiExtraction?.toJson(),
            aiExtractionFeedback = message.aiExtractionFeedBack?.toLong(),
            unifiedIgnoreTaskIds = IgnoreTaskId.encode(message.unifiedIgnoreTaskIds),
            firstAiStartDate = message.aiExtraction?.findAiStartDate() ?: 0L,
            endAiStartDate = message.aiExtraction?.findAiEndDate() ?: 0L,
            isAiProcessed = (message.aiExtraction != null).toLong(),
            aiSummaryRequestTime = message.aiSummaryRequestTime,
            sourceOrgMessageId = message.sourceOrgMessageId,
            unifiedIgnoreEventIds = IgnoreEventId.encode(message.unifiedIgnoreEventIds),
            rfc822size = message.rfc822size,
            id = message.id,
            )
        // The caller's id is returned whatever the query matched, so an id with no stored row
        // still comes back unchanged.
        return message.id
    }

    /**
     * Returns the row id of the saved message, or null when the write produced -1.
     */
    fun saveEmail(message: MessageEntity): Long? {
        // Messages not yet saved are inserted; saved ones are overwritten by id.
        val doSave = !message.isSaved
        val attachments = message.attachments
        val subject = message.subject

        // Meeting mails coming from the server lose their RSVP prefix
        val newSubject = if (!message.serverId.isNullOrBlank() && message.isMeetingMail) {
            if (!subject.isNullOrBlank()) {
                OxPattern.removeRsvpPrefixSimple(subject)
            } else {
                subject
            }
        } else {
            subject
        }
        // The cleaned subject is written back so that every later insert or update stores it.
        message.subject = newSubject

        // This shortcut applies only when text, html and textReply are all null and there are no
        // attachments; a bodiless mail with attachments falls through to the full path below.
        if (message.text == null && message.html == null && message.textReply == null) {
            if (attachments.isNullOrEmpty()) {
                // No body and no attachments: only the message row is written
                if (doSave) {
                    // Here the insert and the rowid read are not wrapped in a transaction, unlike
                    // the main path.
                    messageQueries.insert(message.toEntityWithId(-1L))
                    val newId = messageQueries
                        .selectLastInsertedRowId()
                        .executeAsOne()

                    insertExtraData(message, newId)
                    return newId
                }

                // The body is rewritten with the message's own values and any stored attachments
                // are removed, so the row matches a message that now has none; the row itself is
                // updated last.
                messageRepository.updateBody(message.id, message.html, message.htmlReply, message.text)
                messageRepository.updateSourceMessageKey(message.id, message.sourceKey)
                attachmentRepository.deleteByMessageId(message.accountKey, message.id, true)
                val id = update(message)
                updateExtraData(message)
                return id
            }
        }

        // For example, text "" with textForSnippet "Hi" gives "Hi". When both are empty, text is
        // used as it is.
        val uniqueSnippet = if (TextUtils.isEmpty(message.text) && !TextUtils.isEmpty(message.textForSnippet)) {
            message.textForSnippet
        } else {
            message.text
        }
        // The snippet is set on the message before the row is written so that it lands in that
        // same row.
        val snippet = messageRepository.getSnippet(uniqueSnippet, message.html)
        message.snippet = snippet

        // Write the mail to the database
        var newId = -1L
        // newId is a var because it is assigned inside the transaction lambda and read after it.
        messageQueries.transaction {
            newId = if (doSave) {
                // A message marked as a duplicate is inserted under that exact id, which is
                // returned without asking the database.
                if (message.duplicatedId != -1L) {
                    messageQueries.insertWithId(message.toEntityWithId(message.duplicatedId))
                    message.duplicatedId
                } else {
                    // The last inserted rowid is read inside the same transaction, straight after
                    // the insert, so it belongs to this row.
                    messageQueries.insert(message.toEntityWithId(-1L))
                    messageQueries.selectLastInsertedRowId().executeAsOne()
                }
            } else {
                // This branch yields message.id, so an unsaved id of -1 sent down the update path
                // ends in the null return below.
                update(message)
            }
        }

        // On -1 nothing further is written: no attachments, body, source key or index entry.
        if (newId == -1L) {
            return null
        }

        // The id must be set before updateExtraData, which reads message.id rather than taking
        // newId.
        message.id = newId
        // Each attachment is keyed to the new row before the batch insert so it points at this
        // message.
        attachments?.let { attList ->
            for (att in attList) {
                // Set the attachment's message key to our message's key
                att.messageKey = newId
            }
        }
        attachmentRepository.batchInsert(attachments, newId)
        messageRepository.updateBody(newId, message.html, message.htmlReply, message.text)
        messageRepository.updateSourceMessageKey(newId, message.sourceKey)
        if (doSave) {
            insertExtraData(message, newId)
        } else {
            updateExtraData(message)
        }
        return newId
    }

    /**
     * Refreshes only the full-text entry, passing false where insertExtraData passes true.
     */
    private fun updateExtraData(message: MessageEntity) {
        // FTS 갱신
        messageRepository.insertOrUpdateMessageFts(message.id, false)
    }

    /**
     * Gmail messages with labels have them replaced; those without labels go through insertBridge
     * instead.
     */
    private fun insertExtraData(message: MessageEntity, newId: Long) {
        if (message.isGmail) {
            if (!message.gmailLabels.isNullOrEmpty()) {
                messageRepository.replaceGmailLabel(message, message.gmailLabels!!)
            } else {
                messageRepository.insertBridge(message)
            }
        }

        // FTS 갱신
        messageRepository.insertOrUpdateMessageFts(newId, true)

        // Save MessageReferences
        message.messageReferences?.let { reference ->
            if (reference.isNotBlank()) {
                // References are split on single spaces, so doubled spaces yield empty pieces that
                // the blank check skips. For example, "<a>  <b>" becomes three pieces and two
                // rows, each trimmed and keyed to newId under a -1 placeholder _id.
                reference.split(" ").forEach {
                    if (it.isNotBlank()) {
                        messageReferencesQueries.insert(
                            MessageReferences(
                                _id = -1L,
                                accountKey = message.accountKey,
                                messageKey = newId,
                                internetMessageId = it.trim(),
                            )
                        )
                    }
                }
            }
        }
    }
}
