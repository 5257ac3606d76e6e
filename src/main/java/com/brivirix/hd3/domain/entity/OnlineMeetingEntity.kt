/*
 * Mutable record of one online meeting, keyed by rawId and accountKey: its type, a nullable
 * argument and result, and tryCount, deleteFlag, dirty and timestamp.
 */
package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OnlineMeetingType

interface OnlineMeetingEntity {
    var rawId: Long
    var identity: String
    var meetingType: OnlineMeetingType
    var meetingInfo: OnlineMeetingResult?
    var meetingArg: OnlineMeetingArg?
    var tryCount: Int
    var deleteFlag: Boolean
    var dirty: Boolean
    var timestamp: Long
    var accountKey: Long
}
