/*
 * Asks the Gmail sync manager to refresh all signatures on the IO dispatcher and passes its
 * boolean result straight to the caller.
 */
package com.brivirix.hd3.data.interactor.signature

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.GmailSignatureSyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GmailRefreshAllSignatureInteractor(domainFactory: DomainFactory) {

    private val appChangeNotifier: AppChangeNotifier = domainFactory.getAppChangeNotifier()
    private val syncManager: GmailSignatureSyncManager = domainFactory.getGmailSignatureSyncManager()

    suspend operator fun invoke(): Boolean = withContext(Dispatchers.IO) {
        // A false result skips the change notification, so observers are told nothing after a
        // failed refresh.
        val result = syncManager.refreshAll()
        if (result) {
            appChangeNotifier.notifySignatureChange()
        }
        return@withContext result
    }

}
