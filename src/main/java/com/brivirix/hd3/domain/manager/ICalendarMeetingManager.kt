/*
 * Reads meeting data from iCalendar input and sends a meeting response mail. String input yields
 * proposal and behalf details, and raw bytes yield a nullable ICalResult.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.ICalResult
import com.brivirix.hd3.domain.model.MeetingResponseRequest
import com.brivirix.hd3.domain.model.NewTimeProposeAndBehalfInfo

interface ICalendarMeetingManager {
    fun getNewTimeProposeAndBehalfInfoFromICalMeeting(iCalData: String): NewTimeProposeAndBehalfInfo
    /**
     * Tracking flags and sensitivity are raw Int values passed in alongside the request. The call
     * returns nothing.
     */
    fun sendMeetingResponseMail(account: AccountEntity, message: MessageEntity, request: MeetingResponseRequest, trackingFlags: Int, sensitivity: Int, iCalMeetingResponse: Boolean)
    fun parseICalMeetingToICalResult(data: ByteArray): ICalResult?
}
