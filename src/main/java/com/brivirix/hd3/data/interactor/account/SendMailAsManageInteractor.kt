/*
 * Manages the sender identities stored on one account: adding, editing, removing and choosing the
 * default. Each call runs on the IO dispatcher and reads the account fresh. It then copies the
 * stored list, changes the copy and writes the whole list back. Create and update check the new
 * entry with VerifySendMailAsInteractor first, and return false without writing if the check fails
 * or the account is missing.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.model.SecurePassword
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.utils.IdUtils
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendMailAsManageInteractor(
    private val domainFactory: DomainFactory,
    private val accountId: Long
) {
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()

    suspend fun create(param: Param): Boolean = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(accountId) ?: return@withContext false
        // The id is a 64-bit hash of a random UUID string, so each create draws a new id.
        val sendMailAs = param.toSendMailAs(IdUtils.hashString64Bit(UUID.randomUUID().toString()))

        // Verification runs before any write, so a failed check leaves the stored list as it was.
        val verify = VerifySendMailAsInteractor(domainFactory).verify(accountId, sendMailAs)

        if (!verify) {
            return@withContext false
        }

        val sendMailAsList = account.sendMailAsList.toMutableList()
        sendMailAsList.add(sendMailAs)
        accountRepository.updateSendMailAs(accountId, sendMailAsList)
        true
    }

    suspend fun update(
        sendMailAsId: Long,
        param: Param
    ): Boolean = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(accountId) ?: return@withContext false
        // The edited entry keeps the caller's id, so a default that points at this id still points
        // at it afterwards.
        val sendMailAs = param.toSendMailAs(sendMailAsId)

        val verify = VerifySendMailAsInteractor(domainFactory).verify(accountId, sendMailAs)
        if (!verify) {
            return@withContext false
        }

        val sendMailAsList = account.sendMailAsList.toMutableList()
        val itemIndex = sendMailAsList.indexOfFirst { it.id == sendMailAsId }
        if (itemIndex == -1) {
            return@withContext false
        }
        // Removing and then inserting at the same index keeps the entry's place in the list; a
        // list [a, b, c] updated at b stays ordered a, b', c.
        sendMailAsList.removeAt(itemIndex)
        sendMailAsList.add(itemIndex, sendMailAs)
        accountRepository.updateSendMailAs(accountId, sendMailAsList)
        true
    }

    suspend fun changeDefaultSendMail(sendMailAs: SendMailAs) = withContext(Dispatchers.IO) {
        // Default is stored as -1, the same value delete writes when the current default is
        // removed. Group entries cannot be chosen and throw.
        when (sendMailAs) {
            is SendMailAs.Default -> {
                accountRepository.updateDefaultSendMailAsId(accountId, -1)
            }
            is SendMailAs.External, is SendMailAs.Internal -> {
                accountRepository.updateDefaultSendMailAsId(accountId, sendMailAs.id)
            }
            is SendMailAs.Group -> throw NPDebug.shouldNotBeHere()
        }
    }

    suspend fun delete(sendMailAsId: Long): Boolean = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(accountId) ?: return@withContext false
        val sendMailAsList = account.sendMailAsList.toMutableList()
        val itemIndex = sendMailAsList.indexOfFirst { it.id == sendMailAsId }
        if (itemIndex == -1) {
            return@withContext false
        }
        sendMailAsList.removeAt(itemIndex)
        accountRepository.updateSendMailAs(accountId, sendMailAsList)

        // The account was read before the removal, so this compares against the default as it was;
        // it is reset only when the deleted entry was that default.
        if (account.defaultSendMailAsId == sendMailAsId) {
            accountRepository.updateDefaultSendMailAsId(accountId, -1)
        }
        true
    }

    data class Param(
        val name: String,
        val emailAddress: String,
        val password: SecurePassword,
        val serverAddress: String,
        val port: Int,
        val securityType: Int,
        val replyTo: String? = null,
    ) {
        /**
         * Always builds the External variant, so create and update only ever store External
         * entries.
         */
        fun toSendMailAs(id: Long): SendMailAs.External {
            return SendMailAs.External(
                id = id,
                name = name,
                emailAddress = emailAddress,
                password = password,
                serverAddress = serverAddress,
                port = port,
                securityType = securityType,
                replyTo = replyTo
            )
        }
    }
}
