/*
 * Declares the outgoing-mail contract: open, sendMessage, close and isSendMailAs. Every
 * getInstance overload returns an SmtpSender; they differ only in the external send-mail-as entry
 * passed, which is null for the account's own server.
 */
package com.brivirix.hd3.api.imap

import android.content.Context
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.SendMailAs

/**
 * Sends stored messages of an account to its outgoing server.
 */
abstract class Sender {
    /** Connects and logs in; a connection already open is kept. */
    @Throws(MessagingException::class)
    abstract fun open()

    abstract fun close()

    /** Sends the stored message of that id to all its recipients, Bcc included. */
    @Throws(MessagingException::class)
    abstract fun sendMessage(messageId: Long)

    /** Whether the message goes out through another account's server (send mail as). */
    abstract fun isSendMailAs(): Boolean

    companion object {
        /**
         * Always the account's own server: no send-mail-as entry is passed.
         */
        @JvmStatic
        fun getInstance(context: Context, domainFactory: DomainFactory, account: AccountEntity): Sender =
            SmtpSender(context, domainFactory, account, null)

        /** The sender for a message's send-mail-as id: its external server, else the account's. */
        @JvmStatic
        fun getInstance(context: Context, domainFactory: DomainFactory, account: AccountEntity, senderId: Long): Sender {
            // An id matching no External entry of the account leaves external null, so the
            // account's own outgoing server is used, as with the first overload.
            val external = domainFactory.accountRepository.getSendMailAs(account.id)
                .filterIsInstance<SendMailAs.External>()
                .firstOrNull { it.id == senderId }
            return SmtpSender(context, domainFactory, account, external)
        }

        @JvmStatic
        fun getInstance(context: Context, domainFactory: DomainFactory, account: AccountEntity, sendMailAs: SendMailAs.External): Sender =
            SmtpSender(context, domainFactory, account, sendMailAs)
    }
}
