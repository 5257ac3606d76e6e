/*
 * Applies an EmailAction to one message or a group of them, and records undo state for each. For
 * Gmail messages, move, archive, junk, not-junk, category and important actions become label
 * (category) edits through GmailActionManager. Each such branch produces two actions: a rewritten
 * action that carries categories instead of a mailbox, and an undo action that holds the message's
 * categories and inboxCategory as read at that point. The delegate then stores the rewritten
 * action either with sync or locally only. Other messages pass through with the action unchanged
 * and an undo snapshot. System labels are fetched once per account and kept for the life of the
 * instance.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.message.action.delegate.GmailActionManager
import com.brivirix.hd3.data.interactor.message.action.delegate.MessageUpdateDelegate
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.AppMessageChangeNotifier
import com.brivirix.hd3.domain.manager.EmailUndoManager
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.SystemLabel
import com.brivirix.hd3.domain.model.VirtualMailbox

class MessageActionInteractor(
    domainFactory: DomainFactory,
    private val appChangeNotifier: AppMessageChangeNotifier
) {
    private val undoManager = domainFactory.emailUndoManager

    /**
     * Keyed by accountKey and never cleared here, so label changes made elsewhere are not seen
     * until a new instance is created. A label that is absent maps to null.
     */
    private val cacheLabels = mutableMapOf<Long, Map<SystemLabel, CategoryEntity?>>()

    private val gmailActionManager = GmailActionManager(
        messageRepository = domainFactory.messageRepository,
        mailboxRepository = domainFactory.mailboxRepository,
        categoryRepository = domainFactory.categoryRepository
    )

    private val delegate = MessageUpdateDelegate(
        domainFactory.messageRepository,
        domainFactory.mailboxRepository,
        domainFactory.accountRepository,
        domainFactory.categoryRepository,
        domainFactory.preferenceRepository,
        domainFactory.messageStateChangeRepository,
        domainFactory.messageMoveRepository,
        domainFactory.delaySyncManager,
        appChangeNotifier
    )

    operator fun invoke(
        messageId: Long,
        action: EmailAction,
        option: MessageActionOption
    ): Boolean {
        // A null result from collectTargetEmails means there is nothing to act on, so the call
        // returns false. Otherwise canSync comes from the collected result.
        val messages = delegate.collectTargetEmails(messageId, option) ?: return false

        return updateMessages(messages.messages, action, messages.canSync, option)
    }

    /**
     * The map is cached even when it is empty or holds only nulls, so each account is fetched at
     * most once.
     */
    private fun localSystemLabels(accountKey: Long): Map<SystemLabel, CategoryEntity?> {
        val systemLabels = cacheLabels[accountKey]
        if (systemLabels != null) {
            return systemLabels
        }

        val labels = gmailActionManager.getSystemLabels(accountKey)
        cacheLabels[accountKey] = labels

        return labels
    }

    /**
     * Returns null when the account has no Important label or when the message is already in the
     * requested state. Otherwise it returns the previous state together with the new category
     * string, which may be null.
     */
    private fun updateGmailImportant(message: MessageEntity, important: Boolean): Pair<Boolean, String?>? {
        // Categories 값을 변경한다.
        val systemLabels = localSystemLabels(message.accountKey)
        val importantLabel = systemLabels[SystemLabel.Important] ?: return null


        // Check state
        val newCategoryIndexList = CategoryEntity.getCategoryIndexList(message.categories).toMutableList()
        // The check is by id. For example, with Important's id already in the list and important =
        // true, old equals important and nothing changes.
        val old = newCategoryIndexList.contains(importantLabel.id)


        // Need not update system lables.
        if (old == important) {
            return null
        }

        if (important) {
            newCategoryIndexList.add(importantLabel.id)
        } else {
            newCategoryIndexList.remove(importantLabel.id)
        }

        // A null result skips the bridge update, but the pair is still returned, so the caller
        // still records undo.
        val categories = CategoryEntity.getCategoryIndexesById(newCategoryIndexList)

        // Update message with imp state.
        if (categories != null) {
            // An empty string maps to an empty list instead of being parsed.
            val finalCategoryIndex = if (categories.isEmpty()) mutableListOf() else CategoryEntity.getCategoryIndexList(categories)
            val removeCategoryIds = message.categories

            gmailActionManager.updateMessageBridgeByCategories(
                message,
                finalCategoryIndex,
                removeCategoryIds,
                systemLabels
            )
        }

        return Pair(old, categories)
    }

    /**
     * With a null categoryIndex nothing is updated and null is returned.
     */
    private fun updateGmailCategory(
        message: MessageEntity,
        categoryIndex: String?,
        userChangeCategory: Boolean
    ) : String? {
        var categories = categoryIndex

        if (categories != null) {
            val finalCategoryIndexList = if (categories.isEmpty()) mutableListOf() else CategoryEntity.getCategoryIndexList(categories).toMutableList()
            val systemLabels = localSystemLabels(message.accountKey)

            // A user edit only names user labels, so the message's current system-label ids are
            // appended to it. For example, if the old list has system label S and user label U and
            // the requested list is V, the result is V then S; U is dropped.
            if (userChangeCategory) {
                val oldCategoryIndexList = if (message.categories.isNullOrEmpty()) mutableListOf() else CategoryEntity.getCategoryIndexList(message.categories)
                val systemLabelIds = systemLabels.values.mapNotNull { it?.id }.toSet()
                val filteredCategoryIndex = oldCategoryIndexList.filter {
                    systemLabelIds.contains(it)
                }
                finalCategoryIndexList.addAll(filteredCategoryIndex)
                categories = CategoryEntity.getCategoryIndexesById(finalCategoryIndexList)
            }

            gmailActionManager.updateMessageBridgeByCategories(
                message,
                finalCategoryIndexList,
                message.categories,
                systemLabels
            )
        }

        return categories
    }

    /**
     * Messages are handled one by one with no early exit, and the result is always true.
     */
    fun updateMessages(messages: List<MessageEntity>, action: EmailAction, canSync: Boolean, option: MessageActionOption) : Boolean {
        for (message in messages) {
            updateMessage(message, action, canSync, option.canUndo, option.currentMailboxId)
        }
        return true
    }

    fun updateMessage(message: MessageEntity, action: EmailAction, canSync: Boolean, canUndo: Boolean, currentMailboxId: Long) {
        var newAction = action
        var undoAction: EmailAction? = null
        var currentMailbox = currentMailboxId
        var ignoreUndo = false

        // Every branch below clears archiveAction and junkAction in the undo action, so replaying
        // it does not repeat the archive or junk step.
        if (action.isMoveAction && message.isGmail) {
            // process archive and move and junk
            if (action.archiveAction) {
                val categories = gmailActionManager.archiveMessage(message)
                updateGmailCategory(message, categories, false)
                undoAction = action.copy(
                    categories = message.categories,
                    mailboxKey = null,
                    inboxCategory = message.inboxCategory,
                    archiveAction = false,
                    junkAction = false
                )

                newAction = action.copy(
                    categories = categories,
                    mailboxKey = null
                )

            } else if (action.junkAction) {
                val categories = gmailActionManager.junkMessage(message)
                updateGmailCategory(message, categories, false)
                undoAction = action.copy(
                    categories = message.categories,
                    mailboxKey = null,
                    inboxCategory = message.inboxCategory,
                    archiveAction = false,
                    junkAction = false
                )

                newAction = action.copy(
                    categories = categories,
                    mailboxKey = null
                )

            } else {
                // A plain move must name a target mailbox; without one it throws.
                val targetMailboxId = action.mailboxKey ?: throw NPDebug.shouldNotBeHere()
                var moveFromAll = false
                // -1L stands for no current mailbox, and a virtual mailbox id built from the
                // account is used instead. moveFromAll is true only when the current mailbox is an
                // inbox category.
                val oldMailboxId = if (currentMailbox != -1L) {
                    moveFromAll = VirtualMailbox.isInboxCategory(currentMailbox)
                    currentMailbox
                } else {
                    // Must not be happend.
                    LogTimber.v("currentMailbox is null (moveMessage)")
                    VirtualMailbox.getVirtualMailboxId(message.accountKey, 12)
                }

                // The resolved id replaces currentMailbox, so the undo record and the sync below
                // both use the fallback.
                currentMailbox = oldMailboxId
                undoAction = action.copy(
                    categories = message.categories,
                    mailboxKey = null,
                    inboxCategory = message.inboxCategory,
                    archiveAction = false,
                    junkAction = false
                )

                val moveResult = gmailActionManager.moveMessage(message, oldMailboxId, targetMailboxId, moveFromAll)
                // When moveMessage returns null, the rewritten action only loses mailboxKey and
                // keeps its original categories.
                if (moveResult != null) {
                    newAction = action.copy(
                        categories = moveResult.first,
                        mailboxKey = null,
                        inboxCategory = moveResult.second
                    )
                } else {
                    newAction = action.copy(
                        mailboxKey = null
                    )
                }
            }
        } else if (message.isGmail && action.categories != null) {
            val userChangeCategory = action.userChangeCategory
            val categories = updateGmailCategory(message, action.categories, userChangeCategory)

            undoAction = action.copy(
                categories = message.categories,
                mailboxKey = null,
                inboxCategory = message.inboxCategory,
                archiveAction = false,
                junkAction = false
            )

            newAction = action.copy(
                categories = categories
            )

        } else if (message.isGmail && action.important != null) {
            val updateResult = updateGmailImportant(message, action.important!!)
            // No label change means no undo is recorded, but the unchanged action still reaches
            // the delegate below.
            if (updateResult == null) {
                ignoreUndo = true // Noting to do
            } else {
                val old = updateResult.first
                // This undo action keeps the action's own categories and sets important back to
                // the previous state.
                undoAction = action.copy(
                    mailboxKey = null,
                    inboxCategory = message.inboxCategory,
                    archiveAction = false,
                    junkAction = false,
                    important = old
                )

                newAction = action.copy(
                    categories = updateResult.second
                )
            }
        } else if (message.isGmail && action.notJunkAction) {
            val categories = gmailActionManager.notJunkMessage(message)
            updateGmailCategory(message, categories, false)
            undoAction = action.copy(
                categories = message.categories,
                mailboxKey = null,
                inboxCategory = message.inboxCategory,
                archiveAction = false,
                junkAction = false
            )

            newAction = action.copy(
                categories = categories,
                mailboxKey = null
            )
        }

        // undo updated message using snapshot.
        if (canUndo && !ignoreUndo) {
            println(">> undoManager.addAction $undoAction")
            if (undoAction == null) {
                undoManager.addAction(message, currentMailbox)
            } else {
                undoManager.addAction(message, undoAction, currentMailbox)
            }
        } else {
            println(">> delegate.update $newAction")
        }

        // canSync selects syncUpdate, which also receives the possibly replaced currentMailbox,
        // over a local-only update.
        if (canSync) {
            delegate.syncUpdate(message, newAction, currentMailbox)
        } else {
            delegate.update(message, newAction)
        }
    }
}
