/*
 * Deletes a set of messages. It resets the undo manager, records the ids in the optional state
 * store, then hands each id to MessageDeleteDelegate inside one executeTranslation call.
 * Afterwards it tracks one analytics event and calls notifyChangeAll. The delegate is built with
 * this class's BatchAppChangeNotifier, so the single notifyChangeAll comes after every deletion in
 * the batch.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.interactor.message.action.delegate.MessageDeleteDelegate
import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.data.message.DeleteEmailStateStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AnalyticsManager
import com.brivirix.hd3.domain.manager.EmailUndoManager
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteMessageInteractor(
    private val domainFactory: DomainFactory,
    private val stateStore: DeleteEmailStateStore? = null
) {
    private val undoManager: EmailUndoManager = domainFactory.getEmailUndoManager()
    private val analyticsManager: AnalyticsManager = domainFactory.getAnalyticsManager()
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.getMessageRepository(),
        domainFactory.getMailboxRepository(),
        domainFactory.getAppChangeNotifier()
    )
    private val delegate = MessageDeleteDelegate(
        domainFactory.getMessageRepository(),
        domainFactory.getMailboxRepository(),
        domainFactory.getAccountRepository(),
        domainFactory.getCategoryRepository(),
        domainFactory.getPreferenceRepository(),
        domainFactory.getDelaySyncManager(),
        domainFactory.getAttachmentRepository(),
        batchAppChangeNotifier,
        domainFactory
    )

    suspend operator fun invoke(messages: Set<Long>, option: MessageActionOption) = withContext(Dispatchers.IO) {
        // An empty set returns before the undo manager is reset, the store is touched or any
        // analytics event is sent.
        if (messages.isEmpty()) {
            return@withContext
        }

        undoManager.reset()
        stateStore?.puts(messages)

        // Chunking only groups the ids, and each one is still deleted one at a time in order.
        val chunkedMessages = messages.chunked(50)
        domainFactory.executeTranslation {
            chunkedMessages.forEach {
                it.forEach {
                    delegate.deleteAction(it, option)
                }
            }
        }

        // The count is of distinct ids, since messages is a Set. The event is sent only after the
        // whole loop finishes.
        analyticsManager.tracking(AnalyticsAction.DeleteEmail(messages.size))
        batchAppChangeNotifier.notifyChangeAll()
    }
}
