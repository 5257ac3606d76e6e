/*
 * Converts email messages between the domain MessageEntity and the stored Message row, in both
 * directions. toEntityWithId flattens an entity into a row: booleans and small numbers go through
 * toLong, enums are stored by ordinal, AI objects become JSON, and ignore-id lists become encoded
 * strings. viewMessageMapper and messageMapper take one row's columns as separate arguments and
 * rebuild an EmailMessageProxy, undoing each of those encodings. emailRefMapper reads only a few
 * columns into a lighter EmailRef. Adding or renaming a column means updating toEntityWithId and
 * both full mappers together, or a round trip will drop or shift the value.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Message
import com.brivirix.hd3.data.extension.findAiEndDate
import com.brivirix.hd3.data.extension.findAiStartDate
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.EmailMessageProxy
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.EmailRef
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.rework.foundation.model.ai.AiEmailStatus
import com.rework.foundation.model.ai.AiExtraction
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiSummary
import com.rework.foundation.model.ai.IgnoreEventId
import com.rework.foundation.model.ai.IgnoreTaskId

/**
 * Builds the stored Message row from the entity, using the messageId argument as the row _id
 * instead of the entity's own id, so the caller decides which key the row is written under.
 * Several columns do not come from the entity: syncServerTimeStamp, clientId and smimeSignature
 * are written as null, and syncMark and isHidden as 0L. A null messageType is stored as
 * MessageType.Other's ordinal, a null aiEmailStatus as 0, and aiTaskStartDate and aiTaskEndDate
 * fall back to -1L when there is no extraction.
 */
fun MessageEntity.toEntityWithId(messageId: Long) = Message(
    _id = messageId,
    syncServerId = serverId,
    syncServerTimeStamp = null,
    displayName = displayName,
    timeStamp = timeStamp,
    subject = subject,
    flagRead = flagRead.toLong(),
    flagLoaded = flagLoaded.toLong(),
    flagFavorite = flagFavorite.toLong(),
    flagAttachment = flagAttachment.toLong(),
    flags = flags.toLong(),
    clientId = null,
    messageId = this.messageId,
    mailboxKey = mailboxKey,
    accountKey = accountKey,
    fromList = from,
    toList = to,
    ccList = cc,
    bccList = bcc,
    replyToList = replyTo,
    meetingInfo = meetingInfo,
    snippet = snippet,
    protocolSearchInfo = protocolSearchInfo,
    threadTopic = threadTopic,
    syncData = syncData,
    flagSeen = flagSeen.toLong(),
    priority = priority,
    smimeFlags = smimeFlags.toLong(),
    smimeSignature = null,
    flagsFetchError = fetchErrFlags.toLong(),
    bodyType = bodyType.toLong(),
    newMeetingInfo = newMeetingInfo,
    conversationId = conversationId,
    conversationIndex = conversationIndex,
    smimeSignatureState = smimeSignatureState.toLong(),
    flagFavoriteComplete = flagFavoriteComplete.toLong(),
    failedRecipients = failedRecipients,
    smimeError = smimeError.toLong(),
    categories = categories,
    trackingFlags = flagsTracking.toLong(),
    flags2 = flags2.toLong(),
    lastReplyTime = lastReplyTime,
    sourceMailboxKey = sourceMailboxKey,
    flagStartDate = flagStartDate,
    flagDueDate = flagDueDate,
    flagCompleteDate = flagCompleteDate,
    flagInfo = flagInfo,
    flagInlineAttachments = flagInlineAttachments.toLong(),
    markView = markView.toLong(),
    flagViewStartDate = flagViewStartDate,
    flagViewEndDate = flagViewEndDate,
    flagViewCompleteDate = flagViewCompleteDate,
    flagReminder = flagReminder,
    flagReminderStatus = flagReminderStatus.toLong(),
    searchKeyword = searchKeyword,
    flagCalendarLoaded = flagCalendarLoaded.toLong(),
    displayTo = displayTo,
    fromAddress = fromAddress,
    flagNewMail = flagNewMail.toLong(),
    fromDomain = fromDomain,
    flagError = flagError.toLong(),
    irmId = irmId,
    irmName = irmName,
    irmDescription = irmDescription,
    irmContentOwner = irmContentOwner,
    irmExpiryDate = irmExpiryDate,
    irmPolicyFlags = irmPolicyFlags,
    flagSubject = flagSubject,
    flagType = flagType,
    delaySendTime = delaySendTime,
    delaySendType = delaySendType.toLong(),
    sensitivity = sensitivity.toLong(),
    srvMessageId = serverMessageId,
    srvInReplyTo = serverInReplyTo,
    messageHeader = messageHeader,
    signatureKey = signatureKey,
    flagErrorDetail = flagErrorDetail.toLong(),
    mainMailboxKey = mainMailboxKey,
    connectedAccountId = connectedAccountId,
    classification = classification,
    senderTimestamp = senderTimeStamp,
    referredConversationIndex = referredConversationIndex,
    referredMessageDateReceived = referredMsgDateReceived,
    messageClientId = messageClientId,
    linkEwsId = linkEwsId,
    deleteFlags = deleteFlags.toLong(),
    tryCount = tryCount.toLong(),
    ewsChangeKey = changeKey,
    historyId = historyId,
    messageType = (messageType ?: MessageType.Other).ordinal.toLong(),
    draftId = draftId,
    messageReferences = messageReferences,
    nrlLink = nrlLink,
    flagsDMS = flagsDMS.toLong(),
    uid = uid,
    metaGraphKey = metaGraphKey,
    inboxFocused = focusedInbox.toLong(),
    flagMimeLoaded = flagMimeLoaded.toLong(),
    primaryMessageId = primaryMessageId,
    messageAttribute = messageAttribute.toLong(),
    syncMark = 0L,
    gmailOption = inboxCategory.toLong(),
    primaryFocusInbox = (priorityFocusInbox.ordinal).toLong(),
    sendMailAsId = sendMailAsId,
    aiEmailClassification = aiSummary?.toJson(),
    aiFeedback = aiFeedBack?.toLong(),
    aiEmailStatus = (aiEmailStatus?.ordinal ?: 0).toLong(),
    aiExtraction = aiExtraction?.toJson(),
    aiExtractionFeedback = aiExtractionFeedBack?.toLong(),
    isHidden = 0L,
    unifiedIgnoreTaskIds = IgnoreTaskId.encode(unifiedIgnoreTaskIds),
    aiTaskStartDate = aiExtraction?.let { it.findAiStartDate() } ?: -1L,
    aiTaskEndDate = aiExtraction?.let { it.findAiEndDate() } ?: -1L,
    aiExtractionFlag = (aiExtraction != null).toLong(),
    aiSummaryRequestTime = aiSummaryRequestTime,
    sourceOrgMessageId = sourceOrgMessageId,
    unifiedIgnoreEventIds = IgnoreEventId.encode(unifiedIgnoreEventIds),
    rfc822size = rfc822size
)

/**
 * Rebuilds a MessageEntity from one row's column values plus viewMailboxKey. It differs from
 * messageMapper only in that the entity's mailboxKey comes from viewMailboxKey, not from the
 * mailboxKey column. Nullable Long columns get a fallback, -1 for most keys and 0 for counters,
 * flags and times, while non-null columns are converted directly. Any change to the mapping has to
 * be repeated in messageMapper and mirrored in toEntityWithId.
 */
fun viewMessageMapper(
    _id: Long,
    syncServerId: String?,
    syncServerTimeStamp: Long?,
    displayName: String?,
    timeStamp: Long?,
    subject: String?,
    flagRead: Long?,
    flagLoaded: Long?,
    flagFavorite: Long?,
    flagAttachment: Long?,
    flags: Long?,
    clientId: Long?,
    messageId: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    bccList: String?,
    replyToList: String?,
    meetingInfo: String?,
    snippet: String?,
    protocolSearchInfo: String?,
    threadTopic: String?,
    syncData: String?,
    flagSeen: Long?,
    priority: String?,
    smimeFlags: Long?,
    smimeSignature: String?,
    flagsFetchError: Long?,
    bodyType: Long?,
    newMeetingInfo: String?,
    conversationId: String?,
    conversationIndex: String?,
    smimeSignatureState: Long?,
    flagFavoriteComplete: Long?,
    failedRecipients: String?,
    smimeError: Long?,
    categories: String?,
    trackingFlags: Long?,
    flags2: Long?,
    lastReplyTime: Long?,
    sourceMailboxKey: Long?,
    flagStartDate: Long,
    flagDueDate: Long,
    flagCompleteDate: Long,
    flagInfo: String?,
    flagInlineAttachments: Long,
    markView: Long,
    flagViewStartDate: Long,
    flagViewEndDate: Long,
    flagViewCompleteDate: Long,
    flagReminder: Long,
    flagReminderStatus: Long,
    searchKeyword: String?,
    flagCalendarLoaded: Long,
    displayTo: String?,
    fromAddress: String?,
    flagNewMail: Long?,
    fromDomain: String?,
    flagError: Long,
    irmId: String?,
    irmName: String?,
    irmDescription: String?,
    irmContentOwner: String?,
    irmExpiryDate: Long?,
    irmPolicyFlags: Long?,
    flagSubject: String?,
    flagType: String?,
    delaySendTime: Long?,
    delaySendType: Long?,
    sensitivity: Long,
    srvMessageId: String?,
    srvInReplyTo: String?,
    messageHeader: String?,
    signatureKey: Long?,
    flagErrorDetail: Long?,
    mainMailboxKey: Long?,
    connectedAccountId: String?,
    classification: String?,
    senderTimestamp: Long,
    referredConversationIndex: String?,
    referredMessageDateReceived: Long?,
    messageClientId: String?,
    linkEwsId: String?,
    deleteFlags: Long,
    tryCount: Long?,
    ewsChangeKey: String?,
    historyId: Long?,
    messageType: Long?,
    draftId: String?,
    messageReferences: String?,
    nrlLink: String?,
    flagsDMS: Long?,
    uid: String?,
    metaGraphKey: Long?,
    inboxFocused: Long?,
    flagMimeLoaded: Long?,
    primaryMessageId: String?,
    messageAttribute: Long?,
    gmailOption: Long?,
    primaryFocusInbox: Long?,
    sendMailAsId: Long?,
    aiEmailClassification: String?,
    aiFeedback: Long?,
    aiEmailStatus: Long,
    aiExtraction: String?,
    aiExtractionFeedback: Long?,
    isHidden: Long,
    syncMark: Long,
    unifiedIgnoreTaskIds: String?,
    aiTaskStartDate: Long,
    aiTaskEndDate: Long,
    aiExtractionFlag: Long,
    aiSummaryRequestTime: Long,
    sourceOrgMessageId: String?,
    unifiedIgnoreEventIds: String?,
    rfc822size: Long,
    viewMailboxKey: Long?,
): MessageEntity {
    // An EmailMessageProxy is filled field by field and returned as the MessageEntity; any
    // property not assigned below keeps the value the proxy was created with.
    val model = EmailMessageProxy()
    model.id = _id
    model.serverId = syncServerId
    model.displayName = displayName
    // A null timestamp becomes 0L, so the entity's timeStamp is never null, whatever the row
    // holds.
    model.timeStamp = timeStamp ?: 0L
    model.subject = subject
    // toBoolean is called on the nullable Long directly, so that extension's handling of null
    // decides the result for an empty column; these fields were written from Booleans by
    // toEntityWithId through toLong.
    model.flagRead = flagRead.toBoolean()
    // Long columns narrowed with toInt keep only the low 32 bits: a value written from an Int
    // reads back unchanged, but 4294967297L would read back as 1. A null column becomes 0.
    model.flagLoaded = flagLoaded?.toInt() ?: 0
    model.flagFavorite = flagFavorite?.toInt() ?: 0
    model.flagAttachment = flagAttachment.toBoolean()
    model.flags = flags?.toInt() ?: 0
    model.messageId = messageId
    // The mailbox comes from viewMailboxKey rather than the row's mailboxKey column, so the entity
    // reports the mailbox passed in for the view; a null gives -1.
    model.mailboxKey = viewMailboxKey ?: -1
    // Keys fall back to -1 when the column is null, unlike counters and flags, which fall back to
    // 0, so code testing for a missing key has to compare against -1.
    model.accountKey = accountKey ?: -1
    model.from = fromList
    model.to = toList
    model.cc = ccList
    model.bcc = bccList
    model.replyTo = replyToList
    model.meetingInfo = meetingInfo
    model.snippet = snippet
    model.protocolSearchInfo = protocolSearchInfo
    model.threadTopic = threadTopic
    model.syncData = syncData
    model.flagSeen = flagSeen.toBoolean()
    model.priority = priority
    model.smimeFlags = smimeFlags?.toInt() ?: 0
    // Entity and column names differ for several fields. Here fetchErrFlags is filled from
    // flagsFetchError; likewise flagsTracking comes from trackingFlags, changeKey from
    // ewsChangeKey, inboxCategory from gmailOption and aiSummary from aiEmailClassification.
    // Matching on names alone would miss these pairs.
    model.fetchErrFlags = flagsFetchError?.toInt() ?: 0
    model.bodyType = bodyType?.toInt() ?: 0
    model.newMeetingInfo = newMeetingInfo
    model.conversationId = conversationId
    model.conversationIndex = conversationIndex
    model.smimeSignatureState = smimeSignatureState?.toInt() ?: 0
    model.flagFavoriteComplete = flagFavoriteComplete.toBoolean()
    model.failedRecipients = failedRecipients
    model.smimeError = smimeError?.toInt() ?: 0
    model.categories = categories
    model.flagsTracking = trackingFlags?.toInt() ?: 0
    model.flags2 = flags2?.toInt() ?: 0
    model.lastReplyTime = lastReplyTime ?: 0L
    model.sourceMailboxKey = sourceMailboxKey ?: -1
    model.flagStartDate = flagStartDate
    model.flagDueDate = flagDueDate
    model.flagCompleteDate = flagCompleteDate
    model.flagInfo = flagInfo
    model.flagInlineAttachments = flagInlineAttachments.toBoolean()
    model.markView = markView.toBoolean()
    model.flagViewStartDate = flagViewStartDate
    model.flagViewEndDate = flagViewEndDate
    model.flagViewCompleteDate = flagViewCompleteDate
    model.flagReminder = flagReminder
    // flagReminderStatus and the other non-null columns are converted without a fallback, because
    // their parameter types already guarantee a value.
    model.flagReminderStatus = flagReminderStatus.toInt()
    model.searchKeyword = searchKeyword
    model.flagCalendarLoaded = flagCalendarLoaded.toInt()
    model.displayTo = displayTo
    model.fromAddress = fromAddress
    model.flagNewMail = flagNewMail?.toInt() ?: 0
    model.fromDomain = fromDomain
    model.flagError = flagError.toInt()
    model.irmId = irmId
    model.irmName = irmName
    model.irmDescription = irmDescription
    model.irmContentOwner = irmContentOwner
    model.irmExpiryDate = irmExpiryDate ?: 0L
    model.irmPolicyFlags = irmPolicyFlags ?: 0L
    model.flagSubject = flagSubject
    model.flagType = flagType
    model.delaySendTime = delaySendTime ?: 0L
    model.delaySendType = delaySendType?.toInt() ?: 0
    model.sensitivity = sensitivity.toInt()
    model.serverMessageId = srvMessageId
    model.serverInReplyTo = srvInReplyTo
    model.messageHeader = messageHeader
    model.signatureKey = signatureKey ?: -1
    model.flagErrorDetail = flagErrorDetail?.toInt() ?: 0
    model.mainMailboxKey = mainMailboxKey ?: -1
    model.connectedAccountId = connectedAccountId
    model.classification = classification
    model.senderTimeStamp = senderTimestamp
    model.referredConversationIndex = referredConversationIndex
    model.referredMsgDateReceived = referredMessageDateReceived ?: 0
    model.messageClientId = messageClientId
    model.linkEwsId = linkEwsId
    model.deleteFlags = deleteFlags.toInt()
    model.tryCount = tryCount?.toInt() ?: 0
    model.historyId = historyId ?: 0L
    // messageType is stored as an ordinal. A null column is read here as MessageType.of(0), and
    // because the encoding is positional, reordering MessageType's constants would change the
    // meaning of rows already stored.
    model.messageType = MessageType.of(messageType?.toInt() ?: 0)
    model.draftId = draftId
    model.messageReferences = messageReferences
    model.nrlLink = nrlLink
    model.flagsDMS = flagsDMS?.toInt() ?: 0
    model.uid = uid
    model.changeKey = ewsChangeKey
    // metaGraphKey falls back to 0L, not the -1 used for mailbox, account, signature and
    // sendMailAs keys.
    model.metaGraphKey = metaGraphKey ?: 0L
    model.focusedInbox = inboxFocused.toBoolean()
    model.flagMimeLoaded = flagMimeLoaded?.toInt() ?: 0
    model.primaryMessageId = primaryMessageId
    model.messageAttribute = messageAttribute?.toInt() ?: 0
    model.inboxCategory = gmailOption?.toInt() ?: 0
    // The value is the ordinal that toEntityWithId wrote and is looked up by index in entries. A
    // null column selects the first constant. A stored number that is negative, or not below
    // entries.size after toInt, throws IndexOutOfBoundsException.
    model.priorityFocusInbox = PriorityFocusInbox.entries[primaryFocusInbox?.toInt() ?: 0]
    model.sendMailAsId = sendMailAsId ?: -1L
    // The AI summary is stored in the aiEmailClassification column as the JSON from
    // AiSummary.toJson, and AiSummary.create turns that text, which may be null, back into the
    // model.
    model.aiSummary = AiSummary.create(aiEmailClassification)
    // The stored value comes from aiFeedBack?.toLong(), the same encoding the extraction feedback
    // uses, and AiFeedBack.of reads it back.
    model.aiFeedBack = AiFeedBack.of(aiFeedback)
    // aiEmailStatus was written as the enum's ordinal, with 0 when the entity had none, and
    // AiEmailStatus.of maps that number back to a status.
    model.aiEmailStatus = AiEmailStatus.of(aiEmailStatus)
    // toEntityWithId derives aiTaskStartDate and aiTaskEndDate from this same extraction, writing
    // -1L when it is absent, and sets aiExtractionFlag from whether one exists. Those columns
    // therefore follow whatever JSON this column holds.
    model.aiExtraction = AiExtraction.create(aiExtraction)
    model.aiExtractionFeedBack = AiFeedBack.of(aiExtractionFeedback)
    // Each ignore-id list is stored as one string made by IgnoreTaskId.encode or
    // IgnoreEventId.encode, and the matching decode rebuilds the list from that string, null
    // column included.
    model.unifiedIgnoreTaskIds = IgnoreTaskId.decode(unifiedIgnoreTaskIds)
    model.unifiedIgnoreEventIds = IgnoreEventId.decode(unifiedIgnoreEventIds)
    model.aiSummaryRequestTime = aiSummaryRequestTime
    model.sourceOrgMessageId = sourceOrgMessageId
    model.rfc822size = rfc822size
    return model
}

/**
 * Rebuilds a MessageEntity from one row's column values, using the same conversions as
 * viewMessageMapper except that mailboxKey is taken from the row's own mailboxKey column. Apart
 * from that line the two bodies match, so a change to either belongs in both, and in
 * toEntityWithId for the write side.
 */
fun messageMapper(
    _id: Long,
    syncServerId: String?,
    syncServerTimeStamp: Long?,
    displayName: String?,
    timeStamp: Long?,
    subject: String?,
    flagRead: Long?,
    flagLoaded: Long?,
    flagFavorite: Long?,
    flagAttachment: Long?,
    flags: Long?,
    clientId: Long?,
    messageId: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    bccList: String?,
    replyToList: String?,
    meetingInfo: String?,
    snippet: String?,
    protocolSearchInfo: String?,
    threadTopic: String?,
    syncData: String?,
    flagSeen: Long?,
    priority: String?,
    smimeFlags: Long?,
    smimeSignature: String?,
    flagsFetchError: Long?,
    bodyType: Long?,
    newMeetingInfo: String?,
    conversationId: String?,
    conversationIndex: String?,
    smimeSignatureState: Long?,
    flagFavoriteComplete: Long?,
    failedRecipients: String?,
    smimeError: Long?,
    categories: String?,
    trackingFlags: Long?,
    flags2: Long?,
    lastReplyTime: Long?,
    sourceMailboxKey: Long?,
    flagStartDate: Long,
    flagDueDate: Long,
    flagCompleteDate: Long,
    flagInfo: String?,
    flagInlineAttachments: Long,
    markView: Long,
    flagViewStartDate: Long,
    flagViewEndDate: Long,
    flagViewCompleteDate: Long,
    flagReminder: Long,
    flagReminderStatus: Long,
    searchKeyword: String?,
    flagCalendarLoaded: Long,
    displayTo: String?,
    fromAddress: String?,
    flagNewMail: Long?,
    fromDomain: String?,
    flagError: Long,
    irmId: String?,
    irmName: String?,
    irmDescription: String?,
    irmContentOwner: String?,
    irmExpiryDate: Long?,
    irmPolicyFlags: Long?,
    flagSubject: String?,
    flagType: String?,
    delaySendTime: Long?,
    delaySendType: Long?,
    sensitivity: Long,
    srvMessageId: String?,
    srvInReplyTo: String?,
    messageHeader: String?,
    signatureKey: Long?,
    flagErrorDetail: Long?,
    mainMailboxKey: Long?,
    connectedAccountId: String?,
    classification: String?,
    senderTimestamp: Long,
    referredConversationIndex: String?,
    referredMessageDateReceived: Long?,
    messageClientId: String?,
    linkEwsId: String?,
    deleteFlags: Long,
    tryCount: Long?,
    ewsChangeKey: String?,
    historyId: Long?,
    messageType: Long?,
    draftId: String?,
    messageReferences: String?,
    nrlLink: String?,
    flagsDMS: Long?,
    uid: String?,
    metaGraphKey: Long?,
    inboxFocused: Long?,
    flagMimeLoaded: Long?,
    primaryMessageId: String?,
    messageAttribute: Long?,
    gmailOption: Long?,
    primaryFocusInbox: Long?,
    sendMailAsId: Long?,
    aiEmailClassification: String?,
    aiFeedback: Long?,
    aiEmailStatus: Long,
    aiExtraction: String?,
    aiExtractionFeedback: Long?,
    isHidden: Long,
    syncMark: Long,
    unifiedIgnoreTaskIds: String?,
    aiTaskStartDate: Long,
    aiTaskEndDate: Long,
    aiExtractionFlag: Long,
    aiSummaryRequestTime: Long,
    sourceOrgMessageId: String?,
    unifiedIgnoreEventIds: String?,
    rfc822size: Long
): MessageEntity {
    val model = EmailMessageProxy()
    model.id = _id
    model.serverId = syncServerId
    model.displayName = displayName
    model.timeStamp = timeStamp ?: 0
    model.subject = subject
    model.flagRead = flagRead.toBoolean()
    model.flagLoaded = flagLoaded?.toInt() ?: 0
    model.flagFavorite = flagFavorite?.toInt() ?: 0
    model.flagAttachment = flagAttachment.toBoolean()
    model.flags = flags?.toInt() ?: 0
    model.messageId = messageId
    // Unlike viewMessageMapper, the mailbox key is read from the row itself, with -1 when the
    // column is null.
    model.mailboxKey = mailboxKey ?: -1
    model.accountKey = accountKey ?: -1
    model.from = fromList
    model.to = toList
    model.cc = ccList
    model.bcc = bccList
    model.replyTo = replyToList
    model.meetingInfo = meetingInfo
    model.snippet = snippet
    model.protocolSearchInfo = protocolSearchInfo
    model.threadTopic = threadTopic
    model.syncData = syncData
    model.flagSeen = flagSeen.toBoolean()
    model.priority = priority
    model.smimeFlags = smimeFlags?.toInt() ?: 0
    model.fetchErrFlags = flagsFetchError?.toInt() ?: 0
    model.bodyType = bodyType?.toInt() ?: 0
    model.newMeetingInfo = newMeetingInfo
    model.conversationId = conversationId
    model.conversationIndex = conversationIndex
    model.smimeSignatureState = smimeSignatureState?.toInt() ?: 0
    model.flagFavoriteComplete = flagFavoriteComplete.toBoolean()
    model.failedRecipients = failedRecipients
    model.smimeError = smimeError?.toInt() ?: 0
    model.categories = categories
    model.flagsTracking = trackingFlags?.toInt() ?: 0
    model.flags2 = flags2?.toInt() ?: 0
    model.lastReplyTime = lastReplyTime ?: 0L
    model.sourceMailboxKey = sourceMailboxKey ?: -1
    model.flagStartDate = flagStartDate
    model.flagDueDate = flagDueDate
    model.flagCompleteDate = flagCompleteDate
    model.flagInfo = flagInfo
    model.flagInlineAttachments = flagInlineAttachments.toBoolean()
    model.markView = markView.toBoolean()
    model.flagViewStartDate = flagViewStartDate
    model.flagViewEndDate = flagViewEndDate
    model.flagViewCompleteDate = flagViewCompleteDate
    model.flagReminder = flagReminder
    model.flagReminderStatus = flagReminderStatus.toInt()
    model.searchKeyword = searchKeyword
    model.flagCalendarLoaded = flagCalendarLoaded.toInt()
    model.displayTo = displayTo
    model.fromAddress = fromAddress
    model.flagNewMail = flagNewMail?.toInt() ?: 0
    model.fromDomain = fromDomain
    model.flagError = flagError.toInt()
    model.irmId = irmId
    model.irmName = irmName
    model.irmDescription = irmDescription
    model.irmContentOwner = irmContentOwner
    model.irmExpiryDate = irmExpiryDate ?: 0L
    model.irmPolicyFlags = irmPolicyFlags ?: 0L
    model.flagSubject = flagSubject
    model.flagType = flagType
    model.delaySendTime = delaySendTime ?: 0L
    model.delaySendType = delaySendType?.toInt() ?: 0
    model.sensitivity = sensitivity.toInt()
    model.serverMessageId = srvMessageId
    model.serverInReplyTo = srvInReplyTo
    model.messageHeader = messageHeader
    model.signatureKey = signatureKey ?: -1
    model.flagErrorDetail = flagErrorDetail?.toInt() ?: 0
    model.mainMailboxKey = mainMailboxKey ?: -1
    model.connectedAccountId = connectedAccountId
    model.classification = classification
    model.senderTimeStamp = senderTimestamp
    model.referredConversationIndex = referredConversationIndex
    model.referredMsgDateReceived = referredMessageDateReceived ?: 0
    model.messageClientId = messageClientId
    model.linkEwsId = linkEwsId
    model.deleteFlags = deleteFlags.toInt()
    model.tryCount = tryCount?.toInt() ?: 0
    model.historyId = historyId ?: 0L
    model.messageType = MessageType.of(messageType?.toInt() ?: 0)
    model.draftId = draftId
    model.messageReferences = messageReferences
    model.nrlLink = nrlLink
    model.flagsDMS = flagsDMS?.toInt() ?: 0
    model.uid = uid
    model.changeKey = ewsChangeKey
    model.metaGraphKey = metaGraphKey ?: 0L
    model.focusedInbox = inboxFocused.toBoolean()
    model.flagMimeLoaded = flagMimeLoaded?.toInt() ?: 0
    model.primaryMessageId = primaryMessageId
    model.messageAttribute = messageAttribute?.toInt() ?: 0
    model.inboxCategory = gmailOption?.toInt() ?: 0
    // Same positional lookup as in viewMessageMapper: a null column gives the first
    // PriorityFocusInbox constant, and an index outside entries throws.
    model.priorityFocusInbox = PriorityFocusInbox.entries[primaryFocusInbox?.toInt() ?: 0]
    model.sendMailAsId = sendMailAsId ?: -1L
    model.aiSummary = AiSummary.create(aiEmailClassification)
    model.aiFeedBack = AiFeedBack.of(aiFeedback)
    model.aiEmailStatus = AiEmailStatus.of(aiEmailStatus)
    model.aiExtraction = AiExtraction.create(aiExtraction)
    model.aiExtractionFeedBack = AiFeedBack.of(aiExtractionFeedback)
    model.unifiedIgnoreTaskIds = IgnoreTaskId.decode(unifiedIgnoreTaskIds)
    model.unifiedIgnoreEventIds = IgnoreEventId.decode(unifiedIgnoreEventIds)
    model.aiSummaryRequestTime = aiSummaryRequestTime
    model.sourceOrgMessageId = sourceOrgMessageId
    model.rfc822size = rfc822size
    return model
}

/**
 * Reads only the subject, address lists, conversation id, server message headers and account into
 * an EmailRef instead of building a full entity. The row _id becomes messageId, and serverId is
 * filled from srvMessageId, not from syncServerId.
 */
fun emailRefMapper(
    _id: Long,
    subject: String?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    replyToList: String?,
    conversationId: String?,
    srvMessageId: String?,
    srvInReplyTo: String?,
    messageReferences: String?,
    accountKey: Long?
): EmailRef {
    // A null accountKey becomes -1L, the same missing-key value the full mappers use; the other
    // values pass through unchanged, nulls included.
    return EmailRef(
        messageId = _id,
        accountKey = accountKey ?: -1L,
        subject = subject,
        fromList = fromList,
        toList = toList,
        ccList = ccList,
        replyToList = replyToList,
        conversationId = conversationId,
        serverId = srvMessageId,
        serverInReplyTo = srvInReplyTo,
        messageReferences = messageReferences
    )
}
