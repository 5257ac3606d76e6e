/*
 * Sets the expanded state of every folder of an account at once on the IO dispatcher, then
 * publishes a folder UI change event so listeners can refresh.
 */
package com.brivirix.hd3.data.interactor.folder

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.MailboxRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateFolderExpandInteractor(
    private val mailboxRepository: MailboxRepository,
) {
    suspend operator fun invoke(account: Account, expand: Boolean) = withContext(Dispatchers.IO) {
        mailboxRepository.updateFolderExpandAll(account.id, expand)

        // Uses -1L as the folder id rather than any single folder's id.
        val e = EventNotification.FolderUiChange(account.id, -1L)
        GlobalBroker.publish(e)
    }
}
