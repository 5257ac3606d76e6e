/*
 * Converts online meeting records between OnlineMeetingEntity and the generated OnlineMeeting row.
 * toEntity stores the meeting type as an ordinal and the request and result as JSON, and
 * onlineMeetingMapper reverses each step into an OnlineMeetingProxy.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.OnlineMeeting
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.OnlineMeetingProxy
import com.brivirix.hd3.domain.entity.OnlineMeetingEntity
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OnlineMeetingType

/**
 * Argument order matches the OnlineMeeting row and onlineMeetingMapper's parameters. meetingInfo
 * goes into the result column and meetingArg into the request column.
 */
fun OnlineMeetingEntity.toEntity(): OnlineMeeting {
    return OnlineMeeting(
        rawId,
        identity,
        meetingType.ordinal.toLong(),
        meetingInfo?.toJson(),
        meetingArg?.toJson(),
        tryCount.toLong(),
        dirty.toLong(),
        timestamp,
        deleteFlag.toLong(),
        accountKey,
    )
}

fun onlineMeetingMapper(
    _id: Long,
    identify: String?,
    meetingType: Long,
    meetingResult: String?,
    meetingRequest: String?,
    tryCount: Long,
    dirty: Long,
    timestamp: Long,
    deleteFlag: Long,
    accountKey: Long
): com.brivirix.hd3.domain.entity.OnlineMeetingEntity {
    return OnlineMeetingProxy().apply {
        this.rawId = _id
        this.identity = identify ?: ""
        // The stored ordinal indexes OnlineMeetingType.values() directly. A value outside 0 until
        // the constant count throws ArrayIndexOutOfBoundsException, and reordering the enum
        // changes what old rows mean.
        this.meetingType = OnlineMeetingType.values()[meetingType.toInt()]
        this.meetingArg = OnlineMeetingArg.create(meetingRequest)
        this.meetingInfo = OnlineMeetingResult.create(meetingResult)
        this.tryCount = tryCount.toInt()
        this.dirty = dirty.toBoolean()
        this.timestamp = timestamp
        this.deleteFlag = deleteFlag.toBoolean()
        this.accountKey = accountKey
    }
}
