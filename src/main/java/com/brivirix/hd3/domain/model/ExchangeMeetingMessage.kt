package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.MessageEntity
import org.json.JSONObject

/** What a meeting response says: to whom, the reply, a comment, and a proposed new time. */
class ExchangeMeetingMessage() {
    var to: String? = null
    var toAddresses: String? = null
    var ccAddresses: String? = null
    var bccAddresses: String? = null
    var title: String? = null
    var eventLocation: String? = null
    var comment: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var response: Int = 0

    /** Taken from the invitation being answered. */
    constructor(message: MessageEntity) : this() {
        title = message.subject
        toAddresses = message.to
        ccAddresses = message.cc
        bccAddresses = message.bcc
    }

    val isProposeTime: Boolean
        get() = !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()

    /** Drops the comment and the proposed time, for a response sent without them. */
    fun setToInit() {
        comment = null
        startTime = null
        endTime = null
    }

    fun pack(): String = JSONObject()
        .putOpt("to", to)
        .putOpt("title", title)
        .putOpt("location", eventLocation)
        .putOpt("comment", comment)
        .putOpt("startTime", startTime)
        .putOpt("endTime", endTime)
        .put("response", response)
        .toString()
}
