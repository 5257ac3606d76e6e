/*
 * Loads a message's body from EWS and stores it with a text snippet, marking the message fully
 * loaded. The body's type decides where the text goes: HTML text fills the HTML argument of
 * updateBody, and anything else fills the plain-text one. Any exception is logged and returns
 * GENERAL_ERROR.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageBodyFetchOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema

/** Downloads a message's body from the EWS server into the store and marks the message loaded. */
class EWSBodyFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory), MessageBodyFetchOperation {

    override fun performSync(message: MessageEntity, useFullSync: Boolean): Int {
        return try {
            val body = bindMessage(message, ItemSchema.Body).body
            // A missing body becomes an empty string, stored as plain text with an empty snippet.
            val text = body?.toString().orEmpty()
            val html = body?.bodyType == BodyType.HTML
            val repository = domainFactory.messageRepository
            repository.updateBody(message.id, if (html) text else null, null, if (html) null else text)
            repository.updateFlagLoadedAndSnippet(message.id, LOADED_COMPLETE, snippet(text))
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("body of %d failed: %s", message.id, e.toString())
            GENERAL_ERROR
        }
    }

    /**
     * Tags become spaces, whitespace runs collapse, and the result is trimmed and cut to
     * SNIPPET_LENGTH. "<p>Hi\n there</p>" gives "Hi there".
     */
    private fun snippet(text: String): String =
        text.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(SNIPPET_LENGTH)

    private companion object {
        const val LOADED_COMPLETE = 1
        const val SNIPPET_LENGTH = 200
    }
}
