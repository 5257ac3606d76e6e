/*
 * Holds one row of a message list as an immutable value. A list item changes only by copy(), and
 * because this is a data class, equality covers every field, including selection, flags, AI fields
 * and the nested latestEmail. latestEmail is itself a Conversation, so a conversation row carries
 * the newest message's whole record inside it. Counts default to 1 and scheduling fields to 0 or
 * null, so plain messages need not pass them.
 */
package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.model.MessageClass
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.status.ConversationFlag
import com.rework.foundation.model.ai.AiEmailStatus
import com.rework.foundation.model.ai.AiExtraction
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiLoading
import com.rework.foundation.model.ai.AiSummary
import com.rework.foundation.model.ai.IgnoreEventId
import com.rework.foundation.model.ai.IgnoreTaskId
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus

/**
 * One item of a message list: a message, or a conversation shown by its latest message
 * ([latestEmail]). A scheduled mail also carries its sending state and scheduled time.
 */
data class Conversation(
    val id: ConversationItemId,
    val serverId: String?,
    val subject: String,
    val timeStamp: Long,
    val snippet: String?,
    val flagAttachment: Boolean,
    val senderName: String,
    val messageCount: Int = 1,
    val threadCount: Int = 1,
    /** For a scheduled mail: 0 waiting, 1 queued, 3 sent, -1 failed. */
    val sendingState: Int = 0,
    val delaySendType: Int = 0,
    val sensitivity: Long,
    val mailboxKeys: String? = null,
    val read: Boolean,
    val flagSeen: Boolean,
    val priority: Int,
    val meetingInfo: String?,
    val convFlags: ConversationFlag,
    val flagFavorite: Int,
    val accountKey: Long,
    val messageHeader: String? = null,
    val isHidden: Boolean = false,
    val lastReplyTime: Long,
    val categories: String?,
    val messageAttribute: Int = 0,
    val mailboxKey: Long,
    val sourceMailboxKey: Long,
    val flagInlineAttachments: Boolean,
    val smimeFlags: Int,
    val irmPolicyFlags: Int,
    val fromAddress: String?,
    val draftFlags: Int,
    val flagErrorDetail: Int,
    val classification: String?,
    val type: MessageType,
    val flagsDMS: Int,
    val isFromIgnored: Boolean,
    val gmailFlags: Int,
    val isSelected: Boolean = false,
    val isFlagged: Boolean = false,
    val isEncrypted: Boolean = false,
    val isSigned: Boolean = false,
    val isSms: Boolean = false,
    val attachmentCount: Int = 0,
    val primaryMessageId: String?,
    val srvMessageId: String?,
    val threadTopic: String? = null,
    val inReplyTo: String? = null,
    val messageReferences: String? = null,
    val conversationId: String?,
    val isUnifiedFolder: Boolean = false,
    val unreadCount: Int = 0,
    val senderPhotoUri: String? = null,
    val hasCalendarEvent: Boolean = false,
    val flagSubject: String? = null,
    val flagType: String? = null,
    val flagStatus: Int = 0,
    val loadedTime: Long,
    val defaultListTimeStamp: String,
    val threadMessageIds: List<Long> = emptyList(),
    val toList: String?,
    val ccList: String?,
    val bccList: String?,
    val replyToList: String?,
    val messageClass: MessageClass,
    val inbox: PriorityFocusInbox,
    val isIgnoreEventAfterTheStartDate: Boolean,
    val aiEmailClassification: AiSummary?,
    val aiEmailFeedback: AiFeedBack?,
    val aiExtractionFeedback: AiFeedBack?,
    val aiEmailStatus: AiEmailStatus?,
    val aiExtraction: AiExtraction?,
    val unifiedIgnoreTaskIds: List<IgnoreTaskId>,
    val unifiedIgnoreEventIds: List<IgnoreEventId>,
    val isAssignedMe: Boolean,
    val folderType: Int,
    val aiLoading: AiLoading?,
    val scheduledStatus: ScheduledEmailStatus? = null,
    val scheduledTime: Long = 0L,
    val loaded: Int,
    val rfc822size: Long,
    val latestEmail: Conversation? = null
) {
    // Another name for accountKey, so callers that expect an accountId read the same value.
    val accountId: Long
        get() = accountKey
}
