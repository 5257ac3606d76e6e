/*
 * Sets or clears a folder's favorite flag on the IO dispatcher, then updates favorite ordering and
 * notifies listeners of the mailbox change, in that order.
 */
package com.brivirix.hd3.data.interactor.folder

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.virtual.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteChangeInteractor(
    private val domainFactory: DomainFactory
) {
    private val mailboxRepository = domainFactory.getMailboxRepository()
    private val appChangeNotifier = domainFactory.getAppChangeNotifier()
    private val folderRepository = domainFactory.getFolderRepository()

    suspend operator fun invoke(folder: Folder, isFavorite: Boolean) {
        withContext(Dispatchers.IO) {
            // The mailbox is looked up by the folder's id; with no match the call returns without
            // writing or notifying.
            val mailbox = mailboxRepository.getMailbox(folder.id) ?: return@withContext
            mailboxRepository.updateFavorite(mailbox, isFavorite)
            // Ordering is adjusted after the flag write, using the same mailbox instance.
            folderRepository.changeFavoriteOrder(mailbox, isFavorite)
            appChangeNotifier.notifyMailboxChange(mailbox.id)
        }
    }
}
