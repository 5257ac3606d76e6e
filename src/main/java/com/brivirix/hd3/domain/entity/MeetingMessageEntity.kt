/*
 * Read-only view of a meeting response's extra details. setToInit drops the comment and the
 * proposed time, and pack turns all details into one string for storage.
 */
package com.brivirix.hd3.domain.entity

/** What a meeting response says besides the reply itself: comment, proposed time, and the invitation's details. */
interface MeetingMessageEntity {
    val comment: String?
    val startTime: String?
    val endTime: String?
    val isProposeTime: Boolean
    val eventLocation: String?
    val title: String?
    val toAddresses: String?
    val ccAddresses: String?
    val bccAddresses: String?

    /** Drops the comment and the proposed time. */
    fun setToInit()

    /** The response details as one stored string. */
    fun pack(): String
}
