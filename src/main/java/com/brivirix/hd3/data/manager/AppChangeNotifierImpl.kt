/*
 * Turns data-layer changes (mailboxes, messages, sync progress, chat, scheduled mail, toasts) into
 * EventNotification objects published on GlobalBroker, so subscribers react without holding a
 * reference to the sender. Most methods build one event straight from their arguments and publish
 * it at once. A few first resolve missing ids through the repositories in DomainFactory, or map an
 * entity to a UI model. Overloads funnel into one publishing method each; for example, both the
 * entity form and the id-only form of notifyMailboxChange end in the (accountId, mailboxId) form.
 * The only state is the lazily fetched StringManager.
 */
package com.brivirix.hd3.data.manager

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.InitEmailSyncStatus
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.ScreenType
import com.brivirix.hd3.domain.model.SyncLoading
import com.brivirix.hd3.domain.model.ToastBarState
import com.brivirix.hd3.domain.model.eventbus.ChatNotifyType
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.eventbus.SyncError
import com.rework.foundation.model.schedulesend.ScheduledEmail

class AppChangeNotifierImpl constructor(val domainFactory: DomainFactory) : AppChangeNotifier {
    /**
     * Fetched from domainFactory on first use. Only notifyInitSync reads it, to map a mailbox to
     * its UI form.
     */
    private val stringManager: StringManager by lazy {
        domainFactory.stringManager
    }

    /**
     * Takes the account from the entity's accountKey, so no repository lookup is needed here.
     */
    override fun notifyMailboxChange(mailbox: MailboxEntity) {
        notifyMailboxChange(mailbox.accountKey, mailbox.id)
    }

    /**
     * Looks up the mailbox only to find its account. If the repository returns null, nothing is
     * published.
     */
    override fun notifyMailboxChange(mailboxId: Long) {
        val mailbox = domainFactory.mailboxRepository.getMailbox(mailboxId)
        mailbox?.let {
            val accountId = mailbox.accountKey
            notifyMailboxChange(accountId, mailboxId)
        }
    }

    override fun notifyMailboxChange(accountId: Long, mailboxId: Long) {
        GlobalBroker.publish(EventNotification.FolderAndMessageChange(accountId, mailboxId))
    }

    /**
     * Resolves account and mailbox from the message id. The !! assertions throw
     * NullPointerException if either comes back null, so the message must already be stored.
     */
    override fun notifyMessageChange(messageId: Long, conversationId: String?) {
        val (accountId, mailboxId) = domainFactory.messageRepository.getAccountAndMailboxById(messageId)
        notifyMessageChange(accountId!!, mailboxId!!, messageId, conversationId)
    }

    override fun notifyMessageChange(message: MessageEntity) {
        notifyMessageChange(message.accountKey, message.mailboxKey, message.id, message.conversationId)
    }

    /**
     * Publishes the same FolderListChange event as notifyFolderListChange, so subscribers cannot
     * tell which of the two was called.
     */
    override fun notifyMailboxListChange(accountId: Long) {
        GlobalBroker.publish(EventNotification.FolderListChange(accountId))
    }

    override fun notifyAiExtractionChange() {
        GlobalBroker.publish(EventNotification.AiTaskChanged)
    }

    override fun notifyMailboxQuotaChanged() {
        GlobalBroker.publish(EventNotification.MailboxUsagesChanged)
    }

    override fun notifyShowAiExtractionChanged(show: Boolean) {
        GlobalBroker.publish(EventNotification.ShowAiExtractionChanged(show))
    }

    override fun notifyInitSyncProgress(status: InitEmailSyncStatus) {
        GlobalBroker.publish(EventNotification.InitSyncProgressEvent(status))
    }

    override fun notifyInitSyncDone(account: AccountEntity) {
        GlobalBroker.publish(EventNotification.InitSyncDoneEvent(account))
    }

    /**
     * The local status shadows the parameter. It wraps the given sync status with the account id
     * and, when a mailbox is given, its UI-mapped folder; a null mailbox gives a null folder. The
     * result is sent as the same InitSyncProgressEvent that notifyInitSyncProgress publishes.
     */
    override suspend fun notifyInitSync(account: AccountEntity, mailbox: MailboxEntity?, status: InitSyncStatus) {
        val status = InitEmailSyncStatus(account.id, status, folder = mailbox?.toUiMapper(stringManager))
        GlobalBroker.publish(EventNotification.InitSyncProgressEvent(status))
    }

    override fun notifyScheduleEmailChanged(refreshList: Boolean) {
        GlobalBroker.publish(EventNotification.ReloadScheduleSendFolder(refreshList))
    }

    override fun notifyScheduleEmailUpdated(scheduledEmail: ScheduledEmail) {
        GlobalBroker.publish(EventNotification.ScheduledEmailChange(scheduledEmail))
    }


    override fun notifyResyncDone(accountId: Long) {
        GlobalBroker.publish(EventNotification.ResyncEvent(accountId))
    }

    /**
     * Carries the same ids as MessageChange but is a separate event type, so subscribers can react
     * to body updates apart from other message changes.
     */
    override fun notifyMessageBodyChange(message: MessageEntity) {
        GlobalBroker.publish(
            EventNotification.MessageBodyChange(
                message.accountKey,
                message.mailboxKey,
                message.id,
                message.conversationId
            )
        )
    }

    /**
     * All four values are passed through unchanged, so subscribers can match the downloaded inline
     * part by contentId and load it from resourceUri.
     */
    override fun notifyAttachmentDownloaded(
        messageId: Long,
        attachmentId: Long,
        contentId: String,
        resourceUri: String
    ) {
        GlobalBroker.publish(
            EventNotification.InlineAttachmentDownloadedChange(
                messageId,
                attachmentId,
                contentId,
                resourceUri
            )
        )
    }

    override fun notifyFolderListChange(accountKey: Long) {
        GlobalBroker.publish(EventNotification.FolderListChange(accountKey))
    }

    override fun notifyMessageChange(
        accountId: Long,
        mailboxId: Long,
        messageId: Long,
        conversationId: String?
    ) {
        GlobalBroker.publish(EventNotification.MessageChange(accountId, mailboxId, messageId, conversationId))
    }

    override fun notifyAttachmentsChange(msg: MessageEntity) {
        GlobalBroker.publish(EventNotification.MessageAttachmentsChange(
            msg.accountKey,
            msg.mailboxKey,
            msg.id
        ))
    }

    override fun notifyFolderManageChange(
        status: Int,
        commandId: Long,
        commandType: FolderManageType
    ) {
        GlobalBroker.publish(
            EventNotification.FolderManageChange(
                status,
                commandId,
                commandType
            )
        )
    }

    override fun notifySignatureChange() {
        GlobalBroker.publish(EventNotification.SignatureChange)
    }

    /**
     * The toast text is sent twice: as its own message field and inside the full ToastBarState.
     */
    override fun notifyMailToastMessage(toastState: ToastBarState, screenType: ScreenType) {
        GlobalBroker.publish(
            EventNotification.ShowToastMessage(
                message = toastState.message,
                screen = screenType,
                toastBarState = toastState
            )
        )
    }

    override fun notifyChatItemChange(accountKey: Long, type: ChatNotifyType) {
        GlobalBroker.publish(EventNotification.ChatItemChange(accountKey, type))
    }

    /**
     * Publishes ChatRoomChange with the flag false. notifyChatRoomFocusChange differs only by
     * passing true.
     */
    override fun notifyChatRoomChange(accountKey: Long, chatRoomId: Long) {
        GlobalBroker.publish(EventNotification.ChatRoomChange(accountKey, chatRoomId, false))
    }


    override fun notifyChatRoomFocusChange(accountKey: Long, chatRoomId: Long) {
        GlobalBroker.publish(EventNotification.ChatRoomChange(accountKey, chatRoomId, true))
    }

    override fun notifyServerRuleChange() {
        GlobalBroker.publish(EventNotification.ServerRuleChange)
    }

    override fun notifyInboxCategoriesChanged(accountKey: Long) {
        GlobalBroker.publish(EventNotification.InboxCategoriesChanged(accountKey))
    }

    /**
     * Identifies the mailbox by account, id and type. notifySyncFailed sends the same three fields
     * plus the error code.
     */
    override fun notifySyncDone(mailbox: MailboxEntity) {
        GlobalBroker.publish(
            EventNotification.SyncDone(
                accountKey = mailbox.accountKey,
                mailboxId = mailbox.id,
                mailboxType = mailbox.type
            )
        )
    }


    override fun notifySyncFailed(mailbox: MailboxEntity, errorCode: Int) {
        GlobalBroker.publish(
            EventNotification.SyncFailed(
                accountKey = mailbox.accountKey,
                mailboxId = mailbox.id,
                mailboxType = mailbox.type,
                errorCode = errorCode
            )
        )
    }

    /**
     * Collapses the commands to distinct mailbox types, then to distinct kinds via getKindMailbox.
     * For example, commands with types A, A, B give {A, B}; if both map to the same kind, the set
     * has one element. An empty command list still publishes, with an empty set. Start here and
     * Done in notifySyncFinished mark the two ends of a sync.
     */
    override fun notifySyncBegin(account: AccountEntity, commands: List<EasCommandEntity>) {
        val commandIds = commands.map { it.mailboxType }.toSet()
        val types = commandIds.map { MailboxEntity.getKindMailbox(it) }.toSet()
        GlobalBroker.publish(
            EventNotification.SyncNotification(
                accountKey = account.id,
                mailboxTypes = types,
                syncLoading = SyncLoading.Start
            )
        )
    }

    /**
     * Uses the same type-to-kind reduction as notifySyncBegin, so both events describe the same
     * set of kinds for the same command list.
     */
    override fun notifySyncFinished(account: AccountEntity, commands: List<EasCommandEntity>) {
        val commandIds = commands.map { it.mailboxType }.toSet()
        val types = commandIds.map { MailboxEntity.getKindMailbox(it) }.toSet()
        GlobalBroker.publish(
            EventNotification.SyncNotification(
                accountKey = account.id,
                mailboxTypes = types,
                syncLoading = SyncLoading.Done
            )
        )
    }

    override fun notifySyncErrors(account: AccountEntity, syncErrors: List<SyncError>) {
        // An empty error list publishes nothing, so subscribers only ever receive a non-empty
        // list.
        if (syncErrors.isEmpty()) {
            return
        }

        GlobalBroker.publish(
            EventNotification.SyncErrorNotification(
                accountKey = account.id,
                errors = syncErrors
            )
        )
    }
}
