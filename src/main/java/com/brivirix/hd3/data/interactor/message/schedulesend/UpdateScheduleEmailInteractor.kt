/*
 * Reschedules a scheduled email on the server, using the conversation item's server id. The new
 * time is given as epoch millis and formatted in the GMT zone. The update request also sets the
 * status back to PENDING. The result is true only when the server answers with a SUCCESS status.
 * On success, the app change notifier is told that scheduled emails changed and is given the
 * returned data.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.rework.foundation.model.schedulesend.ScheduledEmailOperationStatus
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus
import com.rework.foundation.model.schedulesend.UpdateScheduledEmailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateScheduleEmailInteractor(private val domainFactory: DomainFactory) {

    suspend operator fun invoke(itemId: ConversationItemId, scheduledTime: Long): Boolean =
        withContext(Dispatchers.IO) {
            val serverId = itemId.serverId
            // Without a server id there is nothing to address on the server, so false is returned
            // before any manager is created or request sent.
            if (serverId.isNullOrEmpty()) {
                return@withContext false
            }

            val nfalManager = domainFactory.nfalManager.createScheduleSendManager()
            val formattedTime = DateTimeUtils.millisToDateTime(scheduledTime, DateTimeUtils.sGmtTimeZone, true)
            val request = UpdateScheduledEmailRequest(
                scheduledTime = formattedTime,
                status = ScheduledEmailStatus.PENDING,
            )

            // Any exception from the update call becomes a null response, which is then treated as
            // failure instead of reaching the caller.
            val response = runCatching {
                nfalManager.updateEmail(serverId, request)
            }.getOrNull()

            // A null response or any status other than SUCCESS gives false, and no notification is
            // sent.
            val success = response?.status == ScheduledEmailOperationStatus.SUCCESS
            if (success) {
                domainFactory.appChangeNotifier.apply {
                    notifyScheduleEmailChanged(true)
                    notifyScheduleEmailUpdated(response?.data ?: return@withContext false)
                }
            }

            success
        }
}
