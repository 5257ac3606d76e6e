/*
 * Deletes a message, or the conversation messages chosen by a group action, in one of three ways
 * depending on the mailboxes the message sits in. deleteAction first collects the types and ids of
 * those mailboxes, noting a type-6 mailbox, remote drafts and a remote search folder. With no
 * mailbox found, it removes the message and its attachment files locally. Messages in a type 6, 4
 * or 3 mailbox, or under an explicit permanent option, are deleted one by one, with
 * GetMessageToUpdates choosing the set, while some remote drafts are sent to a trash move instead.
 * Everything else becomes a move to the account's type-6 mailbox through MessageActionInteractor.
 */
package com.brivirix.hd3.data.interactor.message.action.delegate

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.message.action.MessageActionInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppMessageChangeNotifier
import com.brivirix.hd3.domain.manager.DelayUpSyncManager
import com.brivirix.hd3.domain.model.DeleteOptionParam
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.TrashAction
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository

class MessageDeleteDelegate constructor(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val accountRepository: AccountRepository,
    private val categoryRepository: CategoryRepository,
    private val preferenceRepository: PreferenceRepository,
    private val delayUpSyncManager: DelayUpSyncManager,
    private val attachmentRepository: AttachmentRepository,
    private val appChangeNotifier: AppMessageChangeNotifier,
    private val domainFactory: DomainFactory
) {

    private val getMessageToUpdates = GetMessageToUpdates(
        messageRepository,
        mailboxRepository,
        categoryRepository,
        preferenceRepository)

    /**
     * Returns a count: 0 when the message, the trash mailbox or the account is missing, 1 for an
     * orphan removal or a trash move, and otherwise the number of permanent deletions the
     * repository reports.
     */
    fun deleteAction(messageId: Long, option: MessageActionOption): Int {
        val shortMessage = messageRepository.getMessage(messageId) ?: return 0
        val mailboxKey = shortMessage.mailboxKey
        var target: MailboxEntity?
        var isRemoteOutbox = false
        var mailboxTypes = arrayListOf<Int>()
        val mailboxIds = arrayListOf<Long>()
        var isMailboxValid = false
        // -1 means no type-6 mailbox was among the message's mailboxes; the later sync request
        // needs a positive id.
        var trashMailboxKey = -1L
        var isRemoteDraft = false
        var isRemoteSearchFolder = false

        // A virtual key means the repository can report several real mailboxes for the message,
        // and each one adds its type and id.
        if (VirtualMailbox.isVirtualMailbox(mailboxKey)) {
            // mailboxId is virtual mailbox
            val mailboxes = mailboxRepository.findMailboxes(shortMessage)
            // Mailboxes must not null.
            if (mailboxes.isNotEmpty()) {
                isMailboxValid = true
                mailboxes.forEach { box ->
                    mailboxTypes.add(box.type)
                    mailboxIds.add(box.id)
                    // If several reported mailboxes are type 6, the last one seen is kept as
                    // trashMailboxKey.
                    if (box.type == 6) {
                        trashMailboxKey = box.id
                    }
                    if (box.isRemoteDrafts) {
                        isRemoteDraft = true
                    }
                }
            }

        } else {
            // mailboxId is physical mailbox
            target = mailboxRepository.getMailbox(shortMessage.mailboxKey)
            if (target != null) {
                isRemoteOutbox = target.isRemoteOutbox
                isMailboxValid = true
                mailboxTypes.add(target.type)
                mailboxIds.add(target.id)
                isRemoteDraft = target.isRemoteDrafts

                if (target.type == 6) {
                    trashMailboxKey = target.id
                }

                // Remote-search status is only read for search folders and falls back to false
                // when the account is missing.
                if (target.isSearchFolder) {
                    val account = accountRepository.getAccount(shortMessage.accountKey)
                    isRemoteSearchFolder = account?.isEditableServerSearch ?: false
                }
            }
        }

        // Attachment files are removed before the message row so none are left behind without
        // their message; any exception is only printed, and the method still returns 1.
        if (!isMailboxValid) {
            // invalid delete: the message belongs to no mailbox, so remove it locally.
            try {
                // Delete the attachment files first.
                attachmentRepository.deleteAllAttachmentFiles(shortMessage.accountKey, shortMessage.id)
                // Then, Delete local message.
                messageRepository.deleteMessageById(shortMessage.id, DeleteOptionParam.None)
                LogTimber.tag("orphan").i("[delete] orphan message [${shortMessage.id}, account ${shortMessage.accountKey}, mailbox ${shortMessage.mailboxKey}]")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 1
        } else if (isPermanentDeleteMailboxType(mailboxTypes) || option.moveToTrash == TrashAction.PermanentlyDelete || option.moveToTrash == TrashAction.PermanentlyDraftDelete) {
            //
            // Permanently delete
            //
            var updatedCount = 0

            // Reached when any of the message's mailboxes is a permanent-delete type or the option
            // asks for permanent deletion; without a group action, only the message itself is
            // processed.
            val groupAction = option.groupAction
            val updateMessages = groupAction?.let {
                getMessageToUpdates(shortMessage, option.currentMailboxId, it)
            } ?: listOf(shortMessage)

            val moveToTrashItems = arrayListOf<MessageEntity>()

            for (message in updateMessages) {
                // The mailbox types come from the clicked message, not from each member, so cached
                // attachments of every processed message are dropped when that message has a
                // type-4 mailbox.
                if (hasMailboxType(mailboxTypes, 4)) {
                    attachmentRepository.deleteAllCachedAttachmentFiles(message.accountKey, message.id)
                }
                // A remote draft in a type-3 mailbox is moved to trash instead of deleted when it
                // is still syncing or already has a server id, unless the option is
                // PermanentlyDraftDelete; a draft with no server id falls through to deletion.
                if (message.isRemoteDraft && hasMailboxType(mailboxTypes, 3)) {
                    if (option.moveToTrash == TrashAction.PermanentlyDraftDelete) {
                        // deleted permanently below
                    } else if (message.isDraftSyncing) {
                        moveToTrashItems.add(message)
                        continue
                    } else if (message.serverId?.isNotEmpty() == true) {
                        moveToTrashItems.add(message)
                        continue
                    }
                }

                // Notifications are sent per message, so a group of N deleted messages sends N
                // folder-list and N message changes.
                attachmentRepository.deleteAllAttachmentFiles(message.accountKey, message.id)
                updatedCount += messageRepository.deleteMessageById(message.id, DeleteOptionParam.PermanentlySync)
                appChangeNotifier.notifyFolderListChange(message.accountKey)
                appChangeNotifier.notifyMessageChange(message)
            }

            // A trash sync is requested only when something was deleted and a type-6 mailbox with
            // a positive id was found; if the account cannot be loaded, 0 is returned here and the
            // trash move below is skipped.
            if (updatedCount > 0) {
                if (hasMailboxType(mailboxTypes, 6) && trashMailboxKey > 0) {
                    val account = accountRepository.getAccount(shortMessage.accountKey) ?: return 0
                    delayUpSyncManager.requestSync(account, true, false, shortMessage.accountKey, trashMailboxKey)
                }
            }

            // Drafts set aside for trash are moved after the deletions, so the returned count does
            // not include them.
            if (moveToTrashItems.isNotEmpty()) {
                updateMoveToTrash(shortMessage.accountKey, isRemoteDraft, mailboxTypes, isRemoteSearchFolder, moveToTrashItems)
            }
            return updatedCount
        } else {
            //
            // Move to trash folder.
            //
            val trashMailbox = mailboxRepository.getMailboxByAccountIdAndType(shortMessage.accountKey, 6)
                ?: moveToOwnerAccountTrashIfNeed(shortMessage) ?: return 0
            // The trash mailbox is the account's type-6 mailbox or, for protocol type 2, a newly
            // created one; with neither, nothing moves and 0 is returned.
            var action = EmailAction(
                newMailboxId = trashMailbox.id
            )

            // The read flag is folded into the same action, so the move and the mark-as-read are
            // applied together.
            if (preferenceRepository.isMarkAsReadWhenDeleted) {
                action = action.copy(setAsRead = 1)
            }

            val interactor = MessageActionInteractor(domainFactory, appChangeNotifier)
            interactor.invoke(
                messageId,
                action,
                option.copy(moveToTrash = TrashAction.MoveToTrash))
            return 1
        }
    }

    private fun updateMoveToTrash(
        accountKey: Long,
        isRemoteDraft: Boolean,
        mailboxTypes: List<Int>,
        isRemoteSearchFolder: Boolean,
        moveToTrashItems: List<MessageEntity>) {
        // Does nothing when the account has no type-6 mailbox; unlike deleteAction, it does not
        // try to create one.
        val trashMailbox = mailboxRepository.getMailboxByAccountIdAndType(accountKey, 6) ?: return

        var action = EmailAction(
            newMailboxId = trashMailbox.id
        )

        if (preferenceRepository.isMarkAsReadWhenDeleted) {
            action = action.copy(setAsRead = 1)
        }

        val interactor = MessageActionInteractor(domainFactory, appChangeNotifier)
        // All the set-aside drafts move in one call, with a fresh option built here rather than
        // the caller's: currentMailboxId -1, with the remote-drafts and drafts-sync flags set.
        interactor.updateMessages(
            moveToTrashItems,
            action,
            true,
            MessageActionOption(
                categoryDlIds = null,
                currentMailboxId = -1,
                moveToTrash = TrashAction.MoveToTrash,
                isRemoteDrafts = true,
                isDraftsSync = true
            ))
    }

    /**
     * Returns null, creating nothing, when the account cache is missing or its protocol type is
     * not 2.
     */
    private fun moveToOwnerAccountTrashIfNeed(msg: MessageEntity): MailboxEntity? {
        val accountCache = accountRepository.getAccountCache(msg.accountKey) ?: return null
        if (accountCache.accountProtocolType != 2) {
            // a trash folder is only created for protocol type 2
            return null
        }

        return mailboxRepository.createTrashFolder(msg.accountKey, false)
    }

    private fun hasMailboxType(mailboxTypes: List<Int>, targetType: Int): Boolean {
        mailboxTypes.forEach {
            if (it == targetType) {
                return true
            }
        }
        return false
    }

    /**
     * True if any of the message's mailboxes is type 6, 4 or 3, so one such mailbox among several
     * makes the whole delete permanent.
     */
    private fun isPermanentDeleteMailboxType(mailboxTypes: List<Int>): Boolean {
        mailboxTypes.forEach {
            when (it) {
                6,
                4,
                3 -> return true
            }
        }
        return false
    }
}
