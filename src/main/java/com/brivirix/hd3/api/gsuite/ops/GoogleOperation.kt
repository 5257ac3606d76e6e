package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.api.base.ops.RestOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.util.Base64

/**
 * A call to Google's REST APIs (Gmail, Drive), written over okhttp: the callers use none of
 * Google's client types. The OAuth access token is the receive host auth's password.
 */
abstract class GoogleOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    RestOperation(context, account, commandAlarm, domainFactory) {

    override fun accessToken(): String? =
        domainFactory.accountRepository.getOrCreateHostAuthRecv(account)?.password?.toInsecureString()

    /** The address of a Gmail API resource of the signed-in user. */
    protected fun gmail(path: String): String = "$baseUrl/gmail/v1/users/me/$path"

    /** Writes a Gmail message's MIME source, as the server gives it, to [file]. */
    protected fun writeRaw(serverId: String?, file: IFile) {
        val raw = call("GET", gmail("messages/$serverId?format=raw")).getString("raw")
        file.newBufferedOutputStream().use { it.write(Base64.getUrlDecoder().decode(raw)) }
    }

    /** A Gmail message's envelope, read from its metadata, as a message row of [mailbox] (not saved yet). */
    protected fun readMessage(serverId: String, mailbox: MailboxEntity): MessageEntity {
        val item = call("GET", gmail("messages/$serverId?format=metadata"))
        val headers = item.optJSONObject("payload")?.optJSONArray("headers")
        fun header(name: String): String? = (0 until (headers?.length() ?: 0)).map { headers!!.getJSONObject(it) }
            .firstOrNull { it.optString("name").equals(name, ignoreCase = true) }?.optString("value")
        val labels = item.optJSONArray("labelIds")
        val unread = (0 until (labels?.length() ?: 0)).any { labels!!.getString(it) == "UNREAD" }
        return domainFactory.initSyncRepository.createEmptyMessage().apply {
            accountKey = account.id
            mailboxKey = mailbox.id
            this.serverId = serverId
            messageId = header("Message-ID")
            subject = header("Subject")
            from = header("From")
            to = header("To")
            cc = header("Cc")
            timeStamp = item.optString("internalDate").toLongOrNull() ?: 0L
            flagRead = !unread
        }
    }

    companion object {
        @JvmStatic
        var baseUrl: String = System.getProperty("rendavan.google.url", "https://www.googleapis.com")
    }
}
