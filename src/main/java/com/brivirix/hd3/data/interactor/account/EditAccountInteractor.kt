/*
 * Saves edits to an account's incoming server, optional outgoing server and account properties on
 * the IO dispatcher. It first drops the stored last sync result, then writes the receive host info
 * and its credential when saved, then the send host when saved, then the account. Last, it clears
 * the account's authentication sync error.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.SyncError
import com.brivirix.hd3.domain.model.eventbus.NotifySyncError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditAccountInteractor(val domainFactory: DomainFactory) {

    private val mailboxRepository = domainFactory.getMailboxRepository()
    private val hostAuthRepository = domainFactory.getHostAuthRepository()
    private val accountRepository = domainFactory.getAccountRepository()
    private val appStateManager = domainFactory.getAppStateManager()

    /**
     * The receive host info is always written. A null hostAuthSend, or one whose isSaved is false,
     * leaves the send server untouched.
     */
    suspend operator fun invoke(account: AccountEntity, hostAuthRecv: HostAuthEntity, hostAuthSend: HostAuthEntity?) {
        return withContext(Dispatchers.IO) {
            mailboxRepository.clearLastSyncResult(account.id)
            hostAuthRepository.updateHostInfo(hostAuthRecv, hostAuthRecv.id)

            // hostAuthRecv credential 값을 업데이트 합니다.
            hostAuthRecv.credential?.let { credential ->
                if (credential.isSaved) {
                    hostAuthRepository.updateCredential(credential, credential.id)
                }
            }

            // send 서버 값을 업데이트 합니다.
            if (hostAuthSend != null && hostAuthSend.isSaved) {
                hostAuthRepository.updateHostInfo(hostAuthSend, hostAuthSend.id)
            }

            // Update properties
            accountRepository.updateAccount(account)

            // The cleared error is keyed by NotifySyncError.AuthError together with this account's
            // id.
            appStateManager.clearSyncError(SyncError(NotifySyncError.AuthError, account.id))
        }
    }
}
