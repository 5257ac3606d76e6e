/*
 * Reads a raw MIME mail, finds the first attachment whose content type is text/calendar with a
 * request, cancel, counter or reply method, and turns its single calendar event into a packed
 * string of meeting fields plus an integer of type flags. parseMeetingMail drives the path:
 * checkMeetingPart picks the part and its base flag, ICalendarHelper.loadFile parses the part
 * body, parseMeetingInfo builds the packed fields, and for replies and counters
 * parseMeetingResponseFlags adds the attendee's answer. The temp body suffix set on the message is
 * the same suffix whose temp files are cleared when parsing ends, so the two must change together.
 */
package com.brivirix.hd3.data.meeting;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.ical.ICalendarHelper;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.meeting.MeetingResponseParser;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import com.brivirix.hd3.utils.PackedString;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import kotlin.Pair;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Attendee;

import org.apache.commons.io.IOUtils;

public class MeetingResponseParserImpl implements MeetingResponseParser {
    private static final String TAG = "";
    private final Context context;
    private final DomainFactory domainFactory;

    public MeetingResponseParserImpl(Context context, DomainFactory domainFactory) {
        this.context = context;
        this.domainFactory = domainFactory;
    }

    /**
     * Scans ATTENDEE properties in order and returns the flag for the first one with a recognised
     * PARTSTAT, compared without case: 64 for accepted, 128 for declined, 256 for tentative.
     * Attendees with no PARTSTAT, an unknown value or a ParseException are skipped; -1 means none
     * matched, which the caller treats as no valid response.
     */
    private int parseMeetingResponseFlags(ICalendarHelper.VEventParser vEvent) {
        VEvent calendarEvent = vEvent.getRawData();
        List<Attendee> properties = calendarEvent.getProperties().getProperties(new String[]{"ATTENDEE"});
        for (Object property: properties) {
            Attendee attendee = (Attendee) property;
            try {
                Parameter partStat = attendee.getParameter(Parameter.PARTSTAT);
                if (partStat == null || partStat.getValue() == null) {
                    continue;
                }

                String value = partStat.getValue();
                if (value.equalsIgnoreCase("accepted")) {
                    return 64;
                }
                if (value.equalsIgnoreCase("declined")) {
                    return 128;
                }
                if (value.equalsIgnoreCase("tentative")) {
                    return 256;
                }
            } catch (ParseException ignore) {}
        }

        return -1;
    }

    /**
     * Builds the packed field string for one event, or returns null when the event is null or has
     * a positive end time without an end time zone. Start and end are formatted with the UTC time
     * zone; the start is written only when its millis are positive and a start time zone exists,
     * and TZ then keeps the event's own zone id.
     */
    private String parseMeetingInfo(ICalendarHelper.VEventParser vEvent) {
        if (vEvent == null) {
            return null;
        }

        PackedString.Builder builder = new PackedString.Builder();

        boolean isAllDay = vEvent.isAllDay();

        builder.put("ALLDAY", String.valueOf(isAllDay ? 1 : 0));
        TimeZone utc = TimeZone.getTimeZone("UTC");

        if (vEvent.getDtStart() > 0 && !TextUtils.isEmpty(vEvent.getStartTimeZoneId())) {
            long startMillis = vEvent.getDtStart();
            String startTimeZone = vEvent.getStartTimeZoneId();
            if (!TextUtils.isEmpty(startTimeZone)) {
                String startTime = ICalendarHelper.millisToDateTime3339(startMillis, utc, true);
                builder.put("DTSTART", startTime);
                builder.put("TZ", startTimeZone);
                // This DTSTAMP is the current time; a non-empty DTSTAMP from the event is put
                // again at a later step below.
                builder.put("DTSTAMP", ICalendarHelper.millisToDateTime3339(System.currentTimeMillis(), utc, true));
            } else {
                return null;
            }
        }

        if (vEvent.getDtEndTime() > 0) {
            long endMillis = vEvent.getDtEndTime();
            String endTimeZone = vEvent.getEndTimeZoneId();
            if (!TextUtils.isEmpty(endTimeZone)) {
                String endTime = ICalendarHelper.millisToDateTime3339(endMillis, utc, true);
                builder.put("DTEND", endTime);
            } else {
                return null;
            }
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

        boolean hasRRULE = false;
        if (!TextUtils.isEmpty(vEvent.getRrule())) {
            builder.put("RRULE", vEvent.getRrule());
            hasRRULE = true;
        }

        if (!TextUtils.isEmpty(vEvent.getTitle())) {
            builder.put("TITLE", vEvent.getTitle());
        }

        if (!TextUtils.isEmpty(vEvent.getDuration())) {
            builder.put("DURATION", vEvent.getDuration());
        }


        builder.put("RESPONSE", "true");


        boolean disNewTimePropose = ICalendarHelper.isDisallowNewTimeProposal(vEvent.getRawData());
        // A recurring event always gets DISNTP true; only a non-recurring event uses the
        // calendar's own disallow-new-time-proposal value.
        if (hasRRULE) {
            builder.put("DISNTP", String.valueOf(true));
        } else {
            builder.put("DISNTP", String.valueOf(disNewTimePropose));
        }
        long[] newTimePropose = ICalendarHelper.takeNewTimePropose(vEvent.getRawData());
        String[] behalfOf = ICalendarHelper.takeBehalfOf(vEvent.getRawData());

        long npTstart = -1L;
        long npTend = -1L;
        if (newTimePropose != null) {
            npTstart = newTimePropose[0];
            npTend = newTimePropose[1];
        }
        // Index 0 is the proposed start and index 1 the end; both must be positive, so a null
        // proposal (left at -1) writes neither NPTSTART nor NPTEND.
        if (npTstart > 0 && npTend > 0) {
            LogTimber.tag(TAG).v("!!! new time proposed: %d ~ %d", npTstart, npTend);
            builder.put("NPTSTART", String.valueOf(npTstart));
            builder.put("NPTEND", String.valueOf(npTend));
        }

        // Only an array of exactly two entries is used, the first going to BESB and the second to
        // BEOGR.
        if (behalfOf != null && behalfOf.length == 2) {
            LogTimber.tag(TAG).v("!!! behalf info %s, %s", behalfOf[0], behalfOf[1]);
            builder.put("BESB", behalfOf[0]);
            builder.put("BEOGR", behalfOf[1]);
        }


        return builder.toString();
    }

    /**
     * Check the meeting request/update/counter(proposal) of message
     *
     * @param part To be checked {@link Part}
     * @return the part with its meeting flags, or null for non meeting info or error
     */
    private Pair<Part, Integer> checkMeetingPart(Part part) {
        boolean iCal = false;
        // type collects the base flag from the MIME method parameter: request adds 4, cancel adds
        // 8, counter and reply add nothing but still mark the part as calendar data.
        int type = 0;
        try {
            final String contentType = MimeUtility.unfoldAndDecode(part.getContentType());
            String mimeType = contentType;
            if (mimeType != null) {
                // The whole content type is lowercased before the prefix and method checks, so
                // "Text/Calendar; method=REQUEST" still matches and yields type 4.
                mimeType = mimeType.toLowerCase();
                if (mimeType.startsWith("text/calendar")) {
                    String method = MimeUtility.getHeaderParameter(mimeType, "method");
                    if (!TextUtils.isEmpty(method)) {
                        if (method.equalsIgnoreCase("request")) {
                            type |= 4;
                            iCal = true;
                        } else if (method.equalsIgnoreCase("cancel")) {
                            type |= 8;
                            iCal = true;
                        } else if (method.equalsIgnoreCase("counter") || method.equalsIgnoreCase("reply")) {
                            iCal = true;
                        }
                    }

                }
            }

            if (!iCal) {
                return null;
            }

            return new Pair<>(part, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Pair<String, Integer> parseMeetingMail(InputStream mimeIo) {
        try {
            final MimeMessage message = this.domainFactory.createMimeMessage();
            message.setTempBodySuffix("meeting-email");
            message.parse(mimeIo);
            ArrayList<Part> viewables = new ArrayList<Part>();
            ArrayList<Part> attachments = new ArrayList<Part>();
            MimeUtility.collectParts(message, viewables, attachments);

            Pair<Part, Integer> result = null;
            // The first calendar attachment wins; viewable parts are never checked.
            for (Part attachmentPart: attachments) {
                result = checkMeetingPart(attachmentPart);
                if (result != null) {
                    break;
                }
            }

            if (result == null) {
                return null;
            }

            Part part = result.getFirst();
            if (part == null) {
                return null;
            }

            // This type carries only the flag from the MIME method parameter.
            int type = result.getSecond();
            if (part.getBody() == null) {
                return null;
            }

            InputStream is = part.getBody().getInputStream();
            ICalendarHelper.Result iCalResult = ICalendarHelper.loadFile(this.domainFactory, this.context, is, false);
            if (iCalResult == null) {
                return null;
            }

            String infoString = null;

            // Only exactly one event produces info; zero or several events leave infoString null
            // while the type is still returned.
            if (iCalResult.events.size() == 1) {
                ICalendarHelper.VEventParser vevent = iCalResult.events.get(0);
                infoString = parseMeetingInfo(vevent);

                // This uses the calendar's own METHOD, not the MIME parameter. For reply and
                // counter a recognised response is required: METHOD:REPLY with a declined attendee
                // gives type 0 | 128 = 128, while no recognised PARTSTAT drops the info and keeps
                // the type.
                if (!TextUtils.isEmpty(iCalResult.method)) {
                    if (iCalResult.method.equalsIgnoreCase("reply")
                            || iCalResult.method.equalsIgnoreCase("counter")) {
                        int flags = parseMeetingResponseFlags(vevent);
                        if (flags > 0) {
                            type |= flags;
                        } else {
                            infoString = null;
                        }
                    }
                }
            }

            return new Pair<>(infoString, type);
        } catch (Exception e) {
            e.getMessage();
            return null;
        } finally {
            // Runs on every exit and closes the stream passed in by the caller.
            IOUtils.closeQuietly(mimeIo);

            // cleanup temporary directory!
            domainFactory.getFileManager().clearImapTempFiles("meeting-email");
        }
    }
}
