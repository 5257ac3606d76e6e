/*
 * Mutable implementation of OnlineMeetingEntity that holds a meeting's type, request argument,
 * result, retry count and sync flags, with defaults suited to a record not yet stored.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.OnlineMeetingEntity
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OnlineMeetingType

class OnlineMeetingProxy : OnlineMeetingEntity {
    override var rawId: Long = -1L
    override var identity: String = ""
    override var meetingType = OnlineMeetingType.Zoom
    override var meetingInfo: OnlineMeetingResult? = null
    override var meetingArg: OnlineMeetingArg? = null
    override var tryCount: Int = 0
    override var deleteFlag: Boolean = false
    override var dirty: Boolean = false
    override var timestamp: Long = 0L
    override var accountKey: Long = -1L

    /**
     * Uses a strict comparison with 4, so the limit is reached at five attempts: a tryCount of 4
     * gives false and 5 gives true.
     */
    fun isMaximumTryCount(): Boolean {
        return tryCount > 4
    }
}
