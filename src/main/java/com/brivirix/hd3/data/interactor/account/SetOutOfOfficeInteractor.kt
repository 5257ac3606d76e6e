/*
 * Sets an account's out-of-office content through the engine and reports the outcome as a Result,
 * running on the IO dispatcher. The account lookup, the engine call and the mapping of its code
 * happen in that order. Every failure becomes a MessagingException wrapped in Result rather than a
 * thrown error.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.OOFContentEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetOutOfOfficeInteractor(
    private val domainFactory: DomainFactory,
) {
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()
    suspend operator fun invoke(accountId: Long, oof: OOFContentEntity): Result<Boolean> =
        withContext(Dispatchers.IO) {
            val account = accountRepository.getAccount(accountId) ?: return@withContext Result.failure(
                MessagingException("Account not found")
            )

            val engine = domainFactory.getOrCreateEngine(account)
            return@withContext try {
                val result = engine.nxSetOOF(accountId, oof)
                // The engine returns an Int code where -1 is the only success value; any other
                // code is carried into the exception so callers can see it.
                if (result == -1) {
                    Result.success(true)
                } else {
                    Result.failure(MessagingException(result, "Failed to set OOF"))
                }
            } catch (e: Exception) {
                LogTimber.wtf(e)
                Result.failure(MessagingException("Failed to set OOF"))
            }
        }
}
