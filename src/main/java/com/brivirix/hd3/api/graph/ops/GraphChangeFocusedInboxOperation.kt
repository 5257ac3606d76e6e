/*
 * Sets a message's Focused or Other placement on Microsoft Graph with a PATCH of its
 * inferenceClassification. The message is addressed by the Graph id looked up from its graph meta
 * key. A thrown MSGraphCommonException becomes its status code.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.graph.exception.MSGraphCommonException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.FocusedInboxMoveOption
import org.json.JSONObject

/** Moves a message between the Focused and Other inbox on the server, through its Graph message id. */
class GraphChangeFocusedInboxOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GraphOperation(context, account, commandAlarm, domainFactory) {

    /** 0 when the server took the change, else the HTTP status (or -1 when the message has no Graph id). */
    fun execute(message: MessageEntity, change: FocusedInbox, option: FocusedInboxMoveOption): Int {
        // Without a stored Graph id there is nothing to address, so no request is sent.
        val graphId = domainFactory.graphMetaRepository.findGraphIdItem(message.metaGraphKey) ?: return -1
        // Any value of change other than Focused is sent as "other".
        val classification = if (change == FocusedInbox.Focused) "focused" else "other"
        return try {
            call("PATCH", "$baseUrl/me/messages/$graphId", json(JSONObject().put("inferenceClassification", classification)))
            0
        } catch (e: Exception) {
            // Every failure is logged, and an exception of any other type also yields -1, the same
            // as a missing id.
            LogTimber.tag("GraphChangeFocusedInboxOperation").w(e)
            (e as? MSGraphCommonException)?.code ?: -1
        }
    }
}
