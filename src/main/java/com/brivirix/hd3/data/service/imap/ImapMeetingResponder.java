/*
 * Answers a meeting invitation. It loads the meeting message by id and takes tracking flags and
 * sensitivity from an optional draft. It passes these to the calendar manager's
 * sendMeetingResponseMail and then deletes the draft. If the meeting message is missing, nothing
 * is sent and the draft is kept.
 */
package com.brivirix.hd3.data.service.imap;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager;
import com.brivirix.hd3.domain.model.DeleteOptionParam;
import com.brivirix.hd3.domain.model.MeetingResponseRequest;
import com.brivirix.hd3.domain.repository.MessageRepository;

import org.jetbrains.annotations.Nullable;

public class ImapMeetingResponder {
    private static final String TAG = "ImapMeetingResponder";

    private final DomainFactory mDomainFactory;
    private final MessageRepository mMessageRepository;
    private final AccountEntity mAccount;
    private final ICalendarMeetingManager mCalendarManager;

    public ImapMeetingResponder(final DomainFactory domainFactory, AccountEntity account, ICalendarMeetingManager calendarManager) {
        mDomainFactory = domainFactory;
        mAccount = account;
        mCalendarManager = calendarManager;
        // Fetched once here and used for every lookup and deletion.
        mMessageRepository = domainFactory.getMessageRepository();
    }

    public void perform(MeetingResponseRequest request) {
        final @Nullable MessageEntity meeting = mMessageRepository.getMessage(request.mMessageId);
        if (meeting == null) {
            return;
        }
        MessageEntity draft = null;
        int trackingFlags = 0;
        int sensitivity = 0;
        // A draft id of zero or less means there is no draft. Both values stay 0 when there is no
        // draft or it cannot be found.
        if (request.mDraftMessageId > 0) {
            draft = mMessageRepository.getMessage(request.mDraftMessageId);
        }
        if (draft != null) {
            trackingFlags = draft.getFlagsTracking();
            sensitivity = draft.getSensitivity();
        }

        mCalendarManager.sendMeetingResponseMail(mAccount, meeting, request, trackingFlags, sensitivity, true);
        // Deletion depends only on the id, so it is attempted even when the draft lookup above
        // returned null.
        if (request.mDraftMessageId > 0) {
            mMessageRepository.deleteMessageById(request.mDraftMessageId, DeleteOptionParam.None);
        }
    }
}
