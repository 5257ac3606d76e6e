/*
 * Broadcasts change events beyond single messages: mailbox and folder lists, init and regular sync
 * progress and results, and scheduled email. It also covers message bodies and attachments, folder
 * commands, chat rooms, signatures, server rules, inbox categories and toasts. It extends
 * AppMessageChangeNotifier, so one object carries both sets of events. Every call returns Unit;
 * only notifyInitSync suspends, so it needs a coroutine.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.InitEmailSyncStatus
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.ScreenType
import com.brivirix.hd3.domain.model.ToastBarState
import com.brivirix.hd3.domain.model.eventbus.ChatNotifyType
import com.brivirix.hd3.domain.model.eventbus.SyncError
import com.rework.foundation.model.schedulesend.ScheduledEmail

interface AppChangeNotifier : AppMessageChangeNotifier {
    fun notifyMailboxListChange(accountId: Long)
    fun notifyAiExtractionChange()
    fun notifyMailboxQuotaChanged()
    fun notifyShowAiExtractionChanged(show: Boolean)
    fun notifyInitSyncProgress(status: InitEmailSyncStatus)
    fun notifyInitSyncDone(account: AccountEntity)
    /**
     * mailbox is nullable, so an init sync status can be sent with no mailbox attached.
     */
    suspend fun notifyInitSync(account: AccountEntity, mailbox: MailboxEntity?, status: InitSyncStatus)
    fun notifyScheduleEmailChanged(refreshList: Boolean)
    fun notifyScheduleEmailUpdated(scheduledEmail: ScheduledEmail)
    fun notifyResyncDone(accountId: Long)
    fun notifyMessageBodyChange(message: MessageEntity)
    fun notifyAttachmentDownloaded(messageId: Long, attachmentId: Long, contentId: String, resourceUri: String)
    fun notifyAttachmentsChange(msg: MessageEntity)
    fun notifyFolderManageChange(status: Int, commandId: Long, commandType: FolderManageType)
    fun notifySignatureChange()
    fun notifyMailToastMessage(toastState: ToastBarState, screenType: ScreenType)
    /**
     * Chat item events are keyed by accountKey alone; room change and room focus events also name
     * the chatRoomId.
     */
    fun notifyChatItemChange(accountKey: Long, type: ChatNotifyType)
    fun notifyChatRoomChange(accountKey: Long, chatRoomId: Long)
    fun notifyChatRoomFocusChange(accountKey: Long, chatRoomId: Long)
    fun notifyServerRuleChange()
    fun notifyInboxCategoriesChanged(accountKey: Long)
    fun notifySyncDone(mailbox: MailboxEntity)
    fun notifySyncFailed(mailbox: MailboxEntity, errorCode: Int)
    /**
     * notifySyncBegin and notifySyncFinished take the same account and EasCommandEntity list, so
     * listeners can pair the start and end of one batch.
     */
    fun notifySyncBegin(account: AccountEntity, commands: List<EasCommandEntity>)
    fun notifySyncFinished(account: AccountEntity, commands: List<EasCommandEntity>)
    fun notifySyncErrors(account: AccountEntity, syncErrors: List<SyncError>)
}
