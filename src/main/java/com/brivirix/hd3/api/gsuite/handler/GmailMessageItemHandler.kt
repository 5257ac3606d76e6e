package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageItemOperation
import com.brivirix.hd3.domain.model.message.FindMessageResult
import org.json.JSONArray
import org.json.JSONObject

/** Whole-label and single-message actions on Gmail, mirrored in the store. */
class GmailMessageItemHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), MessageItemOperation {

    override fun markAllAsRead(mailboxId: Long): Int = run("mark all read") {
        val label = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return@run FAILED
        forEachPage("messages?labelIds=$label&q=is%3Aunread") { ids ->
            call("POST", gmail("messages/batchModify"), json(JSONObject().put("ids", JSONArray(ids)).put("removeLabelIds", JSONArray(listOf("UNREAD")))))
        }
        domainFactory.messageRepository.updateAllMessagesAsRead(mailboxId)
        SUCCESS
    }

    override fun emptyFolderContents(mailboxId: Long, includeSubFolders: Boolean): Int = run("empty label") {
        val label = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return@run FAILED
        forEachPage("messages?labelIds=$label&includeSpamTrash=true") { ids ->
            call("POST", gmail("messages/batchDelete"), json(JSONObject().put("ids", JSONArray(ids))))
        }
        SUCCESS
    }

    /** Gmail keeps no move rule for a conversation: the message alone moves to the label. */
    override fun moveAlways(mailboxToId: Long, messageId: Long): Int = run("move") {
        val message = domainFactory.messageRepository.getViewMessage(messageId) ?: return@run FAILED
        val target = domainFactory.mailboxRepository.getMailbox(mailboxToId) ?: return@run FAILED
        val source = domainFactory.mailboxRepository.getMailbox(message.mailboxKey)
        val change = JSONObject().put("addLabelIds", JSONArray(listOf(target.serverId)))
        source?.serverId?.let { change.put("removeLabelIds", JSONArray(listOf(it))) }
        call("POST", gmail("messages/${message.serverId}/modify"), json(change))
        domainFactory.messageRepository.updateMailboxKey(message, mailboxToId)
        SUCCESS
    }

    override fun addMessageIfFindMessage(accountId: Long, messageId: String): Boolean =
        GmailFindMessageHandler(context, account, commandAlarm, domainFactory).findEmail(messageId) is FindMessageResult.Success

    /** Runs [block] on the message ids of each page of the listing at [path]. */
    private fun forEachPage(path: String, block: (List<String>) -> Unit) {
        var token: String? = null
        do {
            val page = call("GET", gmail(path + (token?.let { "&pageToken=$it" } ?: "")))
            val messages = page.optJSONArray("messages")
            val ids = (0 until (messages?.length() ?: 0)).map { messages!!.getJSONObject(it).getString("id") }
            if (ids.isNotEmpty()) block(ids)
            token = page.optString("nextPageToken").ifEmpty { null }
        } while (token != null)
    }

    private inline fun run(what: String, block: () -> Int): Int = try {
        block()
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("%s failed: %s", what, e.toString())
        FAILED
    }

    private companion object {
        const val SUCCESS = 0
        const val FAILED = 65632
    }
}
