package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkReadWhenOpeningEmailInteractor(private val domainFactory: DomainFactory) {
    private val preferenceRepository = domainFactory.preferenceRepository
    private val crashReportManager = domainFactory.crashReportManager

    suspend operator fun invoke(messageId: Long): Boolean = withContext(Dispatchers.IO) {
        if (!preferenceRepository.isMarkAsReadWhenOpen) return@withContext false

        val destinationInteractor = MessageActionInteractor(domainFactory, domainFactory.appChangeNotifier)

        val action = EmailAction(isSeen = 1)

        try {
            destinationInteractor.invoke(messageId, action, MessageActionOption.single)
        } catch (e: Exception) {
            crashReportManager.sendException(e)
            e.printStackTrace()
            return@withContext false
        }

        return@withContext true
    }
}
