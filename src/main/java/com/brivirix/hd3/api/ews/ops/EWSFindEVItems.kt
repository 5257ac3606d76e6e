/*
 * Reads the body of a stored vault shortcut from the server and pulls the two vault parameters out
 * of the link in it. parameter does the matching, and getMessage turns two hits into an
 * EnterpriseVaultMessageItem or any miss or failure into null.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.EnterpriseVaultMessageItem
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import java.net.URLDecoder

/**
 * Finds where an Enterprise Vault shortcut's archived message lives: the shortcut's body links to the
 * vault copy with its "VaultId" and "SavesetId".
 */
class EWSFindEVItems(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    fun getMessage(message: MessageEntity, mailbox: MailboxEntity): EnterpriseVaultMessageItem? {
        return try {
            // Only the body is requested; an item without a body gives null.
            val body = bindMessage(message, ItemSchema.Body).body?.toString() ?: return null
            // Both parameters must be present; if either is missing the result is null.
            val archiveId = parameter(body, "VaultId") ?: return null
            val savesetId = parameter(body, "SavesetId") ?: return null
            EnterpriseVaultMessageItem(archiveId, savesetId)
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("vault shortcut %d failed: %s", message.id, e.toString())
            null
        }
    }

    /**
     * HTML bodies escape & as &amp;, so that escape is undone before matching. A value starts
     * after ?, & or ; plus the name, with case ignored. It ends at &, a quote, an angle bracket or
     * whitespace, and is then URL-decoded as UTF-8. For a link ending in
     * ?VaultId=A1%20B&amp;SavesetId=77 the values are "A1 B" and "77". Only the first match
     * counts.
     */
    private fun parameter(body: String, name: String): String? =
        Regex("[?&;]$name=([^&\"'<>\\s]+)", RegexOption.IGNORE_CASE).find(body.replace("&amp;", "&"))
            ?.groupValues?.get(1)?.let { URLDecoder.decode(it, Charsets.UTF_8) }
}
