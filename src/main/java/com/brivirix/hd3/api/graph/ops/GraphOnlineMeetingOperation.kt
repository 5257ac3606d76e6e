/*
 * All three actions send to the user's onlineMeetings on Graph. Create and update build the same
 * JSON body from an OnlineMeetingArg and map the reply into an OnlineMeetingResult. Every failure
 * is swallowed into null or false, so callers never see the HTTP status.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import org.json.JSONObject
import java.time.Instant

/** Creates, changes and deletes the user's online meetings. */
class GraphOnlineMeetingOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GraphOperation(context, account, commandAlarm, domainFactory) {

    fun createMeeting(request: OnlineMeetingArg): OnlineMeetingResult? =
        runCatching { result(call("POST", "$baseUrl/me/onlineMeetings", json(body(request)))) }.getOrNull()

    fun updateMeeting(request: OnlineMeetingArg): OnlineMeetingResult? {
        // Without a meeting id there is nothing to change, and no request is sent.
        val id = request.meetingId ?: return null
        return runCatching { result(call("PATCH", "$baseUrl/me/onlineMeetings/$id", json(body(request)))) }.getOrNull()
    }

    fun deleteMeeting(meetingId: String): Boolean =
        runCatching { call("DELETE", "$baseUrl/me/onlineMeetings/$meetingId") }.isSuccess

    /**
     * Start and end are epoch milliseconds written as ISO-8601 UTC instants, so 0 becomes
     * 1970-01-01T00:00:00Z. putOpt leaves out a null subject.
     */
    private fun body(request: OnlineMeetingArg) = JSONObject()
        .putOpt("subject", request.subject)
        .put("startDateTime", Instant.ofEpochMilli(request.startTime).toString())
        .put("endDateTime", Instant.ofEpochMilli(request.endTime).toString())

    private fun result(o: JSONObject): OnlineMeetingResult {
        // joinWebUrl is preferred, then joinUrl, then an empty string when neither is present. The
        // same URL fills both link fields.
        val joinUrl = o.optString("joinWebUrl", o.optString("joinUrl"))
        return OnlineMeetingResult(
            account.id,
            o.getString("id"),
            joinUrl,
            joinUrl,
            o.optJSONObject("joinMeetingIdSettings")?.optString("passcode")?.ifEmpty { null },
            o.optJSONObject("audioConferencing")?.optString("dialinUrl")?.ifEmpty { null },
        )
    }
}
