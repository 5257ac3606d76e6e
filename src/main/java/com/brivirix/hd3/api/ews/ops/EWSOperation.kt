package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.service.item.EmailMessage
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.definition.PropertyDefinitionBase
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion
import microsoft.exchange.webservices.data.credential.WebCredentials
import org.apache.http.config.Registry
import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory
import org.apache.http.conn.ssl.NoopHostnameVerifier
import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.ssl.SSLContexts
import java.net.URI

/**
 * An EWS call for one account, handed on to Microsoft's EWS client: the service's address is the
 * account's stored EWS address, else its receive host's; the credentials come from the receive host auth. With the
 * account's EWS trust-all setting on, the client accepts the server's certificate and host name whatever they are.
 */
abstract class EWSOperation(
    protected val context: Context,
    protected val account: AccountEntity,
    protected val commandAlarm: CommandAlarm?,
    protected val domainFactory: DomainFactory,
) {
    protected fun hostAuth(): HostAuthEntity = domainFactory.accountRepository.getOrCreateHostAuthRecv(account)

    protected fun service(hostAuth: HostAuthEntity = hostAuth(), trustAll: Boolean = account.ewsUseTrustAll): ExchangeService {
        val service = if (trustAll) TrustAllService() else ExchangeService(ExchangeVersion.Exchange2010_SP2)
        service.url = URI(account.ewsUrl.takeUnless { it.isNullOrEmpty() } ?: serviceUrl(hostAuth.address.orEmpty()))
        val oauth = hostAuth.graphToken?.accessToken
        if (hostAuth.password == null && oauth != null) {
            service.httpHeaders["Authorization"] = "Bearer $oauth"
        } else {
            service.setCredentials(WebCredentials(hostAuth.loginId ?: account.emailAddress, hostAuth.password?.toInsecureString().orEmpty()))
        }
        return service
    }

    /** The stored message's item on the server, with only the given properties loaded; its client is closed once it is read. */
    protected fun bindMessage(message: MessageEntity, vararg properties: PropertyDefinitionBase): EmailMessage =
        service().use { EmailMessage.bind(it, ItemId(message.serverId), PropertySet(BasePropertySet.IdOnly, *properties)) }

    /** Writes the message's MIME source, as the server gives it, to [file]. */
    protected fun writeMime(message: MessageEntity, file: IFile) {
        val mime = bindMessage(message, ItemSchema.MimeContent).mimeContent.content
        file.newBufferedOutputStream().use { it.write(mime) }
    }

    /** The message row of [email] in [mailbox]: the header fields the lists show; the body is fetched later. */
    protected fun toMessage(email: EmailMessage, mailbox: MailboxEntity): MessageEntity =
        domainFactory.initSyncRepository.createEmptyMessage().apply {
            accountKey = mailbox.accountKey
            mailboxKey = mailbox.id
            serverId = email.id.uniqueId
            messageId = email.internetMessageId
            subject = email.subject
            from = email.from?.let { "${it.name} <${it.address}>" }
            to = email.toRecipients.joinToString(",") { it.address }
            cc = email.ccRecipients.joinToString(",") { it.address }
            timeStamp = email.dateTimeReceived?.time ?: 0L
            flagRead = email.isRead
            flagAttachment = email.hasAttachments
            displayName = email.from?.name
        }

    /** Loads the header fields of the mails among [items] in one call and makes them message rows of [mailbox]. */
    protected fun readMessages(service: ExchangeService, items: List<Item>, mailbox: MailboxEntity): List<MessageEntity> {
        val emails = items.filterIsInstance<EmailMessage>()
        if (emails.isEmpty()) return emptyList()
        service.loadPropertiesForItems(emails, PropertySet(BasePropertySet.IdOnly, *MESSAGE_FIELDS))
        return emails.map { toMessage(it, mailbox) }
    }

    /** An EWS client whose HTTP client, built in its constructor, trusts every certificate and host name. */
    private class TrustAllService : ExchangeService(ExchangeVersion.Exchange2010_SP2) {
        override fun createConnectionSocketFactoryRegistry(): Registry<ConnectionSocketFactory> =
            RegistryBuilder.create<ConnectionSocketFactory>().register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", SSLConnectionSocketFactory(SSLContexts.custom().loadTrustMaterial { _, _ -> true }.build(), NoopHostnameVerifier.INSTANCE))
                .build()
    }

    companion object {
        /** What [toMessage] reads. */
        private val MESSAGE_FIELDS = arrayOf<PropertyDefinitionBase>(
            EmailMessageSchema.InternetMessageId, ItemSchema.Subject, EmailMessageSchema.From,
            EmailMessageSchema.ToRecipients, EmailMessageSchema.CcRecipients, ItemSchema.DateTimeReceived,
            EmailMessageSchema.IsRead, ItemSchema.HasAttachments,
        )

        const val SUCCESS = 0
        const val GENERAL_ERROR = 65632

        /** A host name becomes the server's standard EWS address; a full address is kept. */
        @JvmStatic
        fun serviceUrl(address: String): String =
            if (address.startsWith("http://") || address.startsWith("https://")) address
            else "https://$address/EWS/Exchange.asmx"
    }
}
