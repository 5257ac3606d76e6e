/*
 * Asks the protocol engine to send mail for the account that owns an attachment's message. The
 * message is found by the attachment's messageKey and the account is read from cache; if either
 * lookup returns null, the call returns without sending.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType

class SendPendingMessageInteractor constructor(val domainFactory: DomainFactory) {

    private val messageRepository = domainFactory.messageRepository
    private val accountRepository = domainFactory.accountRepository

    operator fun invoke(attachment: AttachmentEntity) {
        val message = messageRepository.getMessage(attachment.messageKey) ?: return
        val account = accountRepository.getAccountCache(message.accountKey) ?: return
        val protocol = AccountProtocolType.getProtocolString(account.accountProtocolType)
        val engine = domainFactory.getOrCreateEngine(protocol)
        engine.sendMail(message.accountKey)
    }
}
