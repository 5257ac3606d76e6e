package com.brivirix.hd3.domain.entity

import so.rework.app.desktop.BuildConfig
import com.brivirix.hd3.domain.model.GmailLabel
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.utils.mime.mail.Part

interface MessageEntity {
    var loadingStatus: Int
    val isSMS: Boolean
    fun setFlags(quotedReply: Boolean, quotedForward: Boolean)
    val isEncrypted: Boolean
    val isSigned: Boolean
    val isSignOrEncrypted: Boolean
    var displayName: String?
    var timeStamp: Long
    var senderTimeStamp: Long
    var subject: String?
    var flagRead: Boolean
    var flagSeen: Boolean
    var flagLoaded: Int
    var flagFavorite: Int
    var flagAttachment: Boolean
    var flagInlineAttachments: Boolean
    var notUpdateMailbox: Boolean
    var newCategories: String?
    var tmpMeetingPart: Part?
    var flags: Int
    var serverId: String?
    var serverTimeStamp: Long
    var draftInfo: Int
    var messageId: String?
    var messageHeader: String?
    var mainMailboxKey: Long
    var mailboxKey: Long
    var accountKey: Long
    var from: String?
    var fromAddress: String?
    var to: String?
    var cc: String?
    var bcc: String?
    var replyTo: String?
    var meetingInfo: String?
    var snippet: String?
    var protocolSearchInfo: String?
    var syncData: String?
    var serverConversationId: String?
    var priority: String?
    var smimeFlags: Int
    var fetchErrFlags: Int
    var bodyType: Int
    var newMeetingInfo: String?
    var threadTopic: String?
    var conversationId: String?
    var conversationIndex: String?
    var smimeSignatureState: Int
    var flagFavoriteComplete: Boolean
    var flagStartDate: Long
    var flagDueDate: Long
    var flagCompleteDate: Long
    var flagViewCompleteDate: Long
    var flagViewStartDate: Long
    var flagViewEndDate: Long
    var flagReminder: Long
    var flagReminderStatus: Int
    var displayTo: String?
    var flagInfo: String?
    var flagError: Int
    var signatureKey: Long
    var connectedAccountId: String?
    var classification: String?
    var failedRecipients: String?
    var smimeError: Int
    var categories: String?
    var markView: Boolean
    var flagNewMail: Int
    var fromDomain: String?
    var textForSnippet: String?
    var text: String?
    var html: String?
    var textReply: String?
    var htmlReply: String?
    var sourceKey: Long
    var introText: String?
    var quotedTextStartPos: Int
    var duplicatedId: Long
    var flagsTracking: Int
    var lastReplyTime: Long
    var flags2: Int
    var sourceMailboxKey: Long
    var searchKeyword: String?
    var flagCalendarLoaded: Int
    var irmId: String?
    var irmName: String?
    var irmDescription: String?
    var irmContentOwner: String?
    var irmExpiryDate: Long
    var irmPolicyFlags: Long
    var flagSubject: String?
    var flagType: String?
    var sensitivity: Int
    var delaySendTime: Long
    var delaySendType: Int
    var serverMessageId: String?
    var serverInReplyTo: String?
    var flagErrorDetail: Int
    var smimeData: String?
    var referredConversationIndex: String?
    var referredMsgDateReceived: Long
    var messageClientId: String?
    var tryCount: Int
    var linkEwsId: String?
    var attachments: List<AttachmentEntity>?
    var deleteFlags: Int
    var tmpCollectionId: String?
    var historyId: Long
    var gmailLabels: List<@JvmSuppressWildcards GmailLabel>?
    var changeKey: String?
    var messageType: MessageType?
    var inboxCategory: Int
    var draftId: String?
    var messageReferences: String?
    var flagsDMS: Int
    var uid: String?
    var nrlLink: String?
    val isGmailAndSyncToServer: Boolean
    val isRemote: Boolean
    var focusedInbox: Boolean
    var metaGraphKey: Long
    var needToHtmlFetch: Boolean
    var flagMimeLoaded: Int
    var bodyFormatFromMIME: Boolean
    var primaryMessageId: String?
    var sourceOrgMessageId: String?
    var messageAttribute: Int
    var id: Long
    var priorityFocusInbox: PriorityFocusInbox
    var sendMailAsId: Long
    var aiSummaryRequestTime: Long
    var useFastFetch: Boolean
    var rfc822size: Long


    val isGmail: Boolean
        get() = messageType == MessageType.Gmail

    companion object {
        /** The sync authority of mail. */
        @JvmStatic
        val authority: String = BuildConfig.PACKAGE_NAME + ".provider"
    }
}
