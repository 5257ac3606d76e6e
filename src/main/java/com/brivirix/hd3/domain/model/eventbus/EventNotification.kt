/*
 * Defines every notification sent through GlobalBroker as one sealed hierarchy, so a subscriber
 * filters by subclass and a when expression over it can be exhaustive. Kinds that carry data are
 * data classes, compared by their fields. Kinds with no data are objects, one shared instance
 * each. Adding a subclass breaks exhaustive when expressions until they handle it.
 */
package com.brivirix.hd3.domain.model.eventbus

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.AttachmentType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.InitEmailSyncStatus
import com.brivirix.hd3.domain.model.ScreenType
import com.brivirix.hd3.domain.model.SyncLoading
import com.brivirix.hd3.domain.model.ToastBarState
import com.rework.foundation.model.schedulesend.ScheduledEmail

/**
 * The events published on GlobalBroker; subscribers pick the kinds they want by type.
 */
sealed class EventNotification {
    /**
     * Account notifications keyed by account id; AccountChange says whether the account was added,
     * updated or deleted.
     */
    data class AccountChange(val accountId: Long, val type: AccountEventType) : EventNotification()
    data class RemoveAccountData(val accountId: Long) : EventNotification()
    data class FullSyncChange(val accountId: Long) : EventNotification()
    data class ResyncEvent(val accountId: Long) : EventNotification()

    data class FolderAndMessageChange(val accountId: Long, val mailboxId: Long) : EventNotification()
    data class FolderChange(val accountId: Long, val folderId: Long, val mailboxKind: Int) : EventNotification()
    /**
     * FolderKindChange carries no account or folder id, only an integer folder kind.
     */
    data class FolderKindChange(val mailboxKind: Int) : EventNotification()
    data class FolderListChange(val accountId: Long) : EventNotification()
    data class FolderUiChange(val accountId: Long, val folderId: Long) : EventNotification()
    /**
     * status is an integer code for the folder command commandId, whose kind is commandType.
     */
    data class FolderManageChange(
        val status: Int,
        val commandId: Long,
        val commandType: FolderManageType
    ) : EventNotification()
    data class InboxCategoriesChanged(val accountKey: Long) : EventNotification()
    /**
     * A singleton with no fields: every publish is the same instance, so a subscriber can react
     * but cannot tell one request from another.
     */
    object ReloadCurrentFolder : EventNotification()

    /**
     * MessageChange and MessageBodyChange carry the same ids under different field names;
     * conversationId may be null.
     */
    data class MessageChange(
        val accountId: Long,
        val mailboxId: Long,
        val messageId: Long,
        val conversationId: String?
    ) : EventNotification()
    data class MessageBodyChange(
        val accountKey: Long,
        val mailboxKey: Long,
        val messageId: Long,
        val conversationId: String?
    ) : EventNotification()
    data class MessageAttachmentsChange(
        val accountKey: Long,
        val mailboxKey: Long,
        val messageId: Long
    ) : EventNotification()
    /**
     * Carries both the Content-ID the body refers to and the resourceUri of the downloaded part.
     */
    data class InlineAttachmentDownloadedChange(
        val messageId: Long,
        val attachmentId: Long,
        val contentId: String,
        val resourceUri: String
    ) : EventNotification()
    data class AttachmentListChange(val type: AttachmentType, val key: Long) : EventNotification()
    /**
     * status and progress are integers; attachmentSize is the attachment's size.
     */
    data class AttachmentDownloadStatus(
        val messageKey: Long,
        val attachmentId: Long,
        val attachmentSize: Long,
        val status: Int,
        val progress: Int
    ) : EventNotification()

    data class ReloadScheduleSendFolder(val refreshList: Boolean) : EventNotification()
    data class ScheduledEmailChange(val scheduledEmail: ScheduledEmail) : EventNotification()

    data class InitSyncProgressEvent(val status: InitEmailSyncStatus) : EventNotification()
    data class InitSyncDoneEvent(val account: AccountEntity) : EventNotification()
    /**
     * SyncDone and SyncFailed name one mailbox by id and integer type; only SyncFailed carries an
     * errorCode.
     */
    data class SyncDone(val accountKey: Long, val mailboxId: Long, val mailboxType: Int) : EventNotification()
    data class SyncFailed(
        val accountKey: Long,
        val mailboxId: Long,
        val mailboxType: Int,
        val errorCode: Int
    ) : EventNotification()

    /**
     * A sync of the given mailbox types started or ended; mailboxKind is read by the collectors.
     */
    data class SyncNotification(
        val accountKey: Long,
        val mailboxTypes: Set<Int>,
        val syncLoading: SyncLoading
    ) : EventNotification() {
        // Returns the mailboxTypes set itself, not a copy, so both names read the same set.
        val mailboxKind: Set<Int>
            get() = mailboxTypes
    }
    data class SyncErrorNotification(val accountKey: Long, val errors: List<SyncError>) : EventNotification()
    data class SystemEventNotification(val systemEvent: SystemEvent) : EventNotification()

    data class ChatItemChange(val accountKey: Long, val type: ChatNotifyType) : EventNotification()
    data class ChatRoomChange(val accountKey: Long, val chatRoomId: Long, val focus: Boolean) : EventNotification()

    enum class RefreshState { UPDATE, UPDATE_ITEM }

    data class RefreshContact(val state: RefreshState, val contactId: Long = -1L) : EventNotification()

    data class ShowToastMessage(
        val message: String,
        val screen: ScreenType,
        val toastBarState: ToastBarState? = null
    ) : EventNotification()
    data class ShowAiExtractionChanged(val show: Boolean) : EventNotification()

    /**
     * Signal-only notifications with no fields; subscribers match them by type alone.
     */
    object AiTaskChanged : EventNotification()
    object AppMainTabChange : EventNotification()
    object CalendarAlertChanged : EventNotification()
    object MailboxUsagesChanged : EventNotification()
    object ServerRuleChange : EventNotification()
    object SignatureChange : EventNotification()
}
