/*
 * Deletes each item's scheduled email on the server when it has a server id, and records the raw
 * ids of those deleted in the optional state store. It then reloads the schedule repository and
 * notifies listeners. It returns false when nothing was deleted and true otherwise.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.message.DeleteEmailStateStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteScheduledEmailInteractor(
    private val domainFactory: DomainFactory,
    private val messageStateStore: DeleteEmailStateStore?
) {

    suspend operator fun invoke(items: List<ConversationItemId>) = withContext(Dispatchers.IO) {

        val scheduledEmailManager = domainFactory.nfalManager.createScheduleSendManager()
        val scheduledRepo = domainFactory.scheduleSendRepository
        val changeNotifier = domainFactory.appChangeNotifier

        val result = mutableSetOf<Long>()
        // One failing delete stops the loop, but ids deleted before it stay in the result and are
        // still stored and reported.
        try {
            items.forEach {
                val serverId = it.serverId
                if (!serverId.isNullOrEmpty()) {
                    scheduledEmailManager.deleteEmail(serverId)
                    result.add(it.rawId)
                }
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }

        messageStateStore?.puts(result)

        if (result.isEmpty()) return@withContext false

        // A reload failure is ignored so that the change notification still fires.
        runCatching {
            scheduledRepo.loadFromManager()
        }

        changeNotifier.notifyScheduleEmailChanged(true)
        result.isNotEmpty()
    }
}
