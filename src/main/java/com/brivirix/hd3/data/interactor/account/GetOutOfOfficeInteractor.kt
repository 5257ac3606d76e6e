/*
 * Fetches an account's out-of-office settings on the IO dispatcher and returns the outcome as a
 * Result instead of throwing. The account must exist, must pass isGmailProtocolType and must not
 * be isPersonalProtocolType. Each failed check returns a MessagingException failure. Only after
 * all three checks pass is the engine's nxGetOOF called, and its status code decides between
 * success and failure.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.exception.MessagingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetOutOfOfficeInteractor(private val domainFactory: DomainFactory) {
    private val accountRepository = domainFactory.getAccountRepository()

    suspend operator fun invoke(accountId: Long): Result<OOFContentEntity> {
        return withContext(Dispatchers.IO) {
            val account = accountRepository.getAccount(accountId)

            if (account == null) {
                return@withContext Result.failure(MessagingException("Account not found"))
            }

            if (!account.isGmailProtocolType) {
                return@withContext Result.failure(MessagingException("Only Gmail account supported"))
            }

            val ngin = domainFactory.getOrCreateEngine(account)

            if (account.isPersonalProtocolType) {
                return@withContext Result.failure(MessagingException("Personal account does not support OOF"))
            }

            try {
                val (result, oof) = ngin.nxGetOOF(accountId, true)
                // -1 means the request succeeded
                if (result == -1) {
                    Result.success(oof)
                } else {
                    // A code other than -1 is carried into the exception. A null code makes the !!
                    // throw, and the catch below turns that into the generic failure.
                    Result.failure(MessagingException(result!!, "Failed to get OOF"))
                }
            } catch (e: Exception) {
                LogTimber.wtf(e)
                Result.failure(MessagingException("Failed to get OOF"))
            }
        }
    }
}
