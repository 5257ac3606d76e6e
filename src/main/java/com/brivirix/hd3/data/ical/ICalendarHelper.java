/*
 * Parses iCalendar text into VEvent objects and flattens each event into plain fields: millisecond
 * times with zone IDs, recurrence rule, duration, attendees by category, response codes and an
 * attendee summary built onto the description. parseICal returns only the first VEvent of a
 * string. loadFile and loadString build the whole calendar, run one VEventParser per VEvent
 * through process, keep those that report valid times, sort them and wrap them with the calendar
 * METHOD in a Result. takeNewTimePropose, takeBehalfOf and isDisallowNewTimeProposal each read one
 * extra item from an already parsed VEvent and return null or false when it is missing or
 * unreadable. millisToDateTime3339 and formatTwo turn a timestamp into the date-time text stored
 * for DTSTAMP.
 */
package com.brivirix.hd3.data.ical;

import android.content.Context;
import android.net.MailTo;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.manager.StringManager;
import com.brivirix.hd3.domain.manager.StringResId;
import com.brivirix.hd3.domain.utils.DateTimeUtils;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.nfm.Time;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

import net.fortuna.ical4j.data.UnfoldingReader;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.CuType;
import net.fortuna.ical4j.model.parameter.Email;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.XProperty;

import org.apache.commons.io.IOUtils;

public class ICalendarHelper {
    /**
     * Log tag used by loadFile and loadString when a parse step throws.
     */
    public static String TAG = "ICalendarHelper";
    /**
     * Zero-padded strings for the values 0 to 12.
     */
    static final String[] sTwoCharacterNumbers = {
            "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12"
    };

    /**
     * Lowercase names of iCalendar METHOD values; loadFile and loadString copy the calendar's
     * METHOD text into Result.method without changing its case.
     */
    public static final String METHOD_COUNTER = "counter";
    public static final String METHOD_PUBLISH = "publish";
    public static final String METHOD_REQUEST = "request";
    public static final String METHOD_REPLY = "reply";
    public static final String METHOD_CANCEL = "cancel";
    public static final String METHOD_REFRESH = "refresh";
    public static final String METHOD_ADD = "add";
    public static final String METHOD_CANCELLED = "cancelled";

    public static final String X_FILENAME = "X-FILENAME";
    public static final String FILENAME = "FILENAME";

    /**
     * Builds a calendar from the string's bytes in the platform default charset and returns the
     * first VEvent among its components, skipping other component types. Returns null when the
     * calendar or its component list is null, when no VEvent exists, or when building throws. In
     * that last case the stack trace is printed, and a null string ends the same way because its
     * NullPointerException is caught.
     */
    @Nullable
    public static VEvent parseICal(String ical) {
        net.fortuna.ical4j.data.CalendarBuilder calBuilder =  new net.fortuna.ical4j.data.CalendarBuilder();
        try {
            Calendar calendar = calBuilder.build(new ByteArrayInputStream(ical.getBytes()));
            if (calendar == null) {
                return null;
            }

            ComponentList eventList = calendar.getComponents();
            if (eventList == null) {
                return null;
            }

            try {
                for (Object child : eventList) {
                    if (child != null && child instanceof VEvent) {
                        return (VEvent) child;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the X-MS-OLK-ORIGINALSTART and X-MS-OLK-ORIGINALEND extension properties and returns
     * {start, end} in epoch milliseconds. Returns null when the event is null, either property is
     * missing, or converting them fails.
     */
    @Nullable
    public static long[] takeNewTimePropose(VEvent event) {
        if (event == null) {
            return null;
        }

        try {
            if (event.getProperty("X-MS-OLK-ORIGINALSTART") != null && event.getProperty("X-MS-OLK-ORIGINALEND") != null) {
                final XProperty originalStartProp = (XProperty) event.getProperty("X-MS-OLK-ORIGINALSTART");
                if (originalStartProp == null) {
                    return null;
                }
                // The extension values are rebuilt as DtStart and DtEnd so their text is parsed as
                // iCalendar dates, and getDate().getTime() then gives epoch milliseconds; any cast
                // or parse failure is caught below and yields null.
                final DtStart dtStartProp = new DtStart(originalStartProp.getParameters(), originalStartProp.getValue());

                final XProperty originalEndProp = (XProperty) event.getProperty("X-MS-OLK-ORIGINALEND");
                if (originalEndProp == null) {
                    return null;
                }
                final DtEnd dtEndProp = new DtEnd(originalEndProp.getParameters(), originalEndProp.getValue());
                return new long[] {dtStartProp.getDate().getTime(), dtEndProp.getDate().getTime()};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get the behalf of information from VEvent
     * @param event
     * @return <SENT-BY email address, formatted organizer address>
     */
    @Nullable
    public static String[] takeBehalfOf(VEvent event) {
        // Returns null unless the ORGANIZER carries a SENT-BY parameter and both its own value and
        // the SENT-BY value pass parseICalEmailAddress.
        if (event == null) {
            return null;
        }

        try {
            Organizer organizer = event.getOrganizer();
            if (organizer == null) {
                return null;
            }
            Parameter onBehalfParameter = organizer.getParameter("SENT-BY");
            if (onBehalfParameter == null) {
                return null;
            }

            String behalfOf = parseICalEmailAddress(organizer.getValue());
            String onBehalf = parseICalEmailAddress(onBehalfParameter.getValue());
            if (TextUtils.isEmpty(behalfOf) || TextUtils.isEmpty(onBehalf)) {
                return null;
            }

            // The organizer's CN, when present, becomes the display name, so the second element is
            // the organizer as Address.toString formats it with or without a name.
            Parameter behalfOfName = organizer.getParameter("CN");
            String behalfOfDisplayName = null;
            if (behalfOfName != null) {
                behalfOfDisplayName = behalfOfName.getValue();
            }

            Address address = new Address(behalfOf, behalfOfDisplayName);
            return new String[] {onBehalf, address.toString()};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     *
     * @param emailString String is should be format like mailto:xxx@xx.com or MAILTO:xxx@xxx.com
     * @return parsed email address. if wrong email format will be return null.
     */
    private static String parseICalEmailAddress(String emailString) {
        if (emailString == null) {
            return null;
        }

        if (!emailString.startsWith("MAILTO:") && !emailString.startsWith("mailto:")) {
            return null;
        }

        if (emailString.length() <= "mailto:".length()) {
            return null;
        }

        return emailString.substring("mailto:".length());
    }

    /**
     * Returns true only when the property named by DateTimeUtils.ICALENDAR_DISALLOW_TIME_PROPOSAL
     * exists with the value true in any letter case. A null event, a missing or empty value, any
     * other text, or an exception gives false.
     */
    public static boolean isDisallowNewTimeProposal(VEvent event) {
        if (event == null) {
            return false;
        }

        try {
            Property property = event.getProperty(DateTimeUtils.ICALENDAR_DISALLOW_TIME_PROPOSAL);
            if (property == null) {
                return false;
            }
            String value = property.getValue();
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            if (value.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads an iCalendar stream and returns a Result of the VEvents whose process call succeeded,
     * ordered by SEQUENCE with the highest first. Returns null only when the builder yields a null
     * calendar or component list; a build failure instead returns an empty Result with a null
     * method. The stream is decoded in the platform default charset and is closed in the finally
     * block, since closing the unfolding reader closes the readers it wraps and the stream beneath
     * them.
     */
    public static Result loadFile(DomainFactory factory, Context context, InputStream filePath, boolean isImportAction) {
        UnfoldingReader unFoldReader = null;
        net.fortuna.ical4j.data.CalendarBuilder calBuilder =  new net.fortuna.ical4j.data.CalendarBuilder();
        Result result = new Result();
        ArrayList<VEventParser> list = Lists.newArrayList();
        Method method = null;

        try {

            // UnfoldingReader joins folded continuation lines before the builder tokenizes them.
            unFoldReader = new UnfoldingReader(new InputStreamReader(filePath), true);

            Calendar calendar = calBuilder.build(unFoldReader);
            if (calendar == null) {
                return null;
            }

            ComponentList eventList = calendar.getComponents();
            if (eventList == null) {
                return null;
            }

            // The method is read before the event loop, so an exception from one event still
            // leaves it in the Result.
            method = calendar.getMethod();
            try {
                // An exception thrown while processing one event ends the loop; entries already
                // added are kept and the later events are lost.
                for (Object child : eventList) {
                    if (child != null && child instanceof VEvent) {
                        // Events for which process returns false, because a start or end time came
                        // out negative, are dropped.
                        VEventParser entry = new VEventParser(factory.getStringManager(), (VEvent) child, isImportAction);
                        if (entry.process(context)) {
                            list.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
                LogTimber.tag(TAG).e("loadFile1 Error", e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogTimber.tag(TAG).e("loadFile2 Error", e.getMessage());
            e.printStackTrace();
        } finally {
            // Also runs on the early null returns, so the reader is closed on every path.
            IOUtils.closeQuietly(unFoldReader);
        }

        // This comparator returns compare(right, left), so higher SEQUENCE numbers come first, and
        // a null or non-numeric sequence counts as 0. For sequences 2, null and 5 the order
        // becomes 5, 2, null; because Collections.sort is stable, equal values keep document
        // order.
        Ordering<VEventParser> byAscOrder = new Ordering<VEventParser>() {
            @Override
            public int compare(VEventParser left, VEventParser right) {
                int leftValue = 0;
                int rightValue = 0;

                if (left != null && left.sequence != null) {
                    try {
                        leftValue = Integer.parseInt(left.sequence);
                    } catch (NumberFormatException e) {
                        leftValue = 0;
                    }
                }

                if (right != null && right.sequence != null) {
                    try {
                        rightValue = Integer.parseInt(right.sequence);
                    } catch (NumberFormatException e) {
                        rightValue = 0;
                    }
                }

                return Integer.compare(rightValue, leftValue);
            }
        };
        Collections.sort(list, byAscOrder);

        result.events = list;
        if (method != null) {
            result.method = method.getValue();
        }
        return result;
    }

    /**
     * Follows the same flow as loadFile, but the text comes from a string, the StringManager is
     * passed in directly, and the events are sorted by start time with the earliest first.
     */
    public static Result loadString(StringManager stringManager, Context context, String data, boolean isImportAction) {
        UnfoldingReader unFoldReader = null;
        net.fortuna.ical4j.data.CalendarBuilder calBuilder =  new net.fortuna.ical4j.data.CalendarBuilder();
        Result result = new Result();
        ArrayList<VEventParser> list = Lists.newArrayList();
        Method method = null;

        try {

            unFoldReader = new UnfoldingReader(new StringReader(data), true);

            Calendar calendar = calBuilder.build(unFoldReader);
            if (calendar == null) {
                return null;
            }

            ComponentList eventList = calendar.getComponents();
            if (eventList == null) {
                return null;
            }

            method = calendar.getMethod();
            try {
                for (Object child : eventList) {
                    if (child != null && child instanceof VEvent) {
                        VEventParser entry = new VEventParser(stringManager, (VEvent) child, isImportAction);
                        if (entry.process(context)) {
                            list.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
                LogTimber.tag(TAG).e("loadString1 Error", e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogTimber.tag(TAG).e("loadString2 Error", e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(unFoldReader);
        }

        // A null dtStart counts as 0, so starts 2000, null and 1000 sort as null, 1000, 2000;
        // dtStart stays null only when the event's start date is null.
        Ordering<VEventParser> byAscOrder = new Ordering<VEventParser>() {
            @Override
            public int compare(VEventParser left, VEventParser right) {
                long leftValue = 0;
                long rightValue = 0;

                if (left != null && left.dtStart != null) {
                    leftValue = left.dtStart;
                }

                if (right != null && right.dtStart != null) {
                    rightValue = right.dtStart;
                }

                return Longs.compare(leftValue, rightValue);
            }
        };
        Collections.sort(list, byAscOrder);

        result.events = list;
        if (method != null) {
            result.method = method.getValue();
        }

        return result;
    }

    /**
     * Wraps one VEvent and the plain values process extracts from it. Until process has run, the
     * getters return only constructor defaults: nulls, zero, false, empty lists and a reminder of
     * -1. process also changes the wrapped VEvent by adding DURATION and DTEND properties.
     */
    public static class VEventParser {
        private VEvent mEvent;
        private ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Address> mAttendees;
        private List<com.brivirix.hd3.domain.utils.mime.mail.Address> mRequiredAttendees = Lists.newArrayList();
        private List<com.brivirix.hd3.domain.utils.mime.mail.Address> mOptionalAttendees = Lists.newArrayList();
        private List<com.brivirix.hd3.domain.utils.mime.mail.Address> mResourceAttendees = Lists.newArrayList();
        private List<com.brivirix.hd3.domain.utils.mime.mail.Address> mUnclassifiedAttendees = Lists.newArrayList();
        /**
         * Response code per attendee Address, filled only for attendees that carry a PARTSTAT
         * parameter.
         */
        private Map<com.brivirix.hd3.domain.utils.mime.mail.Address, Integer> mResponseStatus = new HashMap<>();
        /**
         * Start in epoch milliseconds; stays null when the event has no start date, which
         * loadString treats as 0 when sorting.
         */
        private Long dtStart = null;
        private String startTimeZoneId;
        private String rrule;
        /**
         * Duration text such as PT1H, set only for repeating events when isImportAction was true.
         */
        private String duration;
        private String endTimeZoneId;
        /**
         * End in epoch milliseconds, expressed in the start's zone; left at 0 for repeating
         * imported events whose duration was computed.
         */
        private long dtEndTime;
        private String title;
        private String eventLocation;
        private boolean allDay;
        /**
         * Raw SEQUENCE text; loadFile parses it as an int only for ordering.
         */
        private String sequence;
        private String comment;
        private com.brivirix.hd3.domain.utils.mime.mail.Address mOrganizerEmail;
        private String mUid;
        private String mRecurrenceId;
        /**
         * DTSTAMP formatted by millisToDateTime3339 with the time part included.
         */
        private String mDtStamp;
        /**
         * The constructor sets -1 and process does not change it, so getReminder returns -1.
         */
        private int mMinAlarmTime;
        /**
         * When true, repeating events keep a duration string instead of an end time.
         */
        private boolean mImportAction;

        private final StringManager mStringManager;

        public VEventParser(StringManager stringManager, VEvent event, boolean isImportAction) {
            mEvent = event;
            mStringManager = stringManager;
            mAttendees = Lists.newArrayList();
            mImportAction = isImportAction;
            mMinAlarmTime = -1;
        }

        /**
         * Extracts times, text fields, the organizer and attendees from the event. Returns false
         * only when the event is null or the computed start or end milliseconds are negative, and
         * even then the other fields are filled. Exceptions from the ical4j calls are not caught
         * here and reach the loop in loadFile or loadString.
         */
        public boolean process(Context context) {

            if (mEvent == null) {
                return false;
            }

            boolean validate = true;

            // A DTSTART holding a plain DATE rather than a DATE-TIME marks an all-day event; the
            // X-MICROSOFT-CDO-ALLDAYEVENT flag with value true marks one as well.
            boolean dateType = !(mEvent.getStartDate().getDate() instanceof DateTime);
            final boolean allDay = dateType || (mEvent.getProperty("X-MICROSOFT-CDO-ALLDAYEVENT") != null && mEvent.getProperty("X-MICROSOFT-CDO-ALLDAYEVENT").getValue().equalsIgnoreCase("true"));
            // With neither DTEND nor DURATION the event gets a zero-length DURATION, so the steps
            // below can derive a DTEND equal to the start.
            if (!hasProperty("DTEND") && !hasProperty("DURATION")) {
                Duration duration = new Duration();
                duration.setValue("PT0S"); // 0 seconds
                mEvent.getProperties().add(duration);
            }

            // Make sure both DURATION and DTEND are present on the event
            if (!hasProperty("DURATION")) {
                // Reached when only DTEND exists: the duration is computed from start to end, so
                // 09:00 to 10:30 gives PT1H30M.
                Duration duration = new Duration(mEvent.getStartDate().getDate(), mEvent.getEndDate().getDate());
                mEvent.getProperties().add(duration);
            }

            // Reached when only DURATION exists: getEndDate derives the end from DTSTART plus
            // DURATION, and that DTEND is added, so from here both properties are present.
            if (!hasProperty("DTEND") && hasProperty("DURATION")) {
                mEvent.getProperties().add(mEvent.getEndDate());
            }

            String startZoneId = null;
            if (mEvent.getStartDate().getDate() != null) {
                final DtStart startDt = mEvent.getStartDate();
                long timeMillis = startDt.getDate().getTime();
                String tzId;
                final net.fortuna.ical4j.model.TimeZone timeZone = startDt.getTimeZone();
                // For all-day events in a named zone the start is moved to its UTC calendar form
                // by DateTimeUtils.getUtcAllDayCalendarTime and labeled UTC. UTC or zoneless times
                // keep their millis and get a zone ID from getTimeZoneAlias.
                if (allDay) {
                    if (!startDt.isUtc() && timeZone != null) {
                        timeMillis = DateTimeUtils.getUtcAllDayCalendarTime(timeMillis, timeZone);
                        tzId = "UTC";
                    } else {
                        tzId = getTimeZoneAlias(timeZone);
                    }
                } else {
                    tzId = getTimeZoneAlias(timeZone);
                }

                // startZoneId is kept separately so the end can be converted into the same zone
                // below.
                startZoneId = tzId;
                dtStart = timeMillis;
                startTimeZoneId = tzId;
                // A start before the Unix epoch gives negative millis and marks the event invalid,
                // but parsing continues.
                if (timeMillis < 0) {
                    validate = false;
                }
            }

            boolean isRepeating = false;

            Property rrulePro = mEvent.getProperty("RRULE");
            if (rrulePro != null) {
                final String rruleString = rrulePro.getValue();
                // An empty RRULE value is ignored, so isRepeating is true only with a non-empty
                // rule.
                if (!TextUtils.isEmpty(rruleString)) {
                    this.rrule = rruleString;
                    isRepeating = true;
                }
            }

            // The end goes through the same all-day zone rules as the start.
            if (mEvent.getEndDate().getDate() != null) {
                final DtEnd endDt = mEvent.getEndDate();
                long timeMillis = endDt.getDate().getTime();
                String tzId;
                final net.fortuna.ical4j.model.TimeZone timeZone = endDt.getTimeZone();
                if (allDay) {
                    if (!endDt.isUtc() && timeZone != null) {
                        timeMillis = DateTimeUtils.getUtcAllDayCalendarTime(timeMillis, timeZone);
                        tzId = "UTC";
                    } else {
                        tzId = getTimeZoneAlias(timeZone);
                    }
                } else {
                    tzId = getTimeZoneAlias(timeZone);
                }

                // When the end's zone differs from the start's, the end is set into a Time in its
                // own zone, cleared to midnight for all-day events, switched to the start zone and
                // read back as millis. After that the end carries the start's zone ID.
                if (startZoneId != null && !TextUtils.equals(startZoneId, tzId)) {
                    Time time = new Time(tzId);
                    time.set(timeMillis);
                    if (allDay) {
                        time.setHour(0);
                        time.setMinute(0);
                        time.setSecond(0);
                    }
                    time.switchTimezone(startZoneId);
                    timeMillis = time.toMillis(true);
                    tzId = startZoneId;
                }

                // Imported repeating events store a duration computed from start and end, and
                // dtEndTime and endTimeZoneId stay unset; the end time is stored instead only if
                // computing that duration throws. Every other event stores the converted end.
                if (isRepeating && mImportAction) {
                    try {
                        Duration durationProperty = new Duration(mEvent.getStartDate().getDate(), mEvent.getEndDate().getDate());
                        duration = durationProperty.getValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dtEndTime = timeMillis;
                        endTimeZoneId = tzId;
                    }
                } else {
                    dtEndTime = timeMillis;
                    endTimeZoneId = tzId;
                }
                // As with the start, a negative end marks the event invalid.
                if (timeMillis < 0) {
                    validate = false;
                }
            }

            // TITLE, SUMMARY
            Property titleProperty = mEvent.getProperty("SUMMARY");
            if (titleProperty != null) {
                title = titleProperty.getValue();
            }

            // UID
            Property uidProperty = mEvent.getProperty("UID");
            if (uidProperty != null) {
                mUid = uidProperty.getValue();
            }

            // DESCRIPTION
            Property descriptionProperty = mEvent.getProperty("DESCRIPTION");
            // Starts empty rather than null so the attendee summary below can be appended to it.
            String eventDescription = "";
            if (descriptionProperty != null) {
                eventDescription = descriptionProperty.getValue();
            }

            // Organizer
            com.brivirix.hd3.domain.utils.mime.mail.Address organizerAddress = null;
            Organizer organizer = mEvent.getOrganizer();
            // Organizer URIs whose scheme equals the string checked below are skipped and leave
            // mOrganizerEmail null.
            if (organizer != null && organizer.getCalAddress() != null) {
                final URI uri = organizer.getCalAddress();
                if (!"net.fortunal.ical4j.invalid".equals(uri.getScheme())) {
                    String emailUri = uri.toString();
                    if (!MailTo.isMailTo(emailUri)) {
                        String checkEmail = emailUri.toLowerCase();
                        if (checkEmail.startsWith("mailto")) {
                            emailUri = checkEmail;
                        } else {
                            emailUri = "mailto:" + emailUri;
                        }
                    } else {
                        emailUri = uri.toString();
                    }

                    final MailTo to = MailTo.parse(emailUri);
                    final Parameter param = organizer.getParameter("cn");
                    String displayName = null;
                    if (param != null) {
                        displayName = param.getValue();
                    }
                    // An empty address is used when MailTo finds no recipient, so the organizer
                    // Address is still created.
                    String address = "";
                    if (to.getTo() != null) {
                        address = to.getTo();
                    }
                    final com.brivirix.hd3.domain.utils.mime.mail.Address to2 =
                            new com.brivirix.hd3.domain.utils.mime.mail.Address(address, displayName);

                    organizerAddress = to2;
                    mOrganizerEmail = to2;
                }
            }

            // Attendees
            List<Attendee> attendeeList = mEvent.getProperties().getProperties("ATTENDEE");
            // Attendees with no calendar address are skipped; the others go through email, name,
            // category and response status extraction in that order.
            for (Attendee attendee : attendeeList) {
                final URI uri = attendee.getCalAddress();
                if (uri == null) {
                    continue;
                }
                String emailString = null;
                String name = null;
                int status = 0;
                int relationship = 0;
                int attendeeType = 0;

                final URI emailUri2 = attendee.getCalAddress();
                // A mailto URI gives its email directly, otherwise the EMAIL parameter is used; if
                // neither applies, the Address is built with a null email.
                if ("mailto".equalsIgnoreCase(emailUri2.getScheme())) {
                    emailString = emailUri2.getSchemeSpecificPart();
                } else {
                    final Parameter emailParam = attendee.getParameter("EMAIL");
                    if (emailParam != null && emailParam instanceof Email) {
                        emailString = ((Email) emailParam).getValue();
                    }
                }
                final Parameter cnParam = attendee.getParameter("CN");
                if (cnParam != null && cnParam instanceof Cn) {
                    name = ((Cn) cnParam).getValue();
                }

                // A missing CUTYPE counts as INDIVIDUAL and a missing ROLE as REQ-PARTICIPANT, so
                // an attendee with neither parameter lands in the required list.
                CuType cuTypeParam = (CuType) attendee.getParameter("CUTYPE");
                if (cuTypeParam == null) {
                    cuTypeParam = CuType.INDIVIDUAL;
                }

                Role roleParam = (Role) attendee.getParameter("ROLE");
                if (roleParam == null) {
                    roleParam = Role.REQ_PARTICIPANT;
                }

                // attendeeType selects the list: 1 required, 2 optional, 3 resource, anything else
                // unclassified. Resources and rooms go to the resource list whatever their role.
                // For other user types the ROLE decides: CHAIR and REQ-PARTICIPANT are required,
                // OPT-PARTICIPANT optional and NON-PARTICIPANT unclassified. relationship takes 0,
                // 1, 3 or 4 from type and role, with 4 for a chair.
                if (CuType.RESOURCE.equals(cuTypeParam)) {
                    attendeeType = 3;
                    if (Role.CHAIR.equals(roleParam)) {
                        relationship = 4;
                    } else {
                        relationship = 0;
                    }
                } else if (CuType.ROOM.equals(cuTypeParam)) {
                    attendeeType = 3;
                    relationship = 3;
                } else {
                    if (CuType.GROUP.equals(cuTypeParam)) {
                        relationship = 3;
                    } else if (CuType.UNKNOWN.equals(cuTypeParam)) {
                        relationship = 0;
                    } else {
                        relationship = 1;
                    }

                    if (Role.CHAIR.equals(roleParam)) {
                        attendeeType = 1;
                        relationship = 4;
                    } else if (Role.OPT_PARTICIPANT.equals(roleParam)) {
                        attendeeType = 2;
                    } else if (Role.NON_PARTICIPANT.equals(roleParam)) {
                        attendeeType = 0;
                    } else {
                        attendeeType = 1;
                    }
                }

                // An attendee whose address matches the organizer's is marked as the organizer
                if (relationship == 1) {
                    // Only individual, non-chair attendees reach this check. The address is read
                    // as above and compared exactly, letter case included, with the organizer's
                    // address.
                    final URI uri2 = attendee.getCalAddress();
                    String organizerEmail = null;
                    if ("mailto".equalsIgnoreCase(uri2.getScheme())) {
                        organizerEmail = uri2.getSchemeSpecificPart();
                    } else {
                        final Parameter emailParam = attendee.getParameter("EMAIL");
                        if (emailParam != null && emailParam instanceof Email) {
                            organizerEmail = ((Email) emailParam).getValue();
                        }
                    }

                    if (organizerEmail != null && mOrganizerEmail != null && organizerEmail.equals(mOrganizerEmail.getAddress())) {
                        relationship = 2;
                    }
                }

                // Built before the status lookup, because the same Address object becomes the key
                // in mResponseStatus and the element added to a category list.
                final com.brivirix.hd3.domain.utils.mime.mail.Address tmpAddress =
                        new com.brivirix.hd3.domain.utils.mime.mail.Address(emailString, name);

                // ACCEPTANCE STATUS:
                //	1: Attendee accepted the meeting request
                //	2: Attendee declined the meeting request
                //	3: Attendee did not respond to the meeting request
                //	4: Attendee tentatively accepted the meeting request
                Parameter responseStatus = attendee.getParameter("PARTSTAT");
                // Delegated maps to 0 and any other PARTSTAT, such as NEEDS-ACTION, to 3;
                // attendees without a PARTSTAT parameter get no map entry at all.
                if (responseStatus != null && responseStatus instanceof PartStat) {
                    PartStat stat = (PartStat) responseStatus;
                    if (PartStat.ACCEPTED.equals(stat)) {
                        status = 1;
                    } else if (PartStat.DECLINED.equals(stat)) {
                        status = 2;
                    } else if (PartStat.TENTATIVE.equals(stat)) {
                        status = 4;
                    } else if (PartStat.DELEGATED.equals(stat)) {
                        status = 0;
                    } else {
                        status = 3;
                    }
                    mResponseStatus.put(tmpAddress, status);
                }

                if (attendeeType == 1) {
                    // required
                    mRequiredAttendees.add(tmpAddress);
                } else if (attendeeType == 2) {
                    // optional
                    mOptionalAttendees.add(tmpAddress);
                } else if (attendeeType == 3) {
                    // resource
                    mResourceAttendees.add(tmpAddress);
                } else {
                    // unclassified
                    mUnclassifiedAttendees.add(tmpAddress);
                }
            }

            // When at least one attendee was found, the description gets a separator line and an
            // organizer block. It then gets one localized heading per non-empty category, with a
            // line of " - " plus the address for each attendee. One required attendee thus yields
            // the separator, Organizer:, the organizer address, a blank line, the required heading
            // and one " - " line.
            if (!mRequiredAttendees.isEmpty() ||
                    !mOptionalAttendees.isEmpty() ||
                    !mResourceAttendees.isEmpty() ||
                    !mUnclassifiedAttendees.isEmpty()) {

                StringBuilder sbBuilder = new StringBuilder(eventDescription);
                sbBuilder.append("\n----------------------\n");

                try {
                    // A ParseException here drops only the organizer block; the attendee sections
                    // are still added.
                    if (organizerAddress != null) {
                        sbBuilder.append(mStringManager.getString(StringResId.Organizer)).append(":\n").append(organizerAddress.toString());
                        sbBuilder.append("\n\n");
                    }
                } catch (ParseException e) {

                }

                if (!mRequiredAttendees.isEmpty()) {
                    sbBuilder.append("\n");
                    sbBuilder.append(mStringManager.getString(StringResId.FormattedIncludeRequiredAttendee));

                    for (com.brivirix.hd3.domain.utils.mime.mail.Address address : mRequiredAttendees) {
                        sbBuilder.append("\n - ");
                        sbBuilder.append(address.toString());
                    }
                    // Only the required section ends with an extra newline; each later section
                    // starts with its own newline.
                    sbBuilder.append("\n");
                }

                if (!mOptionalAttendees.isEmpty()) {
                    sbBuilder.append("\n");
                    sbBuilder.append(mStringManager.getString(StringResId.FormattedIncludeOptionalAttendee));

                    for (com.brivirix.hd3.domain.utils.mime.mail.Address address : mOptionalAttendees) {
                        sbBuilder.append("\n - ");
                        sbBuilder.append(address.toString());
                    }
                }

                if (!mResourceAttendees.isEmpty()) {
                    sbBuilder.append("\n");
                    sbBuilder.append(mStringManager.getString(StringResId.FormattedIncludeResourceAttendee));

                    for (com.brivirix.hd3.domain.utils.mime.mail.Address address : mResourceAttendees) {
                        sbBuilder.append("\n - ");
                        sbBuilder.append(address.toString());
                    }
                }

                if (!mUnclassifiedAttendees.isEmpty()) {
                    sbBuilder.append("\n");
                    sbBuilder.append(mStringManager.getString(StringResId.FormattedIncludeUnclassifiedAttendee));

                    for (com.brivirix.hd3.domain.utils.mime.mail.Address address : mUnclassifiedAttendees) {
                        sbBuilder.append("\n - ");
                        sbBuilder.append(address.toString());
                    }
                }

                sbBuilder.append("\n");

                eventDescription = sbBuilder.toString();
            }

            // SEQUENCE
            Property sequenceProperty = mEvent.getProperty("SEQUENCE");
            if (sequenceProperty != null) {
                sequence = sequenceProperty.getValue();
            }

            // LOCATION
            Property locationProperty = mEvent.getProperty("LOCATION");
            if (locationProperty != null) {
                eventLocation = locationProperty.getValue();
            }

            // COMMENT
            Property commentProperty = mEvent.getProperty("COMMENT");
            if (commentProperty != null) {
                comment = commentProperty.getValue();
            }

            // RECURRENCE-ID
            Property recurrenceProperty = mEvent.getProperty("RECURRENCE-ID");
            // RECURRENCE-ID is kept as its raw value text, without the zone conversion applied to
            // start and end.
            if (recurrenceProperty != null) {
                mRecurrenceId = recurrenceProperty.getValue();
            }

            // DTSTAMP
            if (mEvent.getDateStamp() != null) {
                // DTSTAMP gets the same all-day zone handling as start and end. It is then
                // formatted as date-time text in the chosen zone, ending in Z when that zone is
                // UTC.
                DtStamp dtStamp = mEvent.getDateStamp();
                long dtStampTimeMillis = dtStamp.getDate().getTime();
                String tzId;
                final net.fortuna.ical4j.model.TimeZone timeZone = dtStamp.getTimeZone();
                if (allDay) {
                    if (!dtStamp.isUtc() && timeZone != null) {
                        dtStampTimeMillis = DateTimeUtils.getUtcAllDayCalendarTime(dtStampTimeMillis, timeZone);
                        tzId = "UTC";
                    } else {
                        tzId = getTimeZoneAlias(timeZone);
                    }
                } else {
                    tzId = getTimeZoneAlias(timeZone);
                }

                mDtStamp = millisToDateTime3339(dtStampTimeMillis, TimeZone.getTimeZone(tzId), true);
            }

            // The field is set only here; the steps above use the local allDay value.
            this.allDay = allDay;

            return validate;
        }

        /**
         * Maps an ical4j time zone to a Java zone ID by converting it to a TZI string and back
         * with DateTimeUtils; a null zone, as for UTC and zoneless times, gives UTC.
         */
        private String getTimeZoneAlias(net.fortuna.ical4j.model.TimeZone timeZone) {
            if (timeZone == null) {
                return "UTC";
            }

            final String tzi = DateTimeUtils.timeZoneToTziString(timeZone);
            final TimeZone timeZone2 = DateTimeUtils.tziStringToTimeZone(tzi);
            return timeZone2.getID();
        }

        /**
         * Reads the wrapped event directly, so it sees properties that process has just added.
         */
        private boolean hasProperty(String propertyName) {
            return mEvent.getProperty(propertyName) != null;
        }

        public com.brivirix.hd3.domain.utils.mime.mail.Address getOrganizerEmail() {
            return mOrganizerEmail;
        }

        public String getUid() {
            return mUid;
        }

        public String getRecurrenceId() {
            return mRecurrenceId;
        }

        public String getSequence() {
            return sequence;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Returns the wrapped event, including any DURATION or DTEND properties process added.
         */
        public VEvent getRawData() {
            return mEvent;
        }

        /**
         * Returns the list created by the constructor; process sorts attendees into the four
         * category lists instead.
         */
        public ArrayList<com.brivirix.hd3.domain.utils.mime.mail.Address> getAttendees() {
            return mAttendees;
        }

        public List<com.brivirix.hd3.domain.utils.mime.mail.Address> getRequiredAttendees() {
            return mRequiredAttendees;
        }

        public List<com.brivirix.hd3.domain.utils.mime.mail.Address> getOptionalAttendees() {
            return mOptionalAttendees;
        }

        public List<com.brivirix.hd3.domain.utils.mime.mail.Address> getResourceAttendees() {
            return mResourceAttendees;
        }

        public List<com.brivirix.hd3.domain.utils.mime.mail.Address> getUnclassifiedAttendees() {
            return mUnclassifiedAttendees;
        }

        /**
         * Keys are the same Address objects held in the category lists.
         */
        public Map<com.brivirix.hd3.domain.utils.mime.mail.Address, Integer> getResponseStatus() {
            return mResponseStatus;
        }

        public int getReminder() {
            return mMinAlarmTime;
        }

        public String getDtStamp() {
            return mDtStamp;
        }

        public Long getDtStart() {
            return dtStart;
        }

        public String getStartTimeZoneId() {
            return startTimeZoneId;
        }

        public String getRrule() {
            return rrule;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndTimeZoneId() {
            return endTimeZoneId;
        }

        /**
         * 0 until process sets it, and still 0 for repeating imported events.
         */
        public long getDtEndTime() {
            return dtEndTime;
        }

        public String getTitle() {
            return title;
        }

        public String getEventLocation() {
            return eventLocation;
        }

        public boolean isAllDay() {
            return allDay;
        }
    }

    /**
     * Carries the sorted events and the calendar METHOD text; its helpers treat a null events list
     * as empty.
     */
    public static class Result {
        public ArrayList<VEventParser> events;
        public String method;

        public boolean isEmpty() {
            if (events == null) {
                return true;
            } else {
                return events.isEmpty();
            }
        }

        public int size() {
            if (events == null) {
                return 0;
            } else {
                return events.size();
            }
        }

        /**
         * Returns null only when events is null; an out-of-range index on a non-null list throws
         * as ArrayList.get does.
         */
        public VEventParser get(int index) {
            if (events == null) {
                return null;
            } else {
                return events.get(index);
            }
        }
    }

    /**
     * Values up to 12 come from the zero-padded table and larger ones from Integer.toString, so 5
     * gives 05 and 30 gives 30; minutes and seconds from 13 to 59 are already two digits.
     */
    static String formatTwo(int num) {
        if (num <= 12) {
            return sTwoCharacterNumbers[num];
        } else {
            return Integer.toString(num);
        }
    }

    /**
     * Formats millis as year-month-day in the given zone. When createTZField is true it adds
     * THH:MM:SS.000, plus Z only if the zone ID is UTC in any case. For 0 millis in UTC the output
     * is the epoch date followed by T00:00:00.000Z.
     */
    public static String millisToDateTime3339(long millis, TimeZone tz, boolean createTZField) {
        StringBuilder builder = new StringBuilder();
        java.util.GregorianCalendar c = new java.util.GregorianCalendar(tz);
        c.setTimeInMillis(millis);
        builder.append(c.get(java.util.Calendar.YEAR));
        builder.append('-');
        // Calendar.MONTH is zero-based, hence the +1.
        builder.append(formatTwo(c.get(java.util.Calendar.MONTH) + 1));
        builder.append('-');
        builder.append(formatTwo(c.get(java.util.Calendar.DAY_OF_MONTH)));
        // With createTZField false only the date is returned, with no time and no zone marker.
        if (!createTZField) {
            return builder.toString();
        }

        builder.append('T');
        builder.append(formatTwo(c.get(java.util.Calendar.HOUR_OF_DAY)));
        builder.append(':');
        builder.append(formatTwo(c.get(java.util.Calendar.MINUTE)));
        builder.append(':');
        builder.append(formatTwo(c.get(java.util.Calendar.SECOND)));
        builder.append(".000");
        // No numeric offset is written for other zones, so a non-UTC result carries local
        // wall-clock time without naming its zone.
        if (tz.getID().equalsIgnoreCase("utc")) {
            builder.append('Z');
        }

        return builder.toString();
    }
}
