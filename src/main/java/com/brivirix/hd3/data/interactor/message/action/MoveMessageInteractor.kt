/*
 * Moves a list of message ids into one target folder on the IO dispatcher. If the target is not an
 * inbox category, the folder must exist, or the call returns without acting. Each id then goes
 * through one MessageActionInteractor inside domainFactory.executeTranslation. After that,
 * analytics is tracked and notifyChangeAll is called once on the shared BatchAppChangeNotifier.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Move messages to the target folder.
 */
class MoveMessageInteractor(
    private val domainFactory: DomainFactory
) {
    private val undoManager = domainFactory.emailUndoManager
    private val mailboxRepository = domainFactory.mailboxRepository
    private val analyticsManager = domainFactory.analyticsManager

    /**
     * The same notifier is handed to every MessageActionInteractor this class builds, and it is
     * reused across calls.
     */
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        messageRepository = domainFactory.messageRepository,
        mailboxRepository = domainFactory.mailboxRepository,
        source = domainFactory.appChangeNotifier
    )

    suspend operator fun invoke(
        messages: List<Long>,
        targetFolderId: Long,
        option: MessageActionOption
    ) = withContext(Dispatchers.IO) {
        // Inbox category ids skip the existence check. Any other id rejected by hasExistFolder
        // ends the call before the undo reset, so nothing is moved, tracked or notified.
        if (!VirtualMailbox.isInboxCategory(targetFolderId)) {
            if (!mailboxRepository.hasExistFolder(targetFolderId)) {
                return@withContext
            }
        }

        val messageInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)
        val emailAction = EmailAction(move = targetFolderId)

        undoManager.reset()

        domainFactory.executeTranslation {
            // Ids are walked in list order, in chunks of 50, and each is passed once. An empty
            // list moves nothing but is still tracked with a count of 0 and notified.
            messages.chunked(50).forEach { messageIds ->
                messageIds.forEach {
                    messageInteractor.invoke(it, emailAction, option)
                }
            }
        }

        analyticsManager.tracking(AnalyticsAction.MoveEmail(messages.size, "other"))

        batchAppChangeNotifier.notifyChangeAll()
    }
}
