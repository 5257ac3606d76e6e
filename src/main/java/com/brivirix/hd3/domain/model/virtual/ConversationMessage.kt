/*
 * Holds one message for the reading view as an immutable value. Nearly every field has a default,
 * so a message parsed from a file can be built from a few fields and still answer checkFetchBody.
 * checkFetchBody reads the loaded-state fields in a fixed order and returns the single next thing
 * to fetch. The caller asks again after each fetch completes, and the answer moves on until it is
 * None.
 */
package com.brivirix.hd3.domain.model.virtual

import android.net.Uri
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.model.RequestFetchType
import com.brivirix.hd3.domain.status.ConversationFlag
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.rework.foundation.model.ai.AiFeedBack
import com.rework.foundation.model.ai.AiSummary

/**
 * One message as the reading view shows it: headers, body, attachments and the state of what is
 * loaded. A message read from a file (an .eml) has no row id and nothing to fetch.
 */
class ConversationMessage(
    val id: Long = -1L,
    val accountId: Long = -1L,
    val mailboxKey: Long = -1L,
    val mailboxType: Int = -1,
    val uiMailboxType: Int = -1,
    val serverId: String? = null,
    val messageId: String? = null,
    val conversationId: String? = null,
    val primaryMessageId: String? = null,
    val originalMessageId: Long = -1L,
    val from: String? = null,
    val fromAddress: String? = null,
    val senderName: String? = null,
    val toList: List<Address> = emptyList(),
    val ccList: List<Address> = emptyList(),
    val bccList: List<Address> = emptyList(),
    val replyToList: List<Address> = emptyList(),
    val subject: String? = null,
    val snippet: String? = null,
    val timeStamp: Long = 0L,
    val defaultListTimeStamp: String? = null,
    val delaySendTime: Long = 0L,
    val bodyHtml: String? = null,
    val bodyText: String? = null,
    val composedBodyHtml: String? = null,
    val embedsExternalResources: Boolean = false,
    val attachmentList: List<Attachment?> = emptyList(),
    val categoryList: List<Category> = emptyList(),
    val correspondence: String = "",
    val convFlags: ConversationFlag = ConversationFlag(0),
    val draftFlags: Int = 0,
    val originalTypeFlags: Int = 0,
    val isOriginalModifiedFlags: Boolean = false,
    val requestFetchOriginalMessage: Boolean = false,
    val isRemoteMessage: Boolean = false,
    val isDraftsSyncable: Boolean = false,
    val isAppendRefMessageContent: Boolean = false,
    val quotedTextOffset: Int = 0,
    val flagRead: Boolean = false,
    val flagSeen: Boolean = false,
    val flagFavorite: Int = 0,
    val flagLoaded: Int = 0,
    val flagMimeLoaded: Int = 0,
    val flagAttachment: Boolean = false,
    val flagsTracking: Int = 0,
    val mimeFlags: Int = 0,
    val flagErrorDetail: Int = 0,
    val flagStartDate: Long = 0L,
    val flagDueDate: Long = 0L,
    val flagCompleteDate: Long = 0L,
    val flagViewStartDate: Long = 0L,
    val flagViewEndDate: Long = 0L,
    val flagViewCompleteDate: Long = 0L,
    val flagSubject: String? = null,
    val flagType: String? = null,
    val smimeFlags: Int = 0,
    val smimeError: Int = 0,
    val priority: String? = null,
    val sensitivity: Int = 0,
    val meetingInfo: String? = null,
    /** 3 while the calendar data of a calendar message has not loaded, else 0. */
    val calendarLoadedState: Int = 0,
    val flaggedCalendarSharingInvite: Boolean = false,
    val irmName: String? = null,
    val irmDescription: String? = null,
    val irmUrl: String? = null,
    val irmFlags: Int = 0,
    val isIRMOwner: Boolean = false,
    val isIRMDecryptionNeeded: Boolean = false,
    val isIRMExpired: Boolean = false,
    val permission: NxFolderPermission? = null,
    val alwaysShowImages: Boolean = false,
    val alwaysActualSize: Boolean = false,
    val alwaysSanitizeHtml: Boolean = false,
    val signatureKey: Long = 0L,
    val connectedAccountId: String? = null,
    val classification: String? = null,
    val inboxCategory: Int = 0,
    val priorityFocusInbox: PriorityFocusInbox = PriorityFocusInbox.None,
    val aiSummary: AiSummary? = null,
    val aiFeedBack: AiFeedBack? = null,
    val parsedFileUri: Uri? = null
) {
    // Another name for mailboxKey.
    val mailboxId: Long
        get() = mailboxKey

    /**
     * What must still come from the server to show the message: the S/MIME or original MIME
     * content, the body, or the calendar item of an invitation.
     */
    fun checkFetchBody(): RequestFetchType = when {
        // Checked first: a message with no row or read from a file never asks for a fetch, even
        // when its loaded flags are not complete.
        id < 0L || parsedFileUri != null -> RequestFetchType.None
        // S/MIME content takes priority. With smimeFlags 2, flagMimeLoaded 0 and flagLoaded 0, the
        // result is SMime, not Body.
        smimeFlags != 0 && flagMimeLoaded != LOADED_COMPLETE -> RequestFetchType.SMime
        // The original MIME is fetched only when requestFetchOriginalMessage is set and the MIME
        // is not yet complete.
        requestFetchOriginalMessage && flagMimeLoaded != LOADED_COMPLETE -> RequestFetchType.Mime
        // Any flagLoaded other than 1, including partial states, asks for the body.
        flagLoaded != LOADED_COMPLETE -> RequestFetchType.Body
        // The calendar is checked only after the body is complete. With flagLoaded 1 and
        // calendarLoadedState 3, the result is Calendar, or ShareCalendarInvite when the message
        // is a sharing invite.
        calendarLoadedState == CALENDAR_NOT_LOADED ->
            if (flaggedCalendarSharingInvite) RequestFetchType.ShareCalendarInvite else RequestFetchType.Calendar
        else -> RequestFetchType.None
    }

    companion object {
        /**
         * Only the value 1 counts as done for flagLoaded and flagMimeLoaded; 0, 2 or any other
         * value leads to a fetch.
         */
        private const val LOADED_COMPLETE = 1
        /** The calendar state of a calendar message whose calendar data has not loaded yet. */
        private const val CALENDAR_NOT_LOADED = 3
    }
}
