/*
 * Detects a calendar invitation, reply or cancellation carried as an attachment of a multipart
 * message and turns it into a MeetingRequest. perform first checks the lowercased message content
 * type and that attachments exist. It then takes the first text/calendar attachment whose method
 * is recognised, with flag 4 for request, 8 for cancel and 0 for reply or counter.
 * createMeetingRequest parses that part with ICalendarHelper, requires exactly one event and packs
 * the event's details into a PackedString through parseMeetingInfo. For reply or counter it ORs in
 * a response flag read from the attendee status, and exceptions raised while parsing are caught
 * and turn into a null result.
 */
package com.brivirix.hd3.data.message;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.ical.ICalendarHelper;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.model.MeetingRequest;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import com.brivirix.hd3.utils.PackedString;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import kotlin.Pair;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.property.Attendee;

import org.apache.commons.io.IOUtils;

public class MeetingRequestHandler {
    private static final String TAG = "MeetingRequestHandler";
    private final String contentType;
    private final ArrayList<Part> attachments;
    private final Context context;
    private final DomainFactory domainFactory;

    /**
     * The content type is lowercased once here so the substring checks in isMeetingMail match
     * regardless of case; a null type stays null and is treated as not a meeting.
     */
    public MeetingRequestHandler(DomainFactory domainFactory, Context context, String contentType, ArrayList<Part> attachments) {
        if (contentType != null) {
            contentType = contentType.toLowerCase();
        }
        this.domainFactory = domainFactory;
        this.context = context;
        this.contentType = contentType;
        this.attachments = attachments;
    }

    /**
     * The order is: cheap content-type check, then the attachment scan, then the costly calendar
     * parse, with null returned as soon as any step finds nothing.
     */
    public MeetingRequest perform() {
        if (!isMeetingMail()) {
            return null;
        }

        Pair<Part, Integer> meetingPart = findMeetingPart(attachments);
        if (meetingPart == null) {
            return null;
        }

        return createMeetingRequest(meetingPart.getFirst(), meetingPart.getSecond());
    }

    /**
     * flags arrives from findMeetingPart and may be extended with a response flag. The input
     * stream is closed in the finally block, including on the early returns.
     */
    private MeetingRequest createMeetingRequest(Part meetingPart, int flags) {
        InputStream in = null;
        try {
            Body body = meetingPart.getBody();
            if (body == null) {
                return null;
            }
            in = body.getInputStream();
            ICalendarHelper.Result scan = ICalendarHelper.loadFile(domainFactory, context, in, false);
            if (scan == null) {
                return null;
            }
            if (scan.events.size() != 1) {
                // limit one event only
                return null;
            }

            ICalendarHelper.VEventParser event = scan.events.get(0);

            PackedString meetingInfo = parseMeetingInfo(event);

            // For a reply or counter, a positive attendee status is ORed into the flags; for
            // example, a reply whose attendee ACCEPTED gives 0 | 64 = 64. With no usable status
            // the request is still returned, but without meeting info.
            int meetingFlags = flags;
            if (!TextUtils.isEmpty(scan.method)) {
                if (scan.method.equalsIgnoreCase("reply")
                        || scan.method.equalsIgnoreCase("counter")) {
                    int responseFlags = parseMeetingResponseFlags(event);
                    if (responseFlags > 0) {
                        meetingFlags |= responseFlags;
                    } else {
                        meetingInfo = null;
                    }
                }
            }

            return new MeetingRequest(meetingPart, meetingInfo, meetingFlags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Scans attendees in order and returns the flag of the first one with a known PARTSTAT:
     * accepted 64, declined 128 or tentative 256. Attendees with any other status, or whose
     * parameter lookup throws, are skipped, and -1 means none matched.
     */
    private int parseMeetingResponseFlags(ICalendarHelper.VEventParser event) {
        VEvent eventData = event.getRawData();
        PropertyList properties = eventData.getProperties();
        List<Attendee> attendees = properties.getProperties(Property.ATTENDEE);
        for (Attendee attendee : attendees) {
            try {
                Parameter statusParam = attendee.getParameter(Parameter.PARTSTAT);
                if (statusParam != null && statusParam.getValue() != null) {
                    String status = statusParam.getValue();
                    if (status.equalsIgnoreCase(PartStat.ACCEPTED.getValue())) {
                        return 64;
                    } else if (status.equalsIgnoreCase(PartStat.DECLINED.getValue())) {
                        return 128;
                    } else if (status.equalsIgnoreCase(PartStat.TENTATIVE.getValue())) {
                        return 256;
                    }
                }
            } catch (Exception ignore) {

            }
        }
        return -1;
    }

    /**
     * Collects the event's fields as key/value pairs in a PackedString. Times are formatted
     * against UTC. An end time without an end time-zone id makes the whole result null, while a
     * start time without a time-zone id is simply left out.
     */
    private PackedString parseMeetingInfo(ICalendarHelper.VEventParser vEvent) {
        if (vEvent == null) {
            return null;
        }

        PackedString.Builder builder = new PackedString.Builder();
        boolean isAllDay = vEvent.isAllDay();
        builder.put("ALLDAY", String.valueOf(isAllDay ? 1 : 0));

        TimeZone utc = TimeZone.getTimeZone("UTC");

        if (vEvent.getDtStart() > 0 && !TextUtils.isEmpty(vEvent.getStartTimeZoneId())) {
            long start = vEvent.getDtStart();
            String startTimeZoneId = vEvent.getStartTimeZoneId();

            if (TextUtils.isEmpty(startTimeZoneId)) {
                return null;
            }

            String dtStart = ICalendarHelper.millisToDateTime3339(start, utc, true);

            builder.put("DTSTART", dtStart);


            builder.put("TZ", startTimeZoneId);

            // DTSTAMP is first set to the current time and is put again below when the event
            // carries its own stamp.
            String dtStamp =
                    ICalendarHelper.millisToDateTime3339(System.currentTimeMillis(), utc, true);

            builder.put("DTSTAMP", dtStamp);
        }

        if (vEvent.getDtEndTime() > 0) {
            long end = vEvent.getDtEndTime();
            String endTimeZoneId = vEvent.getEndTimeZoneId();
            if (TextUtils.isEmpty(endTimeZoneId)) {
                return null;
            }

            String dtEnd = ICalendarHelper.millisToDateTime3339(end, utc, true);
            builder.put("DTEND", dtEnd);
        }

        if (!TextUtils.isEmpty(vEvent.getEventLocation())) {
            builder.put("LOC", vEvent.getEventLocation());
        }

        if (vEvent.getOrganizerEmail() != null) {
            builder.put("ORGMAIL", vEvent.getOrganizerEmail().getAddress());
        }

        if (!TextUtils.isEmpty(vEvent.getUid())) {
            builder.put("UID", vEvent.getUid());
        }

        if (!TextUtils.isEmpty(vEvent.getDtStamp())) {
            builder.put("DTSTAMP", vEvent.getDtStamp());
        }

        if (!TextUtils.isEmpty(vEvent.getRecurrenceId())) {
            builder.put("RULEID", vEvent.getRecurrenceId());
        }

        boolean isRecurrence = false;
        if (!TextUtils.isEmpty(vEvent.getRrule())) {
            builder.put("RRULE", vEvent.getRrule());
            isRecurrence = true;
        }

        if (!TextUtils.isEmpty(vEvent.getTitle())) {
            builder.put("TITLE", vEvent.getTitle());
        }

        if (!TextUtils.isEmpty(vEvent.getDuration())) {
            builder.put("DURATION", vEvent.getDuration());
        }

        // RESPONSE is always written as true. DISNTP comes from the event's own setting unless an
        // RRULE is present, in which case it is forced to true.
        builder.put("RESPONSE", "true");
        boolean disallowNewTimeProposal = ICalendarHelper.isDisallowNewTimeProposal(vEvent.getRawData());
        if (isRecurrence) {
            // don't support New Time Proposal on Recurrence mode.
            builder.put("DISNTP", String.valueOf(true));
        } else {
            builder.put("DISNTP", String.valueOf(disallowNewTimeProposal));
        }

        long[] timeProposeValues = ICalendarHelper.takeNewTimePropose(vEvent.getRawData());
        String[] behalfInfo = ICalendarHelper.takeBehalfOf(vEvent.getRawData());

        long newStart = -1;
        long newEnd = -1;

        // The proposed start and end are recorded only when both are positive; a null array leaves
        // both at -1, so nothing is written.
        if (timeProposeValues != null) {
            newStart = timeProposeValues[0];
            newEnd = timeProposeValues[1];
        }

        if (newStart > 0 && newEnd > 0) {
            LogTimber.tag(TAG).v("!!! new time proposed: %d ~ %d", newStart, newEnd);
            builder.put("NPTSTART", String.valueOf(newStart));
            builder.put("NPTEND", String.valueOf(newEnd));
        }

        // Behalf-of data is written only when exactly two values come back: the first value goes
        // under BESB and the second under BEOGR.
        if (behalfInfo != null && behalfInfo.length == 2) {
            LogTimber.tag(TAG).v("!!! behalf info %s, %s", behalfInfo[0], behalfInfo[1]);
            builder.put("BESB", behalfInfo[0]);
            builder.put("BEOGR", behalfInfo[1]);
        }

        return new PackedString(builder.toString());
    }

    /**
     * A meeting mail is multipart/alternative or multipart/mixed
     * and contains at least one attachment.
     */
    public boolean isMeetingMail() {
        boolean hasMeetingPart = contentType != null && (contentType.contains("multipart/alternative") || contentType.contains("multipart/mixed"));
        if (hasMeetingPart && !attachments.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The first attachment that qualifies wins, and any later calendar parts are ignored.
     */
    private Pair<Part, Integer> findMeetingPart(List<Part> attachments) {
        for (Part attachmentPart : attachments) {
            Pair<Part, Integer> tmpMeetingPart = findMeetingPart(attachmentPart);
            if (tmpMeetingPart == null) {
                continue;
            }
            return tmpMeetingPart;
        }

        return null;
    }

    /**
     * The part's header is unfolded and decoded before checking. It must start with text/calendar
     * and carry a method parameter of request, cancel, counter or reply; any other method, or a
     * missing one, yields null.
     */
    private Pair<Part, Integer> findMeetingPart(Part attachmentPart) {
        boolean findMeeting = false;
        int flags = 0;
        try {
            String contentType = MimeUtility.unfoldAndDecode(attachmentPart.getContentType());
            if (contentType != null) {
                contentType = contentType.toLowerCase();
                if (contentType.startsWith("text/calendar")) {
                    String method = MimeUtility.getHeaderParameter(contentType, "method");
                    if (!TextUtils.isEmpty(method)) {
                        if (method.equalsIgnoreCase("request")) {
                            findMeeting = true;
                            flags = 4;
                        } else if (method.equalsIgnoreCase("cancel")) {
                            findMeeting = true;
                            flags = 8;
                        } else if (method.equalsIgnoreCase("counter") || method.equalsIgnoreCase("reply")) {
                            findMeeting = true;
                            // Reply and counter are accepted with flag 0 so that
                            // createMeetingRequest can add the attendee's response flag instead.
                            flags = 0;
                        }
                    }
                }
            }

            if (!findMeeting) {
                return null;
            }

            return new Pair<>(attachmentPart, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
