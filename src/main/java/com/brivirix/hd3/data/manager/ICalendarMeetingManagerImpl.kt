/*
 * Handles replies to meeting invitations and turns raw iCalendar meeting data into packed meeting
 * info. A reply request is launched in the background and takes one of two routes. The CalDAV
 * route rewrites the stored iCalendar event with the user's attendance status and PUTs it to the
 * server. The mail route builds a reply message from the message's packed meeting info, saves it
 * to the outbox and starts a sync. For parsing, parseICalMeetingToICalResult packs the first
 * event's fields under short keys (UID, DTSTART, ORGMAIL, MEETING_ICAL_DATA and others), which are
 * the same keys the reply path later reads.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.net.ParseException
import android.text.TextUtils
import com.google.android.mail.common.base.Strings
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.handler.CalDAVAddEventOperation
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.ical.ICalendarHelper
import com.brivirix.hd3.data.ical.VCalendarToMessageCreator
import com.brivirix.hd3.data.model.ICalAttendee
import com.brivirix.hd3.data.model.ICalEvent
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MeetingMessageEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.ICalendarManager
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager
import com.brivirix.hd3.domain.manager.SyncServiceManager
import com.brivirix.hd3.domain.model.ICalResult
import com.brivirix.hd3.domain.model.MeetingInfo
import com.brivirix.hd3.domain.model.MeetingResponseRequest
import com.brivirix.hd3.domain.model.NewTimeProposeAndBehalfInfo
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.repository.EasCommandRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.utils.PackedString
import java.io.ByteArrayInputStream
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fortuna.ical4j.model.parameter.PartStat
import net.fortuna.ical4j.model.property.Attendee

/**
 * Each public reply call returns before any work is done, because the work runs in coroutines this
 * class launches and does not await.
 */
class ICalendarMeetingManagerImpl(private val context: Context,
                                  private val syncServiceManager: SyncServiceManager,
                                  private val domainFactory: DomainFactory) : ICalendarMeetingManager {
    /**
     * Scope on the Default dispatcher, created once; each public reply request is launched here
     * and not awaited.
     */
    private val mainCoroutineScope: CoroutineScope
    /**
     * Both repositories are taken from domainFactory once, at construction, and reused by the
     * CalDAV helpers and the outbox sync step.
     */
    val easCommandRepository: EasCommandRepository
    val mailboxRepository: MailboxRepository

    init {
        mainCoroutineScope = CoroutineScope(Dispatchers.Default)
        easCommandRepository = domainFactory.easCommandRepository
        mailboxRepository = domainFactory.mailboxRepository
    }

    /**
     * Parses the iCalendar text once and reads both the new-time proposal and the on-behalf-of
     * data from that single parsed object.
     */
    override fun getNewTimeProposeAndBehalfInfoFromICalMeeting(iCalData: String): NewTimeProposeAndBehalfInfo {
        val parser = ICalendarHelper.parseICal(iCalData)
        val newTimeProposal = ICalendarHelper.takeNewTimePropose(parser)
        val behalfInfo = ICalendarHelper.takeBehalfOf(parser)

        return NewTimeProposeAndBehalfInfo(newTimeProposal, behalfInfo)
    }

    /**
     * Unpacks the request and launches the real work, so callers get no result and see no errors
     * from sending.
     */
    override fun sendMeetingResponseMail(account: AccountEntity,
                                         message: MessageEntity,
                                         request: MeetingResponseRequest,
                                         trackingFlags: Int,
                                         sensitivity: Int,
                                         iCalMeetingResponse: Boolean) {

        mainCoroutineScope.launch {
            sendMeetingResponseMail(account, message, request.mMeetingMessage, request.mResponse, request.mCmd, trackingFlags, sensitivity, iCalMeetingResponse)
        }
    }

    /**
     * Chooses between uploading the reply to CalDAV and mailing it, based on the flag, account
     * calendar support and whether raw iCalendar data was stored.
     */
    private suspend fun sendMeetingResponseMail(account: AccountEntity,
                                                msg: MessageEntity,
                                                meetingMessage: MeetingMessageEntity,
                                                response: Int,
                                                cmd: Int,
                                                trackingFlags: Int,
                                                sensitivity: Int,
                                                iCalMeetingResponse: Boolean) {
        // msg.meetingInfo is a PackedString, and MEETING_ICAL_DATA holds the value
        // parseMeetingInfo encoded from the original raw bytes.
        val meetingInfo = PackedString(msg.meetingInfo)
        val iCALData = meetingInfo.get("MEETING_ICAL_DATA")
        // All three conditions must hold to take the CalDAV route; otherwise the reply is mailed,
        // even when iCalMeetingResponse is true.
        if (iCalMeetingResponse && account.isSupportCalendar && iCALData != null) {
            // decode reverses MeetingInfo.encode, giving back the iCalendar text that the upload
            // parses.
            val meetingInfoSub = MeetingInfo.decode(iCALData)
            uploadMeetingResponseToCalDAV(account, msg, meetingMessage, response, cmd, meetingInfoSub)
        } else {
            // Only for commands that send the reply now is the meeting message reset with
            // setToInit, before it is later packed into the outgoing mail.
            val bSendResponseNow = MeetingResponseRequest.isSendResponseNow(cmd)
            if (bSendResponseNow) {
                meetingMessage.setToInit()
            }

            sendMeetingResponseMail(context, meetingInfo, meetingMessage, account, response,
                    iCalMeetingResponse, cmd, trackingFlags, sensitivity)
        }
    }

    /**
     * Starts its own IO coroutine and returns at once, so the suspend caller does not wait for the
     * upload.
     */
    private suspend fun uploadMeetingResponseToCalDAV(account: AccountEntity,
                                                      msg: MessageEntity,
                                                      meetingMessage: MeetingMessageEntity,
                                                      response: Int,
                                                      cmd: Int,
                                                      iCALData: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val searchContactManager = domainFactory.createSearchContactsManager()

            val parser: ICalendarManager = domainFactory.iCalendarManager
            // The account address is passed as an empty string when it is null; an event list with
            // no entries makes the whole upload a no-op.
            val events = parser.parseICalendar(iCALData, account.emailAddress ?: "", false)

            val event = events.firstOrNull()
            if (event != null) {
                // Drops the organizer from the attendee list, comparing case-insensitively;
                // because String?.equals treats two nulls as equal, an attendee with no email is
                // also dropped when the organizer email is null.
                val attendees = event.attendeeList?.filter {
                    !it.email.equals(event.organizerEmail, true)
                }

                // Attendees that have an email but no name get a name from the contact search, if
                // a contact is found.
                attendees?.forEach { attendee ->
                    attendee.email?.let {
                        if (attendee.name == null) {
                            val contact = searchContactManager.internalSearchContact(account.emailAddress
                                    ?: "", it)
                            if (contact != null) {
                                attendee.name = contact.name
                            }
                        }
                    }

                    // update meeting response value
                    if (attendee.email.equals(account.emailAddress, true)) {
                        // Maps the reply code to an attendee status: 1 gives 3, 3 gives 4, and 2
                        // or any other value gives 2.
                        val status = when (response) {
                            1 -> 3
                            2 -> 2
                            3 -> 4
                            else -> 2
                        }
                        attendee.attendeeStatus = status
                    }
                }

                // The filtered list replaces the original, so the uploaded event no longer lists
                // the organizer as an attendee; a null list stays null.
                event.attendeeList = attendees
                // A time proposal is sent as a "counter" method and every other reply as a "reply"
                // method.
                if (meetingMessage.isProposeTime) {
                    event.method = "counter"
                } else {
                    event.method = "reply"
                }

                // Serialization receives sequence 0 when the parsed event carried none.
                if (event.sequence == null) {
                    event.sequence = 0
                }

                // For a fake event with exceptions, only the first exception is updated and PUT,
                // and return@launch skips uploading the main event; a fake event with no
                // exceptions falls through to the normal upload.
                if (event.fakeEvent) {
                    if (!event.exceptions.isNullOrEmpty()) {
                        val exception = event.exceptions!![0]

                        // Applies the same organizer filter and status mapping to the exception;
                        // unlike the main path, it does not look up missing names here.
                        val exceptionAttendees = exception.attendeeList?.filter {
                            !it.email.equals(event.organizerEmail, true)
                        }

                        exceptionAttendees?.forEach { attendee ->
                            // update meeting response value
                            if (attendee.email.equals(account.emailAddress, true)) {
                                val status = when (response) {
                                    1 -> 3
                                    2 -> 2
                                    3 -> 4
                                    else -> 2
                                }
                                attendee.attendeeStatus = status
                            }
                        }

                        exception.attendeeList = exceptionAttendees
                        exception.responseComment = meetingMessage.comment

                        val muid = event.uid
                        addExceptionsToCalDAV(account, muid, exception)
                        return@launch
                    }
                }
                // The reply comment is attached here only on the full-event path; the exception
                // path sets it on the exception instead.
                event.responseComment = meetingMessage.comment

                // A null result from easToICalendar means nothing is uploaded and nothing is
                // reported.
                val uploadICalData = parser.easToICalendar(event, account.emailAddress ?: "")
                if (uploadICalData != null) {
                    val muid = event.uid
                    addEventToCalDAV(account, muid, uploadICalData)
                }
            }
        }
    }

    /**
     * Builds a reply message from the packed meeting info, stores it in the outbox and starts a
     * protocol-specific sync, all inside its own IO coroutine.
     */
    private suspend fun sendMeetingResponseMail(context: Context,
                                                meetingInfo: PackedString,
                                                meetingMessage: MeetingMessageEntity,
                                                account: AccountEntity,
                                                response: Int,
                                                iCalMeetingResponse: Boolean,
                                                cmd: Int,
                                                trackingFlags: Int,
                                                sensitivity: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val messageRepo = domainFactory.messageRepository
            domainFactory.easCommandRepository
            val searchContactManager = domainFactory.createSearchContactsManager()

            // The organizer is parsed from ORGMAIL, and anything other than exactly one address
            // ends the reply silently.
            val addresses = Address.parse(meetingInfo.get("ORGMAIL"))
            if (addresses.size != 1) {
                return@launch
            }
            val organizerEmail = addresses[0].address
            var startDateString: String? = meetingMessage.startTime
            var endDateString: String? = meetingMessage.endTime
            val proposeNewTime = meetingMessage.isProposeTime

            // fill up the old information from the message meeting info
            var allDay = false
            val uid = meetingInfo.get("UID")
            val dtStamp = meetingInfo.get("DTSTAMP")
            val dtStart = meetingInfo.get("DTSTART")
            val dtEnd = meetingInfo.get("DTEND")
            val sequenceString = meetingInfo.get("SEQUENCE")
            val rrule = meetingInfo.get("RRULE")
            val duration = meetingInfo.get("DURATION")
            val description = meetingInfo.get("DESCRIPTION")
            val allDayValue = meetingInfo.get("ALLDAY")
            val timezoneString = meetingInfo.get("TZ")

            // Falls back to the original DTSTART/DTEND unless this is a proposal with both
            // proposed times present; for example, a proposal with an empty end time reverts both
            // start and end to the originals.
            if (!proposeNewTime || TextUtils.isEmpty(startDateString) || TextUtils.isEmpty(endDateString)) {
                startDateString = dtStart
                endDateString = dtEnd
            }
            val startDate = DateTimeUtils.parseEmailDateTimeToMillis(startDateString)
            val endDate = DateTimeUtils.parseEmailDateTimeToMillis(endDateString)
            var startTime = startDate
            var endTime = endDate
            // The all-day conversion applies only when ALLDAY is exactly "1". It uses the stored
            // TZ zone when one is present and the device default zone otherwise.
            if (!TextUtils.isEmpty(allDayValue)) {
                if ("1" == allDayValue) {
                    allDay = true
                    val localTimezone = TimeZone.getDefault()
                    var timezone = localTimezone
                    if (!TextUtils.isEmpty(timezoneString)) {
                        try {
                            var ss = TimeZone.getTimeZone(timezoneString)
                            if (ss == null) {
                                ss = localTimezone
                            }
                            timezone = ss
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    startTime = DateTimeUtils.getUtcAllDayCalendarTime(startDate, timezone)
                    endTime = DateTimeUtils.getUtcAllDayCalendarTime(endDate, timezone)
                }
            }
            val newEventLocation = meetingMessage.eventLocation
            val newEventName = meetingMessage.title
            val newComment = meetingMessage.comment

            // 이벤트를 구성하고, 참석자 정보를 매칭해준다.
            val event = ICalEvent()
            // dtend is set only when an end string exists, so an event with neither a proposed nor
            // an original end carries no dtend.
            event.dtstamp = DateTimeUtils.parseEmailDateTimeToMillis(dtStamp)
            event.dtstart = startTime
            if (!TextUtils.isEmpty(endDateString)) {
                event.dtend = endTime
            }

            // Optional fields are copied only when non-empty, leaving the event's defaults for
            // anything missing.
            if (!TextUtils.isEmpty(sequenceString)) {
                event.sequence = sequenceString
            }

            if (allDay) {
                event.isAllDay = true
            }

            if (!TextUtils.isEmpty(rrule)) {
                event.rule = rrule
            }

            if (!TextUtils.isEmpty(duration)) {
                event.duration = duration
            }

            if (!TextUtils.isEmpty(description)) {
                event.description = description
            }

            // A proposal also carries the original start and end, so the reply holds both the old
            // times and the suggested ones.
            if (proposeNewTime) {
                if (!TextUtils.isEmpty(dtStart)) {
                    event.originalDtStart = DateTimeUtils.parseEmailDateTimeToMillis(dtStart)
                }
                if (!TextUtils.isEmpty(dtEnd)) {
                    event.originalDtEnd = DateTimeUtils.parseEmailDateTimeToMillis(dtEnd)
                }
            }

            // Edited values win over the stored LOC and TITLE, but only a null falls back; an
            // empty edited string is kept as is.
            val eventLocation = if (newEventLocation != null) newEventLocation else meetingInfo.get("LOC")
            event.location = eventLocation
            val title = if (newEventName != null) newEventName else meetingInfo.get("TITLE")
            event.title = title
            event.organizer = organizerEmail

            val attendees = ArrayList<ICalAttendee>()

            // The attendee list always has exactly two entries: the account user with relationShip
            // 1 and the organizer with relationShip 2.
            val me = ICalAttendee()
            me.relationShip = 1
            me.emailAddress = account.emailAddress
            me.name = account.displayName

            attendees.add(me)


            // The contact search is keyed by account address and organizer email; with no match,
            // the organizer entry has no name.
            val contact = searchContactManager.internalSearchContact(account.emailAddress
                    ?: "", organizerEmail!!)
            val organizer = ICalAttendee()
            organizer.relationShip = 2
            organizer.emailAddress = organizerEmail
            organizer.name = if (contact != null) contact.name else null

            attendees.add(organizer)


            event.attendees = attendees

            val to1 = meetingMessage.toAddresses
            val cc1 = meetingMessage.ccAddresses
            val bcc1 = meetingMessage.bccAddresses
            // Reply code to message flag: 1 gives 64, 3 gives 128, and 2 or any other value gives
            // 256. These are the same values parseMeetingResponseFlags returns for accepted,
            // declined and tentative.
            val flag: Int = when (response) {
                1 -> 64
                2 -> 256
                3 -> 128
                else -> 256
            }

            val creator = VCalendarToMessageCreator(domainFactory)
            // The stored UID is passed so the generated reply refers to the same meeting; a null
            // message skips saving and syncing entirely.
            val outgoingMsg = creator.createMessageForEntity(event, flag, true,
                    meetingInfo.get("UID"),
                    account, null, newComment)
            if (outgoingMsg != null) {
                // With a non-empty comment, the body becomes the comment alone for
                // send-with-comment commands; otherwise CRLFs in the generated text become "\n".
                // In both cases the HTML part is dropped, and without a comment the body is left
                // as built.
                if (!TextUtils.isEmpty(newComment)) {
                    if (MeetingResponseRequest.isSendResponseWithComment(cmd)) {
                        outgoingMsg.text = newComment
                        outgoingMsg.html = null
                    } else {
                        outgoingMsg.text = Strings.replaceCRLF(outgoingMsg.text, "\n")
                        outgoingMsg.html = null
                    }
                }

                // Recipients from the meeting message replace the generated ones only when
                // non-empty.
                if (!cc1.isNullOrEmpty()) {
                    outgoingMsg.cc = cc1
                }

                if (!bcc1.isNullOrEmpty()) {
                    outgoingMsg.bcc = bcc1
                }

                if (!to1.isNullOrEmpty()) {
                    outgoingMsg.to = to1
                }

                // The current meeting message state travels with the outgoing mail in packed form.
                outgoingMsg.newMeetingInfo = meetingMessage.pack()
                outgoingMsg.flagsTracking = trackingFlags
                outgoingMsg.sensitivity = sensitivity

                // queue the response in the outbox, creating the outbox if it does not exist yet
                val mailboxRepo = domainFactory.mailboxRepository
                // findMailboxOfType returns -1 when the account has no mailbox of type 4, so a
                // system mailbox of that type is created and saved, and its returned id is used.
                var outboxId = mailboxRepo.findMailboxOfType(account.id, 4)
                if (outboxId == -1L) {
                    val outbox = mailboxRepo.newSystemMailbox(account.id, 4)
                    outboxId = mailboxRepo.save(outbox)
                }
                outgoingMsg.mailboxKey = outboxId
                outgoingMsg.accountKey = account.id

                // The message is saved before the sync command is queued, so the sync finds it in
                // the outbox.
                messageRepo.save(outgoingMsg)

                val tag = "meetingResponse"

                LogTimber.tag(tag, account.id).d("send message requested. outbox id = %d", outboxId)

                // Queues a user-triggered sync of the outbox, then kicks the pending sync that
                // matches the account protocol.
                easCommandRepository.enqueue(outboxId, account.id, 4, "SYNC_FROM_USER")

                if (account.isPersonalProtocolType) {
                    syncServiceManager.syncImapPending(account, false)
                } else {
                    syncServiceManager.syncPending(account)
                }
            }
        }
    }

    /**
     * 예외 이벤트를 put 요청을 통해 CalDAV 에 추가하는 메소드.
     * Add an exception event using put request to the CalDAV.
     */
    private suspend fun addExceptionsToCalDAV(account: AccountEntity,
                                              uid: String,
                                              iCalEasEvent: ICalEasEvent,
                                              isOnlyException: Boolean = false) {
        // The fixed clientId tags the request, and the result is trusted only if the same id comes
        // back.
        val clientId = "icalDataForPutRequest"
        // isOnlyException is passed through unchanged; the only caller here uses the default
        // false.
        val iCalAdder = CalDAVAddEventOperation(context, account, domainFactory, uid, isOnlyException)
        val value = iCalAdder.addExceptionEvent(clientId, iCalEasEvent)
        // A null result or a different clientId ends the call with no sync and no log.
        if (value != null && value.clientId == clientId) {
            val mailboxId = value.mailBoxId
            // Resolves the mailbox from the result's id; when that id is null, or getMailbox finds
            // nothing for it, the account's mailbox of type 65 is used instead.
            var mailbox = if (mailboxId != null) {
                mailboxRepository.getMailbox(mailboxId)
            } else {
                null
            } ?: kotlin.run {
                val folderId = mailboxRepository.findMailboxOfType(account.id, 65)
                mailboxRepository.getMailbox(folderId)
            }

            if (mailbox != null) {
                // The mailbox is only handed to enqueueIfNeed, so whether a command is really
                // queued is decided there.
                easCommandRepository.enqueueIfNeed(mailbox)
            }

            // A sync engine entry point is created per call for this account and asked to run its
            // pending work.
            val factory = domainFactory.syncEngineEntryPointFactory
            val entryPointer = factory.create(account)

            entryPointer.syncPending(null, 2)

            val tag = "meetingResponse"

            LogTimber.tag(tag).d("iCalData put add request result: uid: ${value.uid}, scheduleTag: ${value.scheduleTag}")
        }
    }

    /**
     * iCalendar 데이터를 put 요청을 통해 CalDAV 에 추가하는 메소드.
     * Add the given iCalendar data using put request to the CalDAV.
     *
     * @param uid uid for new event
     */
    suspend fun addEventToCalDAV(account: AccountEntity, uid: String, uploadICalData: String) {
        // Follows the same steps as addExceptionsToCalDAV, but PUTs full iCalendar text through
        // addEvent instead of an exception object.
        val clientId = "icalDataForPutRequest"
        val iCalAdder = CalDAVAddEventOperation(context, account, domainFactory, uid)
        val value = iCalAdder.addEvent(clientId, uploadICalData)
        // A null result or a different clientId ends the call with no sync and no log.
        if (value != null && value.clientId == clientId) {
            val mailboxId = value.mailBoxId
            // Uses the result's mailbox id when it resolves, otherwise the account's mailbox of
            // type 65.
            var mailbox = if (mailboxId != null) {
                mailboxRepository.getMailbox(mailboxId)
            } else {
                null
            } ?: kotlin.run {
                val folderId = mailboxRepository.findMailboxOfType(account.id, 65)
                mailboxRepository.getMailbox(folderId)
            }

            if (mailbox != null) {
                easCommandRepository.enqueueIfNeed(mailbox)
            }

            val factory = domainFactory.syncEngineEntryPointFactory
            val entryPointer = factory.create(account)

            entryPointer.syncPending(null, 2)

            val tag = "meetingResponse"

            LogTimber.tag(tag).d("iCalData put request result uid: %s", value.uid)
        }
    }

    /**
     * Returns null when the data holds no events; otherwise wraps the packed info of the first
     * event with the iCalendar method.
     */
    override fun parseICalMeetingToICalResult(data: ByteArray): ICalResult? {
        val result = ICalendarHelper.loadFile(domainFactory, context, ByteArrayInputStream(data), false)
        if (result.events.size > 0) {
            val vEvent = result.events[0]
            val meetingInfo = parseMeetingInfo(vEvent, result.method, data)
            val iCalResult = ICalResult(MeetingInfo(meetingInfo))
            iCalResult.method = result.method

            // 응답메일인 경우 최소한 하나의 Attendee 의 파트스태터스를 확인하여 어떻게 응답했는지에 대하여 확인합니다.
            if (!TextUtils.isEmpty(result.method)
                    && (result.method.equals("reply", true)
                            || result.method.equals("counter", true))) {
                val actionKey = parseMeetingResponseFlags(vEvent!!)
                if (actionKey > 0) {
                    iCalResult.flags = actionKey
                } else {
                    iCalResult.meetingInfo = null
                }
            }

            return iCalResult
        }
        return null
    }

    /**
     * Walks the ATTENDEE properties in order and returns the flag of the first recognised
     * PARTSTAT: accepted gives 64, declined 128 and tentative 256. Attendees with a missing or
     * other value are skipped, and -1 means none matched.
     */
    private fun parseMeetingResponseFlags(event: ICalendarHelper.VEventParser): Int {
        val eventData = event.rawData
        val properties = eventData.properties
        val attendees = properties.getProperties<Attendee>("ATTENDEE")

        // 현재는 미팅 응답 메일이 하나의 Attendee 만 가진다고 가정하겠습니다.
        for (p in attendees) {
            try {
                val attendee = p as Attendee
                val partStat: PartStat? = attendee.getParameter<PartStat>("PARTSTAT")
                val value = partStat?.value
                if (value != null) {
                    if (value.equals("accepted", ignoreCase = true)) {
                        return 64
                    } else if (value.equals("declined", ignoreCase = true)) {
                        return 128
                    } else if (value.equals("tentative", ignoreCase = true)) {
                        return 256
                    }
                }
            } catch (ignored: ParseException) {
                // A parse error on one attendee is logged, and the loop goes on to the next
                // attendee.
                val tag = "ICalendarParserManager"
                LogTimber.tag(tag).e("MeetingResponse Parsing Error", ignored.message)
            }
        }
        return -1
    }

    /**
     * Packs one event into a PackedString under the keys the reply path reads; a null event, or a
     * start or end time with an empty zone ID, yields null.
     */
    private fun parseMeetingInfo(vEvent: ICalendarHelper.VEventParser?, method: String?, rawData: ByteArray): String? {
        vEvent ?: return null
        var isProposalICal = false
        if (method.equals("counter", true)) {
            isProposalICal = true
        }

        val builder = PackedString.Builder()

        val isAllDay: Long = vEvent.isAllDay.toLong()
        builder.put("ALLDAY", isAllDay.toString())

        val gmtTimeZone = TimeZone.getTimeZone("UTC")

        // DTSTART is written only when both the start time and the start zone are present. It is
        // formatted in UTC, while the original zone ID is kept under TZ for the all-day
        // conversion.
        if (vEvent.dtStart != null && vEvent.startTimeZoneId != null) {
            val startTime = vEvent.dtStart
            val timeZone = vEvent.startTimeZoneId
            if (TextUtils.isEmpty(timeZone)) {
                return null
            }
            val dateTime = ICalendarHelper.millisToDateTime3339(startTime!!, gmtTimeZone, true)
            builder.put("DTSTART", dateTime)
            builder.put("TZ", timeZone)

            // DTSTAMP first receives the current time; a second DTSTAMP put follows further on
            // when the event carries its own stamp.
            val dtStamp = ICalendarHelper.millisToDateTime3339(System.currentTimeMillis(), gmtTimeZone, true)
            builder.put("DTSTAMP", dtStamp)
        }

        // A dtEndTime of 0 means no end, so DTEND is omitted; the end zone is checked for
        // emptiness but not stored.
        if (vEvent.dtEndTime != 0L) {
            val endTime = vEvent.dtEndTime
            val timeZone = vEvent.endTimeZoneId
            if (TextUtils.isEmpty(timeZone)) {
                return null
            }
            val dateTime = ICalendarHelper.millisToDateTime3339(endTime, gmtTimeZone, true)
            builder.put("DTEND", dateTime)
        }

        if (vEvent.eventLocation != null) {
            builder.put("LOC", vEvent.eventLocation)
        }

        if (vEvent.organizerEmail != null) {
            builder.put("ORGMAIL", vEvent.organizerEmail.address)
        }

        if (!TextUtils.isEmpty(vEvent.uid)) {
            builder.put("UID", vEvent.uid)
        }

        // SEQUENCE is always present, defaulting to "0".
        if (vEvent.sequence != null) {
            builder.put("SEQUENCE", vEvent.sequence)
        } else {
            builder.put("SEQUENCE", "0")
        }

        if (!TextUtils.isEmpty(vEvent.dtStamp)) {
            builder.put("DTSTAMP", vEvent.dtStamp)
        }

        // The recurrence id is stored under RULEID, separately from RRULE.
        if (!TextUtils.isEmpty(vEvent.recurrenceId)) {
            builder.put("RULEID", vEvent.recurrenceId)
        }

        var hasRecurrence = false
        if (!vEvent.rrule.isNullOrEmpty()) {
            builder.put("RRULE", vEvent.rrule)
            hasRecurrence = true
        }

        if (vEvent.title != null) {
            builder.put("TITLE", vEvent.title)
        }

        if (vEvent.duration != null) {
            builder.put("DURATION", vEvent.duration)
        }

        // RESPONSE is always "true" for packed info built here.
        builder.put("RESPONSE", "true")

        val disallowNewTimeProposal = ICalendarHelper.isDisallowNewTimeProposal(vEvent.rawData)
        MeetingInfo.putAttendeeInfoTo(builder, "ATDREQ", vEvent.requiredAttendees)
        MeetingInfo.putAttendeeInfoTo(builder, "ATDOPT", vEvent.optionalAttendees)
        MeetingInfo.putAttendeeInfoTo(builder, "ATDRES", vEvent.resourceAttendees)

        if (vEvent.comment != null) {
            builder.put("COMMENT", vEvent.comment)
        }

        if (method != null) {
            builder.put("METHOD", method)
        }
        // Recurring events always forbid new-time proposals; otherwise the event's own setting is
        // used.
        if (hasRecurrence) {
            builder.put("DISNTP", "true")
        } else {
            builder.put("DISNTP", disallowNewTimeProposal.toString())
        }

        val newTimeProposeValues = ICalendarHelper.takeNewTimePropose(vEvent.rawData)
        val behalfInfo = ICalendarHelper.takeBehalfOf(vEvent.rawData)

        // -1 marks a missing proposal. With both values positive, they are stored as millisecond
        // strings. A counter without proposal data instead copies the formatted DTSTART and DTEND,
        // so the NPT values then hold date-time strings rather than milliseconds.
        var nptStart = -1L
        var nptEnd = -1L
        if (newTimeProposeValues != null) {
            nptStart = newTimeProposeValues[0]
            nptEnd = newTimeProposeValues[1]
        }

        if (nptStart > 0 && nptEnd > 0) {
            LogTimber.v("!!! new time proposed: %d ~ %d", nptStart, nptEnd)
            builder.put("NPTSTART", nptStart.toString())
            builder.put("NPTEND", nptEnd.toString())
        } else if (isProposalICal) {
            LogTimber.v("!!! new time proposed: %d ~ %d", nptStart, nptEnd)
            val startTime = builder.get("DTSTART")
            builder.put("NPTSTART", startTime)
            val endTime = builder.get("DTEND")
            builder.put("NPTEND", endTime)
        }

        // Behalf data is stored only when exactly two values come back: the first under BESB and
        // the second under BEOGR.
        if (behalfInfo != null && behalfInfo.size == 2) {
            LogTimber.v("!!! behalf info %s, %s", behalfInfo[0], behalfInfo[1])
            builder.put("BESB", behalfInfo[0])
            builder.put("BEOGR", behalfInfo[1])
        }

        // The raw bytes are encoded under MEETING_ICAL_DATA, which the reply path decodes for the
        // CalDAV upload.
        builder.put("MEETING_ICAL_DATA", MeetingInfo.encode(rawData))
        return builder.toString()
    }

}
