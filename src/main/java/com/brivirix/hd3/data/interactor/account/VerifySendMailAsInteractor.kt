/*
 * Checks whether an account can send mail as another address by opening and closing an outgoing
 * connection built for that address. verify first loads the account, and a missing account yields
 * false. Only the External variant reaches validateOutgoing; Default, Internal and Group always
 * yield false without contacting a server.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.Sender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VerifySendMailAsInteractor(
    private val domainFactory: DomainFactory
) {
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()

    suspend fun verify(accountId: Long, sendMailAs: SendMailAs): Boolean = withContext(Dispatchers.IO) {

        val account = accountRepository.getAccount(accountId) ?: return@withContext false

        when (sendMailAs) {
            is SendMailAs.Default -> false
            is SendMailAs.Internal -> false
            is SendMailAs.Group -> false
            is SendMailAs.External -> validateOutgoing(account, sendMailAs)
        }
    }

    @Throws(MessagingException::class)
    private fun validateOutgoing(account: AccountEntity, sendMailAs: SendMailAs.External): Boolean {
        // This is built outside the try, so an exception from getInstance is not caught here and
        // propagates out of verify.
        val sender = Sender.getInstance(
            domainFactory.context,
            domainFactory,
            account,
            sendMailAs
        )
        try {
            // Closing first means the open below starts from a closed sender whatever state
            // getInstance hands back; a successful open is taken as proof that the settings work.
            sender.close()
            sender.open()
            sender.close()

            LogTimber.tag("IMAP").i("======= validate(outgoing-sendMailAs) - success")
            return true
        } catch (e: Exception) {
            // return immediately upon any failure
            e.printStackTrace()
            LogTimber.tag("IMAP").wtf(e, "======= validate(outgoing-sendMailAs) - failed")

            return false
        }
    }
}
