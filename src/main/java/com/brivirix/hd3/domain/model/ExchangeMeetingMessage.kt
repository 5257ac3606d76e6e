/*
 * Collects a meeting response: the copy constructor takes the subject and recipients from the
 * invitation, callers set the response, comment and a proposed time, and pack writes the result as
 * JSON.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.MeetingMessageEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import org.json.JSONObject

/** What a meeting response says: to whom, the reply, a comment, and a proposed new time. */
class ExchangeMeetingMessage() : MeetingMessageEntity {
    override var toAddresses: String? = null
    /** Whom the response goes to: [toAddresses], the invitation's To until a caller sets it. */
    var to: String?
        get() = toAddresses
        set(value) {
            toAddresses = value
        }
    override var ccAddresses: String? = null
    override var bccAddresses: String? = null
    override var title: String? = null
    override var eventLocation: String? = null
    override var comment: String? = null
    override var startTime: String? = null
    override var endTime: String? = null
    /**
     * An integer response code, 0 until set; pack always writes it, even when it is 0.
     */
    var response: Int = 0

    /** Taken from the invitation being answered. */
    constructor(message: MessageEntity) : this() {
        title = message.subject
        toAddresses = message.to
        ccAddresses = message.cc
        bccAddresses = message.bcc
    }

    /**
     * Both ends are needed: a start without an end is not a proposal.
     */
    override val isProposeTime: Boolean
        get() = !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()

    /** Drops the comment and the proposed time, for a response sent without them. */
    override fun setToInit() {
        comment = null
        startTime = null
        endTime = null
    }

    /**
     * Only to, title, location, comment, the two times and response are packed; cc and bcc are
     * left out, and putOpt skips null values.
     */
    override fun pack(): String = JSONObject()
        .putOpt("to", to)
        .putOpt("title", title)
        .putOpt("location", eventLocation)
        .putOpt("comment", comment)
        .putOpt("startTime", startTime)
        .putOpt("endTime", endTime)
        .put("response", response)
        .toString()
}
