/*
 * Downloads a batch of IMAP messages into local message entities and stores them in windows of
 * ten. execute makes two fetch passes over the same messages. The first reads flags and envelopes
 * and creates or loads one entity per UID in a shared map. The second reads structure and body to
 * fill text, HTML, headers, attachments, the meeting part and the loaded state. Between the passes
 * senders are classified for the focused inbox; afterwards each window refetches incomplete
 * bodies, resolves meetings, requests AI summaries, saves rows and deletes the old rows of
 * replaced messages. abort stops execute at its next check, and completed expunges the remote
 * folder when the body pass met a deleted message with no local copy.
 */
package com.brivirix.hd3.data.service.imap.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.TempDirectory;
import com.brivirix.hd3.data.message.ConversionUtilities;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.data.service.imap.ImapService;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.AppChangeNotifier;
import com.brivirix.hd3.domain.manager.CompleteChannel;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager;
import com.brivirix.hd3.domain.manager.IConversationIdGenerator;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.StringResId;
import com.brivirix.hd3.domain.model.AttachmentDownloadListener;
import com.brivirix.hd3.domain.model.ICalResult;
import com.brivirix.hd3.domain.model.LocalMessageInfo;
import com.brivirix.hd3.domain.model.MailboxInfo;
import com.brivirix.hd3.domain.model.MeetingInfo;
import com.brivirix.hd3.domain.model.PrimaryMessageId;
import com.brivirix.hd3.domain.model.PriorityFocusInbox;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.focused.InboxClassify;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.repository.SuggestRepository;
import com.brivirix.hd3.domain.utils.InlineUtilities;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import com.rework.foundation.model.ai.AiEmailStatus;
import com.rework.foundation.model.ai.AiSummary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Holds per-run state in mAbort and mHasDeleteMessages; nothing resets either flag after
 * construction.
 */
@Deprecated
public class DownloadFlagAndEnvelope {
    /**
     * Used as the log tag when a meeting part can't be read.
     */
    public static final String TAG = "DownloadFlagAndEnvelope";
    /**
     * Number of messages saved per window, so 25 messages are stored as windows of 10, 10 and 5.
     */
    static final int FETCH_WINDOW_SIZE = 10;

    private final DomainFactory mDomainFactory;
    private final MailboxEntity mMailbox;
    private final AccountEntity mAccount;
    private final Folder mRemoteFolder;
    private final boolean mUseSecure;
    /**
     * Text placed in the plain body of PKCS#7 encrypted messages, whose HTML body is then emptied.
     */
    private final String mSecureAlternativeText;
    private final List<MailboxInfo> mMailboxInfo;
    /**
     * Body fetch profile for normal syncs: structure plus the body. mSearchFp differs only in
     * using the search variant of the body item, and execute picks between them by its
     * searchAction argument.
     */
    private final FetchProfile mFp;
    private final FetchProfile mSearchFp;
    private final ContentValues mCacheValues;
    private final MessageRepository mMessageRepository;
    private final MailboxRepository mMailboxRepository;
    private final ICalendarMeetingManager mICalendarParser;
    private final FocusedInboxSyncManager mFocusedSyncInboxManager;
    private final SuggestRepository suggestRepository;
    /**
     * Size bound in bytes under which a fetched message counts as fully loaded: 15 * 1024 = 15360
     * when the instance is built for search mode, 125 * 1024 = 128000 otherwise. It follows the
     * constructor's searchMode, not execute's searchAction.
     */
    private final int mFetchSize;
    private final boolean mSearchMode;
    private final AiIntelligenceController mAiIntelligenceController;
    private final JobWorkerManager mJobWorkerManager;
    /**
     * Set by abort(); execute checks it before each message of a save window and again before the
     * window is filtered, throwing a MessagingException with "User Abort".
     */
    private transient boolean mAbort;
    /**
     * Set during the body pass when the server marks a message deleted that has no local copy;
     * completed() then expunges the remote folder.
     */
    private boolean mHasDeleteMessages;

    /**
     * Takes the repositories and managers from the domain factory once and builds the two body
     * fetch profiles; the instance is tied to one account, one mailbox and one open remote folder.
     */
    public DownloadFlagAndEnvelope(
            DomainFactory domainFactory,
            final AccountEntity account,
            final FocusedInboxSyncManager focusedSyncInboxManager,
            final MailboxEntity mailbox,
            final Folder remoteFolder,
            final List<MailboxInfo> mailboxInfos,
            boolean useSecure,

            boolean searchMode) {

        mDomainFactory = domainFactory;
        mMailbox = mailbox;
        mAccount = account;
        mRemoteFolder = remoteFolder;
        mAbort = false;
        mCacheValues = new ContentValues();
        mUseSecure = useSecure;
        mSearchMode = searchMode;
        mMailboxInfo = mailboxInfos;
        mFocusedSyncInboxManager = focusedSyncInboxManager;
        mMessageRepository = domainFactory.getMessageRepository();
        mMailboxRepository = domainFactory.getMailboxRepository();
        suggestRepository = domainFactory.getSuggestRepository();
        mJobWorkerManager = domainFactory.getJobWorkerManager();

        mFp = new FetchProfile();
        mFp.add(FetchProfile.Item.STRUCTURE);
        mFp.add(FetchProfile.Item.BODY_SANE);
        mICalendarParser = mDomainFactory.getICalendarMeetingManager();
        mAiIntelligenceController = mDomainFactory.getAiIntelligenceController();

        mSearchFp = new FetchProfile();
        mSearchFp.add(FetchProfile.Item.STRUCTURE);
        mSearchFp.add(FetchProfile.Item.BODY_SANE_SEARCH);
        mSecureAlternativeText = mDomainFactory.getStringManager().getString(StringResId.ShortAlternativeToEncryptedMessage);
        mFetchSize = searchMode ? 15 * 1024 : 125 * 1024;
    }

    /**
     * Runs the whole download for unsyncedMessages and adds to the counters in result.
     * localMessageMap maps server UIDs to local rows and decides add versus update; a null map
     * makes every message new. callback, if given, sees each entity before its fields are filled;
     * unseenMessages, if given, receives ids of messages without the SEEN flag; syncStatus is
     * written to the mailbox when a window saved anything. Throws MessagingException on abort or
     * when focused-inbox classification fails; per-message errors inside the fetch passes are only
     * logged.
     */
    public void execute(final List<Message> unsyncedMessages,
                        final HashMap<String, LocalMessageInfo> localMessageMap,
                        final ArrayList<Long> unseenMessages,
                        final Store.SyncResult result,
                        final boolean searchAction, final String searchKeyword,
                        final Predicate<MessageEntity> callback,
                        final int syncStatus
    ) throws MessagingException {
        // Works on a copy of the caller's map, so lookups here don't see later changes to it.
        final HashMap<String, LocalMessageInfo> localMapCopy = (localMessageMap != null) ? new HashMap<String, LocalMessageInfo>(localMessageMap) : new HashMap<String, LocalMessageInfo>();
        // Keyed by server UID and shared by both fetch passes and the save windows, so the body
        // pass and the save loop only handle messages that the first pass stored here.
        final HashMap<String, MessageEntity> allEmails = Maps.newHashMap();
        // Reused one-element array for single-message fetches of body parts and meeting parts.
        final Message[] oneMessageArray = new Message[1];
        final HashSet<Address> suggestContacts = Sets.newHashSet();
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        fp.add(FetchProfile.Item.ENVELOPE);
        final LegacyConversions legacyConversions = new LegacyConversions(mDomainFactory);

        LogTimber.debugLog("download-email-ids [%s]", unsyncedMessages);
        // First pass: flags and envelope only; the listener is called per message and fills
        // allEmails.
        mRemoteFolder.fetch(unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), fp, new Folder.MessageRetrievalListener() {
            public void messageRetrieved(Message message, Message messageWithBody) {
                try {
                    LocalMessageInfo localMessageInfo = localMapCopy.get(message.getUid());
                    boolean localExists = localMessageInfo != null;

                    // A message deleted on the server with no local copy is not created at all.
                    if (!localExists && message.isSet(Flag.DELETED)) {
                        return;
                    }

                    MessageEntity localMessage;
                    if (!localExists) {
                        localMessage = mMessageRepository.createEmptyMessage();
                        result.addCount += 1;
                    } else {
                        localMessage = mMessageRepository.getMessage(localMessageInfo.getId());
                        result.updateCount += 1;
                    }
                    // If the local row named by the map can no longer be loaded, a fresh entity is
                    // created instead and also counted as added.
                    if (localMessage == null) {
                        localMessage = mMessageRepository.createEmptyMessage();
                        result.addCount += 1;
                    }

                    // Keys are set before the callback so it sees the owning account and mailbox.
                    localMessage.setAccountKey(mAccount.getId());
                    localMessage.setMailboxKey(mMailbox.getId());
                    if (callback != null) {
                        callback.apply(localMessage);
                    }
                    try {
                        // The envelope-only message is passed for both arguments, since no body
                        // has been fetched yet.
                        legacyConversions.updateMessageFields(localMessage, message, message, mAccount.getId(), mMailbox);
                        localMessage.setFlagNewMail(0);
                        // New-mail state is reset to 0, then set to 1 only for unread messages
                        // with no local copy; an unread message missing from localMessageMap adds
                        // one to result.newEmail, an unread one already stored does not.
                        if (!localMessage.getFlagRead() && !localExists) {
                            result.newEmail++;
                            localMessage.setFlagNewMail(1);
                        }
                        allEmails.put(message.getUid(), localMessage);

                        if (!message.isSet(Flag.SEEN) && unseenMessages != null) {
                            unseenMessages.add(Long.valueOf(localMessage.getId()));
                        }
                    } catch (MessagingException me) {
                        LogTimber.wtf(me, "Error while copying downloaded message.");
                    }
                } catch (Exception e) {
                    LogTimber.wtf(e, "Error while storing downloaded message.");
                }
            }

            @Override
            public void loadAttachmentProgress(int progress) {

            }

            @Override
            public AttachmentDownloadListener getLiteralListener() {
                return null;
            }
        }, null);

        try {
            // Sets the focused-inbox priority on every entity from the first pass before the body
            // pass; any failure here ends execute with MessagingException(127).
            checkFocusedInbox(allEmails);
        } catch (Exception e) {
            LogTimber.wtf(e);
            throw new MessagingException(127);
        }

        // download body (include meeting)
        final FetchProfile bodyFp = searchAction ? mSearchFp : mFp;
        // Second pass over the same messages with the body profile; it updates the entities in
        // allEmails in place and never creates new ones.
        mRemoteFolder.fetch(unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), bodyFp, new Folder.MessageRetrievalListener() {
            public void messageRetrieved(Message message, Message messageWithBody) {
                try {
                    LocalMessageInfo localMessageInfo = localMapCopy.get(message.getUid());
                    boolean localExists = localMessageInfo != null;
                    // Same skip rule as the first pass, but it also records that an expunge is due
                    // in completed().
                    if (!localExists && message.isSet(Flag.DELETED)) {
                        mHasDeleteMessages = true;
                        return;
                    }

                    MessageEntity localMessage = allEmails.get(message.getUid());
                    if (localMessage == null) return;

                    // Server-reported size, compared below with mFetchSize.
                    int mimeSize = (int) message.getSize();
                    ArrayList<Part> viewables = new ArrayList<>();
                    ArrayList<Part> attachments = new ArrayList<>();

                    // Body fields come from the viewable parts of the message with body;
                    // attachments found here are discarded, and attachments are collected again
                    // from message further down.
                    MimeUtility.collectParts(messageWithBody, viewables, new ArrayList<Part>());
                    ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewables);
                    localMessage.setSnippet(data.snippet);
                    localMessage.setText(data.textContent);
                    localMessage.setHtml(data.htmlContent);

                    // Header-derived fields: the raw header block, priority from Importance,
                    // In-Reply-To and a primary message id. Errors in this block are printed and
                    // skipped so the rest of the message is still processed.
                    MimeHeader headers = ((MimeMessage) messageWithBody).getHeaders();
                    localMessage.setMessageReferences(((MimeMessage) messageWithBody).getMessageReferences());
                    if (headers != null) {
                        localMessage.setMessageHeader(headers.writeToString());

                        try {

                            // Importance maps high to priority "1" and low to "3"; any other value
                            // or a missing header leaves the priority as it was.
                            String importance = headers.getFirstHeader("Importance");
                            if (!TextUtils.isEmpty(importance)) {
                                if (importance.equalsIgnoreCase("high")) {
                                    localMessage.setPriority("1");
                                } else if (importance.equalsIgnoreCase("low")) {
                                    localMessage.setPriority("3");
                                }
                            }


                            String inReplyTo = MimeMessage.getInReplyTo(headers);
                            if (!TextUtils.isEmpty(inReplyTo)) {
                                localMessage.setServerInReplyTo(inReplyTo);
                            }

                            // Built from the entity's current message id, its In-Reply-To and the
                            // References header; a null result leaves the primary id unchanged.
                            PrimaryMessageId pmId = PrimaryMessageId.create(localMessage.getMessageId(), localMessage.getServerInReplyTo(), headers.getReferences());
                            if (pmId != null) {
                                localMessage.setPrimaryMessageId(pmId.getPrimaryId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Drafts mailbox: mark as remote draft
                    if (mMailbox.getType() == 3) {
                        localMessage.setFlags2(localMessage.getFlags2() | 0x20);
                    }

                    // Parts are collected again from the envelope message, this time keeping
                    // attachments, which drive the attachment list below.
                    viewables.clear();
                    MimeUtility.collectParts(message, viewables, attachments);

                    // Loaded state. In normal mode a 20000-byte message is below 128000 and gets 1
                    // at once; in search mode the same size is not below 15360 and falls to the
                    // completeness check. A complete message at or above the bound keeps the value
                    // it already had.
                    if (mimeSize < mFetchSize) {
                        localMessage.setFlagLoaded(1);
                    } else if (!((MimeMessage) messageWithBody).isComplete()) {
                        String lastMimeType = ((MimeMessage) messageWithBody).getLastMimeType();
                        String lastContentDisposition = ((MimeMessage) messageWithBody).getLastContentDisposition();
                        localMessage.setFlagLoaded(1);

                        // A value of 2 means the body has to be fetched again later
                        if (lastMimeType != null && lastMimeType.startsWith("text")) {
                            // Text parts with an attachment disposition keep the value 1.
                            if (lastContentDisposition != null && lastContentDisposition.startsWith("attachment")) {
                                // Text attachments.
                            } else {
                                localMessage.setFlagLoaded(2);
                            }
                        } else if (lastContentDisposition != null && lastContentDisposition.contains("attachment")) {
                            boolean hasText = false;
                            for (Part viewable : viewables) {
                                String t = viewable.getMimeType();
                                if (t.startsWith("text")) {
                                    hasText = true;
                                    break;
                                }
                            }

                            if (hasText && localMessage.getText() == null && localMessage.getHtml() == null) {
                                localMessage.setFlagLoaded(2);
                            }
                        }

                        LogTimber.v("subject %s, completed :%b mimeType:%s, flagLoaded:%d"
                                , message.getSubject()
                                , ((MimeMessage) messageWithBody).isComplete()
                                , lastMimeType, localMessage.getFlagLoaded());
                    }


                    // Values from the envelope message override those taken from the body headers:
                    // trimmed message id and server message id, In-Reply-To, sensitivity unless it
                    // is -1, and the primary id. All of this is skipped when there is no
                    // Message-ID header.
                    MimeHeader messageHeader = ((MimeMessage) message).getHeaders();
                    String rfcMessageId = MimeMessage.getMessageId(messageHeader);
                    if (!TextUtils.isEmpty(rfcMessageId)) {
                        localMessage.setMessageId(rfcMessageId.trim());
                        localMessage.setServerMessageId(rfcMessageId.trim());

                        final String inReplyTo = MimeMessage.getInReplyTo(messageHeader);
                        if (!TextUtils.isEmpty(inReplyTo)) {
                            localMessage.setServerInReplyTo(inReplyTo);
                        }

                        final int sensitivity = MimeMessage.getSensitivity(messageHeader);
                        if (sensitivity != -1) {
                            localMessage.setSensitivity(sensitivity);
                        }

                        PrimaryMessageId pmId = PrimaryMessageId.create(rfcMessageId, inReplyTo, messageHeader.getReferences());
                        if (pmId != null) {
                            localMessage.setPrimaryMessageId(pmId.getPrimaryId());
                        }
                    }

                    String contentType = message.getContentType();
                    boolean meetingMail = false;
                    boolean secureMail = false;
                    // The attachment list is rebuilt from scratch here, so any attachments the
                    // entity already held are replaced.
                    localMessage.setAttachments(Lists.<AttachmentEntity>newArrayList());
                    if (contentType != null) {
                        contentType = contentType.toLowerCase();
                    }

                    // Calendar parts are only looked for in multipart/alternative or
                    // multipart/mixed messages.
                    boolean checkMeeting = contentType != null && (contentType.contains("multipart/alternative") || contentType.contains("multipart/mixed"));

                    // Signed messages get a flag bit and are processed normally; PKCS#7 encrypted
                    // ones get another bit, the placeholder text and an empty HTML body, and skip
                    // all attachment handling below.
                    if (contentType != null) {
                        if (contentType.contains("multipart/signed")) {
                            localMessage.setFlags(localMessage.getFlags() | 0x200000);
                        } else if (contentType.contains("application/pkcs7-mime") || contentType.contains("application/x-pkcs7-mime")) {
                            localMessage.setFlags(localMessage.getFlags() | 0x400000);
                            localMessage.setText(mSecureAlternativeText);
                            localMessage.setHtml("");
                            secureMail = true;
                        }
                    }

                    if (!secureMail) {

                        Part meetingPart = null;
                        // The first attachment accepted by checkMeetingPart becomes the meeting
                        // part and is left out of the attachment list; after that checkMeeting is
                        // false, so later calendar parts become ordinary attachments.
                        for (Part attachmentPart : attachments) {
                            try {
                                if (checkMeeting) {
                                    final Part tmpMeetingPart = checkMeetingPart(localMessage, attachmentPart);
                                    if (tmpMeetingPart != null) {
                                        meetingPart = tmpMeetingPart;
                                        checkMeeting = false;
                                        continue;
                                    }
                                }

                                // Each attachment keeps its MIME part so its body can be fetched
                                // later, as the save loop does for application/ics attachments.
                                AttachmentEntity att = LegacyConversions.mimePartToAttachment(mDomainFactory, attachmentPart);
                                att.setAccountKey(mAccount.getId());
                                if (mUseSecure) {
                                    att.setFlags(att.getFlags() | 0x2000);
                                }
                                att.setPart(attachmentPart);
                                localMessage.getAttachments().add(att);
                            } catch (MessagingException me) {
                                me.printStackTrace();
                            }
                        }

                        // Held on the entity until the save loop fetches and parses it; null when
                        // no meeting part was found.
                        localMessage.setTmpMeetingPart(meetingPart);

                        // Viewable parts of inline image types become attachments as well; these
                        // are not given a part reference.
                        for (Part viewablePart : viewables) {
                            String mimeType = viewablePart.getMimeType();
                            if (mimeType != null && MimeUtility.checkInlineImage(mimeType)) {
                                AttachmentEntity att = LegacyConversions.mimePartToAttachment(mDomainFactory, viewablePart);
                                att.setAccountKey(mAccount.getId());
                                if (mUseSecure) {
                                    att.setFlags(att.getFlags() | 0x2000);
                                }
                                localMessage.getAttachments().add(att);
                            }
                        }
                    }


                    // Content IDs are kept only for inline image types and lose their angle
                    // brackets, so "<logo@x>" becomes "logo@x"; every other attachment gets an
                    // empty content ID.
                    for (AttachmentEntity attachment : localMessage.getAttachments()) {
                        if (!TextUtils.isEmpty(attachment.getContentId()) &&
                                !MimeUtility.checkInlineImage(attachment.getMimeType())) {
                            attachment.setContentId("");
                        } else if (!TextUtils.isEmpty(attachment.getContentId())) {
                            attachment.setContentId(attachment.getContentId().replace("<", "").replace(">", ""));
                        }
                    }

                    // Both flags are reset first, so a message without attachments ends with false
                    // for both.
                    localMessage.setFlagAttachment(false);
                    localMessage.setFlagInlineAttachments(false);
                    if (!localMessage.getAttachments().isEmpty()) {

                        result.attachmentCount++;
                        localMessage.setFlagAttachment(true);
                        localMessage.setFlagInlineAttachments(false);
                        // Gmail accounts get the Google inline passes first; the default and
                        // rich-text passes run for every server, and the valid-attachment
                        // replacement only outside search mode.
                        if (ServerType.isGmailServer(mAccount.getServerType())) {
                            InlineUtilities.processGoogleInline(localMessage);
                            InlineUtilities.processGoogleEmoticonInline(localMessage);
                        }

                        InlineUtilities.processDefaultInline(localMessage);
                        InlineUtilities.processRichTextInline(localMessage);

                        if (!mSearchMode) {
                            InlineUtilities.processReplaceValidAttachment(localMessage);
                        }

                        // Attachments with a content ID are counted only when there is an HTML
                        // body. With HTML and 3 of 3 attachments carrying a content ID, 3 >= 3
                        // sets the inline flag; with 2 of 3, or with no HTML so the count stays 0,
                        // it stays false.
                        int inlineCount = 0;
                        int totalAttachments = localMessage.getAttachments().size();
                        if (!TextUtils.isEmpty(localMessage.getHtml())) {
                            for (AttachmentEntity a : localMessage.getAttachments()) {
                                if (a == null) continue;
                                if (!TextUtils.isEmpty(a.getContentId())) {
                                    inlineCount++;
                                }
                            }
                        }

                        if (inlineCount >= totalAttachments) {
                            localMessage.setFlagInlineAttachments(true);
                        }
                    }


                    try {
                        // Fields are copied again, now with the message that carries the body; the
                        // new-mail flag is recomputed, but result.newEmail is not counted a second
                        // time.
                        legacyConversions.updateMessageFields(localMessage, message, messageWithBody, mAccount.getId(), mMailbox);
                        localMessage.setFlagNewMail(0);
                        if (!localMessage.getFlagRead() && !localExists) {
                            localMessage.setFlagNewMail(1);
                        }

                        LogTimber.v("Meeting Mail : %b , subject :%s", meetingMail, localMessage.getSubject());
                        allEmails.put(message.getUid(), localMessage);

                        // Both passes add here, so unseenMessages can receive the same id twice.
                        if (!message.isSet(Flag.SEEN) && unseenMessages != null) {
                            unseenMessages.add(Long.valueOf(localMessage.getId()));
                        }
                    } catch (MessagingException me) {
                        LogTimber.wtf(me, "Error while copying downloaded message.");
                    }

                } catch (Exception e) {
                    LogTimber.wtf(e, "Error while storing downloaded message.");
                }
            }

            @Override
            public void loadAttachmentProgress(int progress) {

            }

            @Override
            public AttachmentDownloadListener getLiteralListener() {
                return null;
            }
        }, null);

        // Group into 10 items. and then save emails.
        final List<List<Message>> partitionMessages = Lists.partition(unsyncedMessages, FETCH_WINDOW_SIZE);
        // Each window runs to the end before the next: parts are completed and meetings resolved
        // per message, then the window's entities are filtered, summarized, saved and their old
        // rows deleted. The finally block also runs when an abort exception leaves the loop.
        try {
            for (List<Message> messageItems : partitionMessages) {
                final List<MessageEntity> currentLocalMessages = Lists.newArrayList();
                for (Message message : messageItems) {
                    // Messages flagged deleted on the server are never saved here, even when they
                    // exist locally.
                    if (message.isSet(Flag.DELETED)) {
                        continue;
                    }
                    // Checked before any work on the message; the exception ends execute, and
                    // windows saved earlier stay saved.
                    if (mAbort) {
                        throw new MessagingException("User Abort");
                    } else if (ImapService.isStopSync()) {
                        throw new MessagingException("Force Abort");
                    }

                    MessageEntity localMessage = allEmails.get(message.getUid());
                    if (localMessage == null) continue;
                    if (!searchAction) {
                        // Addresses are gathered across all windows and inserted once after the
                        // loop.
                        suggestRepository.addItems(suggestContacts, localMessage, false);
                    }

                    currentLocalMessages.add(localMessage);
                    ArrayList<Part> viewables = new ArrayList<>();
                    ArrayList<Part> attachments = new ArrayList<>();
                    MimeUtility.collectParts(message, viewables, attachments);

                    boolean hasHtmlBody = false;
                    // The value 2 marks a body that the second pass left incomplete.
                    boolean needFetch = localMessage.getFlagLoaded() == 2;
                    // If any viewable is HTML, only HTML parts are refetched below; otherwise
                    // every viewable is.
                    for (Part viewable : viewables) {
                        boolean isHtml = "text/html".equalsIgnoreCase(viewable.getMimeType());
                        if (isHtml) {
                            hasHtmlBody = true;
                            break;
                        }
                    }

                    // In a search the incomplete body is not fetched and stays marked 2.
                    if (searchAction && needFetch) {
                        localMessage.setFlagLoaded(2);
                    }

                    // Each viewable is fetched on its own through a profile holding just that
                    // part.
                    if (!searchAction && needFetch) {
                        FetchProfile fetchFp = new FetchProfile();
                        oneMessageArray[0] = message;
                        for (Part part : viewables) {
                            fetchFp.clear();
                            fetchFp.add(part);

                            if (hasHtmlBody) {

                                boolean isHtml = "text/html".equalsIgnoreCase(part.getMimeType());
                                if (isHtml) {
                                    mRemoteFolder.fetch(oneMessageArray, fetchFp, null, null);
                                }
                            } else {
                                mRemoteFolder.fetch(oneMessageArray, fetchFp, null, null);
                            }
                        }
                        // The parts are collected afresh after the per-part fetches, and the body
                        // fields are rebuilt from the refetched content.
                        viewables.clear();
                        attachments.clear();
                        MimeUtility.collectParts(message, viewables, attachments);
                        ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewables);
                        localMessage.setSnippet(data.snippet);
                        localMessage.setText(data.textContent);
                        localMessage.setHtml(data.htmlContent);
                        // After the refetch the body counts as fully loaded.
                        localMessage.setFlagLoaded(1);
                    }


                    final @Nullable Part meetingPart = localMessage.getTmpMeetingPart();
                    if (meetingPart != null) {
                        // The meeting part's body is fetched and parsed; a null result leaves
                        // flags and meeting info unchanged, but the ics attachment check below
                        // still runs.
                        final ICalResult iCalResult = fetchMeeting(meetingPart, message, oneMessageArray);
                        String uid = null;
                        if (iCalResult != null) {
                            final String method = iCalResult.getMethod();
                            final @Nullable MeetingInfo meetingInfo = iCalResult.getMeetingInfo();
                            if (meetingInfo != null) {
                                uid = meetingInfo.getUid();
                            }

                            // Method request sets the value 4 in the flags, any other non-null
                            // method clears it, and a null method leaves it; the parsed flags are
                            // then ORed in.
                            if (method != null) {
                                if ("request".equalsIgnoreCase(method)) {
                                    localMessage.setFlags(localMessage.getFlags() | 4);
                                } else {
                                    localMessage.setFlags(localMessage.getFlags() & (~4));
                                }
                            }

                            localMessage.setMeetingInfo(iCalResult.getRawMeetingInfo());
                            if (iCalResult.getFlags() != null) {
                                localMessage.setFlags(localMessage.getFlags() | iCalResult.getFlags());
                            }
                        }

                        final @Nullable List<AttachmentEntity> localAttachments = localMessage.getAttachments();

                        try {
                            // Remove the calendar attachment of the same meeting
                            if (localMessage.isMeetingMail() && localAttachments != null && !localAttachments.isEmpty()) {
                                AttachmentEntity found = null;
                                for (AttachmentEntity localAttachment : localAttachments) {
                                    if (Strings.equalsIgnoreCase(localAttachment.getMimeType(), "application/ics")) {
                                        found = localAttachment;
                                        break;
                                    }
                                }

                                Part part = null;
                                if (found != null) {
                                    part = found.getPart();
                                }


                                if (part != null) {
                                    final ICalResult iCalResult2 = fetchMeeting(part, message, oneMessageArray);
                                    if (iCalResult2 != null) {
                                        final @Nullable MeetingInfo meetingInfo = iCalResult2.getMeetingInfo();
                                        if (meetingInfo != null) {
                                            if (Strings.equalsIgnoreCase(meetingInfo.getUid(), uid)) {
                                                localAttachments.remove(found);
                                                localMessage.setFlagAttachment(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogTimber.wtf(e);
                            mDomainFactory.getCrashReportManager().sendException(e);
                        }
                    }

                    // HTML takes precedence over text; text is converted with Strings.textToHtml,
                    // and with neither the reply body is left unchanged.
                    if (mMailbox.getType() == 3 && localMessage.isRemoteDraft()) {
                        // Keep the draft body as the reply body
                        if (!TextUtils.isEmpty(localMessage.getHtml())) {
                            localMessage.setHtmlReply(localMessage.getHtml());
                        } else if (!TextUtils.isEmpty(localMessage.getText())) {
                            localMessage.setHtmlReply(Strings.textToHtml(localMessage.getText()));
                        }
                    }
                }


                final ArrayList<MessageEntity> newEmails = Lists.newArrayList();
                final ArrayList<MessageEntity> changedEntireEmails = Lists.newArrayList();
                final List<Long> deleteItems = Lists.newArrayList();
                final List<String> targetSummaryEmailServerIds = Lists.newArrayList();
                final CompleteChannel<Unit> summaryChannel;

                // A saved entity becomes a new row: its old id goes to deleteItems and to the
                // duplicated id, and its id is reset to -1. deleteItems and changedEntireEmails
                // are filled in step, index i in one matching index i in the other, which the
                // cleanup loop below depends on.
                for (MessageEntity msg : currentLocalMessages) {

                    if (msg.isSaved()) {
                        deleteItems.add(msg.getId());
                        msg.setDuplicatedId(msg.getId());
                        msg.setId(-1L);
                        changedEntireEmails.add(msg);
                    } else {
                        newEmails.add(msg);
                    }
                }

                if (mAbort) {
                    throw new MessagingException("User Abort");
                } else if (ImapService.isStopSync()) {
                    throw new MessagingException("Force Abort");
                }

                // Both lists are filtered by the repository before the AI work; filterAllEmails
                // joins the survivors of both.
                List<MessageEntity> filterMessages = mMessageRepository.filterNotExistUpdateMessages(mAccount, mMailbox, newEmails);
                List<MessageEntity> filterChangeMessages = mMessageRepository.filterNotExistUpdateMessages(mAccount, mMailbox, changedEntireEmails);

                List<MessageEntity> filterAllEmails = Lists.newArrayList();
                filterAllEmails.addAll(filterMessages);
                filterAllEmails.addAll(filterChangeMessages);

                // Starts summary creation for the window; the callback records the server ids of
                // the entities it is given, and the returned channel is completed only after the
                // save below.
                summaryChannel = mAiIntelligenceController.batchCreateEmailSummery(mAccount, mMailbox, filterAllEmails, entities -> {
                    for (MessageEntity m : entities) {
                        targetSummaryEmailServerIds.add(m.getServerId());
                    }
                    return Unit.INSTANCE;
                });

                // Summaries already available are attached by server id and get status Unknown;
                // entities whose server id the callback has recorded so far get the current time
                // as the request time.
                Map<String, AiSummary> aiResults = mAiIntelligenceController.batchGetEmailSummery(mAccount, filterAllEmails);
                for (MessageEntity message : filterAllEmails) {
                    AiSummary aiResult = aiResults.get(message.getServerId());
                    if (aiResult != null) {
                        message.setAiEmailStatus(AiEmailStatus.Unknown);
                        message.setAiSummary(aiResult);
                    }

                    String emailId = message.getServerId();
                    if (emailId != null && targetSummaryEmailServerIds.contains(emailId)) {
                        message.setAiSummaryRequestTime(System.currentTimeMillis());
                    }
                }

                // The filter runs again just before saving, so only entities that still pass it
                // are written; new ones go through the new-mail flag step, changed ones don't.
                filterMessages = mMessageRepository.filterNotExistUpdateMessages(mAccount, mMailbox, filterMessages);
                filterChangeMessages = mMessageRepository.filterNotExistUpdateMessages(mAccount, mMailbox, filterChangeMessages);
                if (!filterMessages.isEmpty()) {
                    saveEmail(mAccount, mMailbox, filterMessages, result, searchAction, searchKeyword, true);
                }
                if (!filterChangeMessages.isEmpty()) {
                    saveEmail(mAccount, mMailbox, filterChangeMessages, result, searchAction, searchKeyword, false);
                }

                // Extraction starts for the filtered entities; both channels are completed only
                // after the rows are written.
                CompleteChannel<Unit> channel = mAiIntelligenceController.batchAiExtraction(mAccount, mMailbox, filterAllEmails, false);
                if (channel != null) {
                    channel.complete(Unit.INSTANCE);
                }

                if (summaryChannel != null) {
                    summaryChannel.complete(Unit.INSTANCE);
                }


                // Old rows of re-saved messages are deleted after the new rows are written. When
                // the filter dropped a re-saved message, its old row is kept.
                for (int i = changedEntireEmails.size() - 1; i >= 0; i--) {
                    // The loop runs backwards so removing index i never shifts indices not yet
                    // visited. With three changed entities where the second was filtered out, i =
                    // 2 is kept, i = 1 is removed and i = 0 is kept, leaving two ids to delete.
                    if (!filterChangeMessages.contains(changedEntireEmails.get(i))) {
                        deleteItems.remove(i);
                    }
                }
                if (!deleteItems.isEmpty()) {
                    // Delete source messages.
                    mMessageRepository.deleteMessages(mAccount, deleteItems);
                }

                // Sync status is written only when this window saved at least one entity.
                if (!filterMessages.isEmpty() || !filterChangeMessages.isEmpty()) {
                    mMailboxRepository.updateSyncStatus(mMailbox, syncStatus);
                }

                // newEmails and changedEntireEmails are unfiltered, so a window whose entities
                // were all filtered out still triggers the notification when it had any.
                if (!newEmails.isEmpty() || !deleteItems.isEmpty() || !changedEntireEmails.isEmpty()) {
                    final AppChangeNotifier changeNotifier = mDomainFactory.getAppChangeNotifier();
                    changeNotifier.notifyAiExtractionChange();
                }

                deleteItems.clear();
                newEmails.clear();
                changedEntireEmails.clear();
            }
        } finally {
            // Temp files whose names start with body are deleted after the loop, whether it
            // finished or aborted.
            final File[] cacheFiles = TempDirectory.getTempDirectory().listFiles();
            for (File file : cacheFiles) {
                if (file.getName().startsWith("body")) {
                    file.delete();
                }
            }
        }

        try {
            // Contacts gathered in the save loop are stored once for the mailbox's account, only
            // outside search; failures are reported but don't fail execute.
            if (!searchAction && !suggestContacts.isEmpty()) {
                final SuggestRepository suggestRepository = mDomainFactory.getSuggestRepository();
                suggestRepository.insertSuggestContacts(mMailbox.getAccountKey(), suggestContacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDomainFactory.getCrashReportManager().sendException(e);
        }
    }

    /**
     * Fetches one part's body for one message through oneMessageArray, reads the whole stream into
     * memory and parses it as iCalendar. Returns null when the part has no body or any later step
     * throws; a failure of the fetch itself propagates as MessagingException. The stream is closed
     * in every case.
     */
    private @Nullable ICalResult fetchMeeting(Part meetingPart, Message message, Message[] oneMessageArray)
            throws MessagingException {
        InputStream is = null;
        FetchProfile fetchFp = new FetchProfile();
        oneMessageArray[0] = message;
        fetchFp.clear();
        fetchFp.add(meetingPart);
        mRemoteFolder.fetch(oneMessageArray, fetchFp, null, null);

        try {
            final Body body = meetingPart.getBody();
            if (body == null) {
                return null;
            }

            is = body.getInputStream();

            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            IOUtils.copy(is, output);
            final byte[] iCalData = output.toByteArray();
            return mICalendarParser.parseICalMeetingToICalResult(iCalData);
        } catch (Exception e) {
            LogTimber.tag(TAG).e("fetchMeeting Error", e.getMessage());
            e.printStackTrace();
            return null;
        }  finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Classifies the distinct non-empty sender addresses in one call and sets each entity's
     * focused-inbox priority. Results are looked up by the lowercased address, and an address
     * without a result gets PriorityInboxOther. When the manager returns no results at all, no
     * entity is changed.
     */
    private void checkFocusedInbox(HashMap<String, MessageEntity> messages) {
        final Set<String> senders = Sets.newHashSet();
        for (MessageEntity email: messages.values()) {
            String senderAddress = email.getFromAddress();
            if (TextUtils.isEmpty(senderAddress)) {
                continue;
            }
            senders.add(senderAddress);
        }

        Map<String, InboxClassify> results = mFocusedSyncInboxManager.inboxClassify(senders);
        if (results.isEmpty()) {
            return;
        }

        for (MessageEntity email: messages.values()) {
            String senderAddress = email.getFromAddress();
            if (TextUtils.isEmpty(senderAddress)) {
                continue;
            }
            InboxClassify classify = results.get(senderAddress.toLowerCase());
            if (classify != null) {
                email.setPriorityFocusInbox(classify.getPriority().toPrimaryFocusInbox());
            } else {
                email.setPriorityFocusInbox(PriorityFocusInbox.PriorityInboxOther);
            }
        }
    }

    /**
     * Returns the part when its decoded, lowercased content type starts with text/calendar and has
     * a method parameter of request, cancel, counter or reply; otherwise, or on any exception,
     * null. Request ORs 4 and cancel ORs 8 into the message flags; counter and reply add nothing.
     * For "text/calendar; method=CANCEL" the method reads as cancel, 8 is set and the part is
     * returned.
     */
    private @Nullable Part checkMeetingPart(final MessageEntity localMessage, final Part attachmentPart) {
        boolean findMeeting = false;

        try {
            String contentType = MimeUtility.unfoldAndDecode(attachmentPart.getContentType());
            if (contentType != null) {
                contentType = contentType.toLowerCase();
                if (contentType.startsWith("text/calendar")) {
                    String method = MimeUtility.getHeaderParameter(contentType, "method");
                    if (!TextUtils.isEmpty(method)) {
                        if (method.equalsIgnoreCase("request")) {
                            localMessage.setFlags(localMessage.getFlags() | 4);
                            findMeeting = true;
                        } else if (method.equalsIgnoreCase("cancel")) {
                            localMessage.setFlags(localMessage.getFlags() | 8);
                            findMeeting = true;
                        } else if (method.equalsIgnoreCase("counter") || method.equalsIgnoreCase("reply")) {
                            findMeeting = true;
                        }
                    }

                }
            }

            if (!findMeeting) {
                return null;
            }

            return attachmentPart;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only sets the flag; execute throws at its next check inside a save window.
     */
    public synchronized void abort() {
        mAbort = true;
    }

    /**
     * Delegates to the repository; saveEmail calls it before saving new entities when the run
     * counted new mail.
     */
    void clearNewMailFlagsIfNeed(MailboxEntity mailbox) {
        mMessageRepository.clearNewMailFlagsIfNeed(mailbox);
    }

    /**
     * Used by saveEmail in a search so the keyword result decides which entities get conversation
     * ids.
     */
    private List<MessageEntity> rebuildSearchResult(List<MessageEntity> messages, String keyword) {
        return mMessageRepository.rebuildSearchResult(messages, keyword);
    }

    /**
     * Clears new-mail flags first when updateNewMailFlag is true and the run counted new mail,
     * then generates conversation ids and saves. In a search the ids are generated over the list
     * rebuilt for q, while the repository saves the list passed in.
     */
    private void saveEmail(AccountEntity account, MailboxEntity mailbox, List<MessageEntity> emails, Store.SyncResult sync,
                           boolean searchAction, String q, boolean updateNewMailFlag) {

        if (sync.newEmail > 0 && updateNewMailFlag) {
            clearNewMailFlagsIfNeed(mailbox);
        }

        // Generate conversation ids
        final IConversationIdGenerator generator = mDomainFactory.createConversationIdGenerator(account.getId(), 1);
        List<MessageEntity> newEmails = emails;
        if (searchAction) {
            newEmails = rebuildSearchResult(emails, q);
            generator.generate(newEmails);
        } else {
            generator.generate(emails);
        }

        mMessageRepository.saveEmail(emails, account.getId());
    }

    /**
     * Depends on the flag set by execute's body pass: expunges the remote folder only if a deleted
     * message without a local copy was seen, and logs any failure instead of throwing.
     */
    public void completed() {
        if (mHasDeleteMessages) {
            try {
                mRemoteFolder.expunge();
            } catch (Exception e) {
                LogTimber.wtf(e);
            }
        }
    }
}
