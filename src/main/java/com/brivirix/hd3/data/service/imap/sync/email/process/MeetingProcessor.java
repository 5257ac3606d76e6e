/*
 * Finds and reads iCalendar meeting parts for a message. checkMeetingPart accepts a part whose
 * Content-Type is text/calendar with a request, cancel, counter or reply method, and sets bit 4 or
 * 8 for request or cancel. processMeetingPart then calls fetchMeeting, which fetches that part
 * from the remote folder, copies its body into bytes and parses them. processMeetingPart uses the
 * result to adjust the message flags, store the raw meeting info and return the UID. Both public
 * entry points catch their exceptions and return null, or the UID found so far.
 */
package com.brivirix.hd3.data.service.imap.sync.email.process;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager;
import com.brivirix.hd3.domain.model.ICalResult;
import com.brivirix.hd3.domain.model.MeetingInfo;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Responsible for processing meeting parts from email messages.
 * Handles iCal meeting detection, parsing, and meeting data extraction.
 */
public class MeetingProcessor {

    public Part checkMeetingPart(MessageEntity localMessage, Part attachmentPart) {
        boolean find = false;

        try {
            String contentType = attachmentPart.getContentType();
            // The type is unfolded and decoded, then lowercased, so the prefix and method tests
            // ignore case.
            contentType = MimeUtility.unfoldAndDecode(contentType);
            if (contentType != null) {
                contentType = contentType.toLowerCase();
                if (contentType.startsWith("text/calendar")) {
                    // Example: "text/calendar; method=REQUEST" gives "request", sets bit 4 and
                    // returns the part; "text/calendar" with no method returns null.
                    String method = MimeUtility.getHeaderParameter(contentType, "method");
                    if (TextUtils.isEmpty(method)) {
                        // Pass
                    } else if (method.equalsIgnoreCase("request")) {
                        find = true;
                        localMessage.setFlags(localMessage.getFlags() | 4);
                    } else if (method.equalsIgnoreCase("cancel")) {
                        find = true;
                        localMessage.setFlags(localMessage.getFlags() | 8);
                    } else if (method.equalsIgnoreCase("counter") ||
                            method.equalsIgnoreCase("reply")) {
                        // Counter and reply are accepted as meeting parts but set no flag.
                        find = true;
                    }
                }
            }

            if (!find) {
                return null;
            }
        } catch (Exception e) {
            LogTimber.wtf(e, "Error checking meeting part");
            // Any error while reading the header means the part is not a meeting part.
            return null;
        }

        return attachmentPart;
    }

    public ICalResult fetchMeeting(EmailSyncContext context, Part meetingPart, Message message, Message[] oneMessageArray)
            throws MessagingException {

        FetchProfile fetchFp = new FetchProfile();
        // The caller's array is reused, and its first slot is overwritten with this message.
        oneMessageArray[0] = message;
        fetchFp.clear();
        fetchFp.add(meetingPart);

        Folder folder = context.getRemoteFolder();
        ICalendarMeetingManager iCalendarParser = context.getICalendarParser();
        // The fetch runs outside the try below, so its MessagingException reaches the caller,
        // while read and parse errors return null.
        folder.fetch(oneMessageArray, fetchFp, null, null);
        InputStream meetingPartIn = null;

        try {
            Body body = meetingPart.getBody();
            if (body == null) {
                // A part still without a body after the fetch gives null.
                return null;
            }

            meetingPartIn = body.getInputStream();

            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // The whole body is read into memory before parsing.
            IOUtils.copy(meetingPartIn, content);
            byte[] iCalData = content.toByteArray();

            return iCalendarParser.parseICalMeetingToICalResult(iCalData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path, including when the stream was never opened.
            IOUtils.closeQuietly(meetingPartIn);
        }
    }

    public String processMeetingPart(EmailSyncContext context,Message message, MessageEntity localMessage, Part meetingPart) {
        if (meetingPart == null) {
            return null;
        }

        String method = null;
        String uid = null;
        // A single-slot array is created for each call to carry the message into fetchMeeting.
        Message[] oneMessageArray = new Message[1];

        try {
            ICalResult iCalResult = fetchMeeting(context, meetingPart, message, oneMessageArray);
            if (iCalResult == null) {
                return null;
            }

            method = iCalResult.getMethod();
            final MeetingInfo meetingInfo = iCalResult.getMeetingInfo();
            if (meetingInfo != null) {
                uid = meetingInfo.getUid();
            }

            if (method != null) {
                if ("request".equalsIgnoreCase(method)) {
                    localMessage.setFlags(localMessage.getFlags() | 4);
                } else {
                    // Bit 4 follows the parsed method: any method other than request clears it,
                    // including one set by checkMeetingPart, while a null method leaves it as it
                    // was.
                    localMessage.setFlags(localMessage.getFlags() & ~4);
                }
            }

            localMessage.setMeetingInfo(iCalResult.getRawMeetingInfo());

            if (iCalResult.getFlags() != null) {
                // Flags from the parse result are ORed in, so existing bits are never cleared
                // here.
                localMessage.setFlags(localMessage.getFlags() | iCalResult.getFlags());
            }
        } catch (Exception e) {
            LogTimber.wtf(e, "Error processing meeting part");
        }

        // Null when there was no meeting info; after a caught exception, the UID already read is
        // returned.
        return uid;
    }
}
