/*
 * Saves an account's system folder assignments from a map keyed by folder role, then publishes one
 * account update event if anything was saved. Roles missing from the map are left as they are.
 */
package com.brivirix.hd3.data.interactor.folder

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.eventbus.AccountEventType
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.SystemFolder

class UpdateSystemFolderInteractor(
    domainFactory: DomainFactory,
) {
    private val folderRepository = domainFactory.folderRepository

    suspend operator fun invoke(account: Account, folders: Map<Int, SystemFolder>) {

        // keys: 7 junk, 13 archive, 6 trash, 5 sent
        val junkBox = folders[7]
        val archiveBox = folders[13]

        var hasChanged = false

        // Junk and archive are saved only as a pair, and only when both are present and point to
        // different folders. If both map to id 42, neither is written, but trash and sent are
        // still handled.
        if (junkBox != null && archiveBox != null && junkBox.id != archiveBox.id) {
            folderRepository.updateSystemFolder(account, junkBox)
            folderRepository.updateSystemFolder(account, archiveBox)
            hasChanged = true
        }

        val trashBox = folders[6]
        if (trashBox != null) {
            folderRepository.updateSystemFolder(account, trashBox)
            hasChanged = true
        }

        val sentFolder = folders[5]
        if (sentFolder != null) {
            folderRepository.updateSystemFolder(account, sentFolder)
            hasChanged = true
        }

        // One event covers all the writes. With no matching keys, such as an empty map, nothing is
        // written and nothing is published.
        if (hasChanged) {
            // account & folder updated broker send.
            val e = EventNotification.AccountChange(account.id, AccountEventType.Update)
            GlobalBroker.publish(e)
        }
    }
}
