/*
 * Downloads the EML body of a scheduled email on the IO dispatcher and saves it as the item's
 * message file. It returns true only after a successful download and save. A missing account, an
 * empty server id, an existing file or any thrown exception all give false.
 */
package com.brivirix.hd3.data.interactor.message.schedulesend

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchScheduleBodyInteractor(private val domainFactory: DomainFactory) {

    private val accountRepository = domainFactory.accountRepository
    private val fileManager = domainFactory.fileManager

    suspend operator fun invoke(itemId: ConversationItemId) = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(itemId.accountId) ?: return@withContext false
        val serverId = itemId.serverId
        if (serverId.isNullOrEmpty()) {
            return@withContext false
        }

        // A file is already saved for this item, so the download is skipped; false here does not
        // mean failure.
        if (fileManager.getMessageFileById(itemId) != null) {
            return@withContext false
        }

        val scheduledEmailManager = domainFactory.nfalManager.createScheduleSendManager()
        return@withContext try {
            val emlFile = scheduledEmailManager.downloadEmlFile(serverId)
            fileManager.saveEmlFile(itemId, emlFile, account)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            LogTimber.wtf(e)
            false
        }
    }
}
