/*
 * Works out which messages a mail action applies to, then applies one action to one message and
 * records the server work it needs. collectTargetEmails loads a message and its mailbox or
 * mailboxes. It decides whether the change should reach the server and expands the message into a
 * group through GetMessageToUpdates. syncUpdate compares an EmailAction with the stored message
 * details, filling unset fields from the stored values. For EAS, EWS and Gmail it records move and
 * state-change rows, while other protocols get update-insert calls. It then updates full-text
 * search, asks DelayUpSyncManager for a sync, writes the action and notifies listeners. update
 * writes an action with no comparison or sync request.
 */
package com.brivirix.hd3.data.interactor.message.action.delegate

import android.text.TextUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppMessageChangeNotifier
import com.brivirix.hd3.domain.manager.DelayUpSyncManager
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.UpdateTargetMessages
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageMoveRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.MessageStateChangeRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository

/**
 * Holds no mutable state of its own, so every call reads fresh data from the repositories.
 */
class MessageUpdateDelegate(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val accountRepository: AccountRepository,
    private val categoryRepository: CategoryRepository,
    private val preferenceRepository: PreferenceRepository,
    private val messageStateChangeRepository: MessageStateChangeRepository,
    private val messageMoveRepository: MessageMoveRepository,
    private val delayUpSyncManager: DelayUpSyncManager,
    private val appChangeNotifier: AppMessageChangeNotifier
) {
    /**
     * Used in two ways: its uploadsToServer decides whether mailbox types sync, and invoking it
     * expands a message into its group.
     */
    private val getMessageToUpdates = GetMessageToUpdates(messageRepository, mailboxRepository, categoryRepository, preferenceRepository)

    /**
     * Returns null when the message, its real mailbox, or every mailbox of a virtual-mailbox
     * message cannot be found. Example: forceSync false, message in a search folder, account with
     * editable server search: searchFolderUpSync is true, so requestSync is true even if
     * uploadsToServer rejects that mailbox type.
     */
    fun collectTargetEmails(messageId: Long, option: MessageActionOption): UpdateTargetMessages? {
        val message = messageRepository.getMessage(messageId) ?: return null
        val mailboxes: List<MailboxEntity>
        val mailboxType = mutableListOf<Int>()
        var remoteDraftUpSync = false
        var searchFolderUpSync = false

        // A real mailbox key means one mailbox; only this branch can set searchFolderUpSync.
        if (!VirtualMailbox.isVirtualMailbox(message.mailboxKey)) {
            val mailbox = mailboxRepository.getMailbox(message.mailboxKey) ?: return null
            remoteDraftUpSync = mailbox.isRemoteDrafts
            searchFolderUpSync = if (mailbox.isSearchFolder) {
                // A missing account counts as not editable, so it does not trigger a sync.
                val account = accountRepository.getAccount(message.accountKey)
                account?.isEditableServerSearch ?: false
            } else {
                false
            }
            mailboxType += mailbox.type
            mailboxes = listOf(mailbox)
        } else {
            // A virtual mailbox can map to several real mailboxes; all their types are collected,
            // and any remote-drafts mailbox turns on upload.
            mailboxes = mailboxRepository.findMailboxes(message)
            mailboxes.forEach {
                mailboxType += it.type
                if (it.isRemoteDrafts)
                    remoteDraftUpSync = true
            }
            // Checked after the loop, which does nothing on an empty list, so an empty result
            // still ends in null.
            if (mailboxes.isEmpty()) {
                return null
            }
        }
        val accountId = message.accountKey
        // forceSync skips every mailbox check and always requests a sync.
        val canSync = if (!option.forceSync) getMessageToUpdates.uploadsToServer(mailboxType) || remoteDraftUpSync || searchFolderUpSync else true
        val updateMessages = if (option.groupAction != null) {
            // The null check on groupAction is on the line above; without a group only the single
            // message is updated.
            getMessageToUpdates(msg = message, currentMailboxId = option.currentMailboxId, groupAction = option.groupAction!!)
        } else listOf(message)

        return UpdateTargetMessages(
            messages = updateMessages,
            oldMailboxes = mailboxes,
            accountId = accountId,
            requestSync = canSync
        )
    }

    /**
     * Example: flag 1, old time 1000, new 2000 gives true; flag 0 gives false whatever the times,
     * so unflagged messages never count time changes.
     */
    private fun isFlagTimeChanged(flag: Int, oldTime: Long, newTime: Long?): Boolean {
        // only flagged messages (flag value 1) carry flag times
        if (flag != 1) return false
        if (newTime == null) return false
        return oldTime != newTime
    }

    /**
     * Returns with no effect if the message details are missing. If the account lookup fails
     * inside either branch, it returns before the action is written or listeners are notified.
     */
    fun syncUpdate(message: MessageEntity, action: EmailAction, currentMailboxId: Long) {
        // The -1 and 0 defaults are overwritten once the details load.
        var oldFlagRead = -1
        var oldFavorite = -1
        var oldFlags = -1
        var oldFlagStartTime = 0L
        var oldFlagDueTime = 0L
        var oldFlagCompleteTime = 0L
        var oldReminder = 0L
        var oldCategories: String? = null
        var isEas = false
        var isEws = false
        var isGmail = false
        var accountId = -1L
        var oldFlagSubject: String? = null
        var oldFlagType: String? = null
        var accountFlags = 0
        var folderId = -1L
        var curSubject: String? = null


        val messageDetails = messageRepository.getMessageDetails(message.id) ?: return
        val protocolType = messageDetails.protocolType
        val protocol = messageDetails.protocol
        // EAS is matched case-sensitively, while EWS and Gmail ignore case.
        isEas = "eas" == protocol
        isEws = "ews".equals(protocol, true)
        isGmail = "gmail".equals(protocol, true)
        // protocol type 2 is always handled as EWS
        if (protocolType == 2) {
            isEas = false
            isEws = true
        }
        folderId = messageDetails.mailboxKey
        accountId = messageDetails.accountKey
        accountFlags = messageDetails.flags
        // Null read, favorite and message-flag values are read as 0.
        oldFlagRead = messageDetails.flagRead?.toInt() ?: 0
        oldFavorite = messageDetails.flagFavorite?.toInt() ?: 0
        oldFlagStartTime = messageDetails.flagStartDate
        oldFlagDueTime = messageDetails.flagDueDate
        oldFlagCompleteTime = messageDetails.flagCompleteDate
        oldReminder = messageDetails.flagReminder
        oldCategories = messageDetails.categories
        curSubject = messageDetails.subject
        oldFlagSubject = messageDetails.flagSubject
        oldFlagType = messageDetails.flagType
        oldFlags = messageDetails.messageFlags?.toInt() ?: 0

        // This is what gets persisted at the end; it is only replaced for moves involving a search
        // folder.
        var modifyAction: EmailAction = action

        // These protocols queue pending changes in the move and state-change tables; the else
        // branch marks the message through update-insert calls instead.
        if (isEas || isEws || isGmail) {
            var delayUpSync = false
            var quickSync = false
            LogTimber.v("normal message changed.")

            // A non-null mailboxKey means the action moves the message to that mailbox.
            val uploadToServer = action.mailboxKey
            // The real folder type is read only for accounts with editable server search.
            // Otherwise it stays 1, so the search-folder checks and quickSync below stay off.
            var mailboxType = 1
            if (AccountEntity.isEditableServerSearch(accountFlags, isGmail, isEws, false)) {
                val mailbox = mailboxRepository.getMailbox(folderId)
                mailboxType = mailbox?.type ?: -1
            }

            // mailbox types 8 and 49 are search folders
            if (isGmail && mailboxType != 8 && mailboxType != 49
                && currentMailboxId != -1L && !VirtualMailbox.isVirtualMailbox(currentMailboxId)) {
                folderId = currentMailboxId
            }

            val isSearch = mailboxType == 8 || mailboxType == 49
            if (uploadToServer != null) {
                // keep the first nine values, clear the tenth, set the target folder and the flags value
                modifyAction = if (isSearch) action.copy(
                    action.component1(), action.component2(), action.component3(),
                    action.component4(), action.component5(), action.component6(),
                    action.component7(), action.component8(), action.component9(),
                    null, uploadToServer, 16777216
                ) else action
                // add table to target folder.
                messageMoveRepository.addToMessageMove(mailboxType, message.id, uploadToServer)
                // A queued move always requests a delayed upload.
                delayUpSync = true
            }

            val readAction = action.read
            val flagAction = action.flagFavorite
            // -1 marks read and flag as not set by the action.
            var read = readAction ?: -1
            var flag = flagAction ?: -1
            var category = action.categories
            var startTime = action.flagStartDate
            var dueTime = action.flagDueDate
            var completeTime = action.flagCompleteDate
            var reminder = action.flagReminder
            var subject = action.flagSubject
            var type = action.flagType


            // fall back to the stored values when not set.
            if (flag == -1) flag = oldFavorite
            if (read == -1) read = oldFlagRead
            if (category == null) category = oldCategories
            if (startTime == null) startTime = oldFlagStartTime
            if (dueTime == null) dueTime = oldFlagDueTime
            if (completeTime == null) completeTime = oldFlagCompleteTime
            if (reminder == null) reminder = oldReminder
            if (subject == null) subject = oldFlagSubject
            if (type == null) type = oldFlagType

            // category, subject and type have already been filled from stored values, so the first
            // clause is also true when any of those stored values is non-null. The real test is
            // the second clause. Example: action sets only read=1 on a message stored with read 0:
            // a state-change row is added carrying the new read and all other old values.
            if ((readAction != null || flagAction != null || category != null || subject != null || type != null)
                && (read != oldFlagRead || flag != oldFavorite || isFlagTimeChanged(flag, oldFlagStartTime, startTime) ||
                    isFlagTimeChanged(flag, oldFlagDueTime, dueTime) || isFlagTimeChanged(flag, oldReminder, reminder) ||
                    !TextUtils.equals(category, oldCategories) || !TextUtils.equals(subject, oldFlagSubject) || !TextUtils.equals(type, oldFlagType))
            ) {
                // Records the full merged state, not only the fields that changed.
                messageStateChangeRepository.addToMessageStateChange(mailboxType, message.id, read, flag, startTime, dueTime, completeTime, reminder, category, subject, type)
                LogTimber.v("add MessageStateChange")
                delayUpSync = true
            }

            // Full-text category data is rewritten only on a real change.
            if (category != null && !TextUtils.equals(category, oldCategories)) {
                messageRepository.updateMessageExtFts(message.id, category, isGmail)
            }
            // The subject index gets the message's current subject together with the merged flag
            // subject and type.
            if (!TextUtils.equals(subject, oldFlagSubject) || !TextUtils.equals(type, oldFlagType)) {
                messageRepository.updateMessageSubjectFts(message.id, curSubject, subject, type)
            }

            // Search folders request a quick sync as well as any delayed one.
            when (mailboxType) {
                8,
                49 -> quickSync = true
            }

            // The account is needed by requestSync; folderId may have been replaced by the Gmail
            // rule above.
            val account = accountRepository.getAccount(accountId) ?: return
            delayUpSyncManager.requestSync(account, delayUpSync, quickSync, accountId, folderId)

        } else {
            var delayUpSync = false
            var quickSync = false

            // Unlike the branch above, the folder type is always read here, and a missing mailbox
            // gives -1.
            val mailbox = mailboxRepository.getMailbox(folderId)
            val mailboxType = mailbox?.type ?: -1
            // mailbox types 8 and 49 are search folders
            val isSearch = mailboxType == 8 || mailboxType == 49

            val uploadToServer = action.mailboxKey
            // Passes one value fewer than the copy in the branch above, so the flags value is not
            // set here.
            if (uploadToServer != null) {
                if (isSearch) {
                    // keep the first nine values, clear the tenth and set the target folder
                    modifyAction = action.copy(
                        action.component1(), action.component2(), action.component3(),
                        action.component4(), action.component5(), action.component6(),
                        action.component7(), action.component8(), action.component9(),
                        null, uploadToServer
                    )
                }
                delayUpSync = true
                messageRepository.updateMoveMessageInsert(message, uploadToServer)
            }

            val readAction = action.read
            val flagAction = action.flagFavorite
            var read = readAction ?: -1
            var flag = flagAction ?: -1
            var category = action.categories
            var startTime = action.flagStartDate
            var dueTime = action.flagDueDate
            var completeTime = action.flagCompleteDate
            var reminder = action.flagReminder
            var subject = action.flagSubject
            var type = action.flagType


            // fall back to the stored values when not set.
            if (flag == -1) flag = oldFavorite
            if (read == -1) read = oldFlagRead
            if (category == null) category = oldCategories
            if (startTime == null) startTime = oldFlagStartTime
            if (dueTime == null) dueTime = oldFlagDueTime
            if (completeTime == null) completeTime = oldFlagCompleteTime
            if (reminder == null) reminder = oldReminder
            if (subject == null) subject = oldFlagSubject
            if (type == null) type = oldFlagType

            // Here the indexes are updated before change detection, the reverse of the branch
            // above.
            if (category != null && !TextUtils.equals(category, oldCategories)) {
                messageRepository.updateMessageExtFts(message.id, category, isGmail)
            }
            if (!TextUtils.equals(subject, oldFlagSubject) || !TextUtils.equals(type, oldFlagType)) {
                messageRepository.updateMessageSubjectFts(message.id, curSubject, subject, type)
            }

            // Each change is computed on its own; pass is true if any one of them holds.
            val changedRead = read != oldFlagRead
            val changedFlag = flag != oldFavorite
            val changedStartTime = isFlagTimeChanged(flag, oldFlagStartTime, startTime)
            val changedDueTime = isFlagTimeChanged(flag, oldFlagDueTime, dueTime)
            val changedReminder = isFlagTimeChanged(flag, oldReminder, reminder)
            val changedCategories = !TextUtils.equals(category, oldCategories)
            val changedSubject = !TextUtils.equals(subject, oldFlagSubject)
            val changedType = !TextUtils.equals(type, oldFlagType)
            val pass = changedRead || changedFlag || changedStartTime || changedDueTime || changedReminder || changedCategories || changedSubject || changedType

            // The same double condition as in the other branch, but the message is marked through
            // updateMessageInsert instead of a state-change row.
            if ((readAction != null || flagAction != null || category != null || subject != null || type != null) && pass
            ) {
                delayUpSync = true
                messageRepository.updateMessageInsert(message)
            }

            // message flags 변화로 조사해 간다.
            if (!delayUpSync && oldFlags != -1 && action.flags != null) {
                // answered-state bits 0x40000 and 0x80000
                val oldAnswer = oldFlags and (0x40000 or 0x80000) != 0
                // action.flags was null-checked in the condition above.
                val newAnswer = action.flags!! and (0x40000 or 0x80000) != 0
                if (oldAnswer != newAnswer) {
                    // update new status.
                    delayUpSync = true
                    messageRepository.updateMessageInsert(message)
                }
            }

            when (mailboxType) {
                8,
                49 -> quickSync = true
            }

            val account = accountRepository.getAccount(accountId) ?: return
            delayUpSyncManager.requestSync(account, delayUpSync, quickSync, accountId, folderId)
        }
        // Writes modifyAction, so search-folder moves are stored with the tenth value cleared and
        // the target folder set.
        messageRepository.updateEmailAction(message, modifyAction)
        // Only reached when the account lookup in either branch succeeded.
        notifyChange(message)
    }

    /**
     * Unlike syncUpdate, it makes no comparison, requests no sync and sends no notification.
     * Categories are re-indexed whenever present, even if unchanged, and updateMessageDelete runs
     * before the action is written.
     */
    fun update(message: MessageEntity, action: EmailAction) {
        val categories = action.categories
        if (categories != null) {
            messageRepository.updateMessageExtFts(message.id, categories, message.isGmail)
        }
        messageRepository.updateMessageDelete(message.id)
        messageRepository.updateEmailAction(message, action)
    }

    /**
     * Uses the mailboxKey of the passed entity rather than the folderId chosen in syncUpdate. The
     * mailbox is notified first, then the message.
     */
    private fun notifyChange(message: MessageEntity) {
        appChangeNotifier.notifyMailboxChange(message.accountKey, message.mailboxKey)
        appChangeNotifier.notifyMessageChange(message)
    }
}
