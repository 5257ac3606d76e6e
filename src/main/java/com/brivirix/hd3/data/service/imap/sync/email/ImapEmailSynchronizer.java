/*
 * Turns a list of unsynced IMAP messages into stored message entities in four stages. Flags and
 * envelopes are downloaded into a uid-keyed map, and that map is classified for the focused inbox.
 * Bodies are then fetched through a retrieval listener that fills each entity in place. Finally
 * the messages are walked in windows of 100 to finish meetings, partial bodies and drafts, and
 * each window is filtered, run through AI processing and saved. The uid-keyed map is the shared
 * state: the listener writes parts, attachments and a temporary meeting part into it, and the
 * batch loop reads them back. An abort flag on the sync context is checked per message and before
 * each save, and completed() expunges the remote folder when the listener saw server-deleted
 * messages.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.ConversionUtilities;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.data.service.imap.ImapService;
import com.brivirix.hd3.data.service.imap.sync.email.process.AttachmentProcessor;
import com.brivirix.hd3.data.service.imap.sync.email.process.EmailContentProcessor;
import com.brivirix.hd3.data.service.imap.sync.email.process.MeetingProcessor;
import com.brivirix.hd3.data.service.imap.sync.email.process.MessageProcessor;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.CompleteChannel;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.AttachmentDownloadListener;
import com.brivirix.hd3.domain.model.ICalResult;
import com.brivirix.hd3.domain.model.LocalMessageInfo;
import com.brivirix.hd3.domain.model.MeetingInfo;
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.WorkspaceRepository;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * processMessages works from its own context argument for download, classification and cleanup,
 * while the private helpers and the inner listener read the context field set in the constructor;
 * the helper objects are created once per synchronizer and reused for every call.
 */
public class ImapEmailSynchronizer implements MessageProcessor {
    /**
     * Window used by Lists.partition in processMessageBatches; 250 unsynced messages become
     * batches of 100, 100 and 50, each filtered and saved separately.
     */
    private static final int FETCH_WINDOW_SIZE = 100;

    private final EmailSyncContext context;
    private final EmailDownloader emailDownloader;
    private final EmailContentProcessor contentProcessor;
    private final AttachmentProcessor attachmentProcessor;
    private final MeetingProcessor meetingProcessor;
    private final FocusedInboxClassifier focusedInboxClassifier;
    private final AiProcessingCoordinator aiProcessingCoordinator;
    private final EmailSaver emailSaver;
    private final WorkspaceRepository workspaceRepository;

    public ImapEmailSynchronizer(@NotNull EmailSyncContext context) {
        this.context = context;
        this.emailDownloader = new EmailDownloader();
        this.contentProcessor = new EmailContentProcessor();
        this.attachmentProcessor = new AttachmentProcessor();
        this.meetingProcessor = new MeetingProcessor();
        this.focusedInboxClassifier = new FocusedInboxClassifier();
        this.aiProcessingCoordinator = new AiProcessingCoordinator();
        this.workspaceRepository = context.getWorkspaceRepository();
        this.emailSaver = new EmailSaver();
    }

    @Override
    public void processMessages(
            EmailSyncContext context,
            List<Message> unsyncedMessages,
            Map<String, LocalMessageInfo> localMessageMap,
            List<Long> unseenMessages,
            Store.SyncResult result,
            boolean searchAction,
            @Nullable String searchKeyword,
            Predicate<MessageEntity> callback, int syncStatus) throws MessagingException {
        try {
            // Working copy handed to the downloader and the fetch step, so the caller's map is not
            // modified here; a null map becomes an empty one, so the listener then treats every
            // uid as not stored locally.
            HashMap<String, LocalMessageInfo> localMapCopy = localMessageMap != null ?
                    new HashMap<>(localMessageMap) : new HashMap<>();

            long startTime = System.currentTimeMillis();

            // 1. Download flags and envelope
            HashMap<String, MessageEntity> allEmails = emailDownloader.downloadFlagsAndEnvelope(
                    context, callback, unsyncedMessages, localMapCopy, unseenMessages, result);

            LogTimber.v("[timesync] Downloading flags and envelope took %d ms, size=%d",
                    System.currentTimeMillis() - startTime, allEmails.size());

            // 2. Handle Focused Inbox classification
            focusedInboxClassifier.classifyForFocusedInbox(context, allEmails);

            // 3. Download and process message content
            Map<String, MessageEntity> emails = downloadAndProcessMessageContent(
                    unsyncedMessages, allEmails, result, localMapCopy);

            // 4. Process messages in batches
            processMessageBatches(unsyncedMessages, emails, result, searchAction, searchKeyword, syncStatus);
        } finally {
            // Runs even when a stage throws, so temporary body files matched by the remote
            // folder's temp body suffix are cleared on success, abort and error alike.
            FileManager fileManager = context.getDomainFactory().getFileManager();
            Folder folder = context.getRemoteFolder();
            fileManager.clearImapTempFiles(folder.getTempBodySuffix());
        }
    }

    /**
     * Downloads and processes message content (both older and newer messages)
     */
    private Map<String, MessageEntity> downloadAndProcessMessageContent(
            List<Message> unsyncedMessages,
            HashMap<String, MessageEntity> allEmails,
            Store.SyncResult result,
            HashMap<String, LocalMessageInfo> localMapCopy) throws MessagingException {

        Folder remoteFolder = context.getRemoteFolder();

        // In search mode every unsynced message is fetched with the appropriate profile and fast
        // fetch off; otherwise the group filter splits them so older ones get the lighter fast
        // profile.
        if (context.isSearchMode()) {
            // Search mode - full fetch
            remoteFolder.fetch(unsyncedMessages.toArray(Message.EMPTY_ARRAY),
                    context.getAppropriateFetchProfile(),
                    new MessageContentRetrievalListener(context, allEmails, localMapCopy, false, result), null);
        } else {
            // Normal mode - partial fetch strategy
            NFALWorkspaceProvision provision = workspaceRepository.getProvision();

            // Default used when no provision exists. With a provision, the larger of summary and
            // extraction range is negated before it reaches the filter; a summary range of 5 and
            // an extraction range of 7 give 7, passed on as -7.
            int range = -3;
            if (provision != null) {
                range = Math.max(provision.getSummaryRange(), provision.getExtractionRange());
                range = -1 * range;
            }

            AccountEntity account = context.getAccount();
            MailboxEntity mailbox = context.getMailbox();

            // When true the filter is told the mailbox needs full bodies; that holds for the
            // remote drafts mailbox or for an account that cannot full sync.
            boolean fullBody = mailbox.isRemoteDrafts() || !account.canFullSync();

            AllEmailGroup groupAllEmails = AllEmailExtensionKt.filter(allEmails, unsyncedMessages, range, fullBody);
            List<Message> older = groupAllEmails.getOlds();
            List<Message> newOrOthers = groupAllEmails.getNewOrOther();

            long startTime = System.currentTimeMillis();
            // Older messages use the fast profile and a listener that marks each entity as fast
            // fetched, which later stops processPartiallyLoadedMessage from fetching their
            // remaining parts.
            if (!older.isEmpty()) {
                FetchProfile fastFetchProfile = context.getFastFetchProfile();
                remoteFolder.fetch(older.toArray(Message.EMPTY_ARRAY),
                        fastFetchProfile,
                        new MessageContentRetrievalListener(context, allEmails, localMapCopy, true, result), null);
            }

            LogTimber.v("[timesync] Fetching(older) %d messages took %d ms",
                    older.size(), System.currentTimeMillis() - startTime);

            startTime = System.currentTimeMillis();
            // Remaining messages get the appropriate profile with fast fetch off, so partially
            // loaded ones among them can have their viewable parts fetched in the batch loop.
            if (!newOrOthers.isEmpty()) {
                FetchProfile bodyFp = context.getAppropriateFetchProfile();
                remoteFolder.fetch(newOrOthers.toArray(Message.EMPTY_ARRAY),
                        bodyFp,
                        new MessageContentRetrievalListener(context, allEmails, localMapCopy, false, result), null);
            }

            LogTimber.v("[timesync] Fetching(newOrOthers) %d messages took %d ms",
                    newOrOthers.size(), System.currentTimeMillis() - startTime);
        }

        // The same map that was passed in, now filled in place by the listeners.
        return allEmails;
    }

    /**
     * Processes message batches for saving and AI processing.
     */
    private void processMessageBatches(
            List<Message> unsyncedMessages,
            Map<String, MessageEntity> allEmails,
            Store.SyncResult result,
            boolean searchAction,
            @Nullable String searchKeyword,
            int syncStatus) throws MessagingException {

        // suggestContacts collects addresses across all windows and is inserted once at the end;
        // oneMessageArray is a single-slot array reused for every per-message fetch.
        List<List<Message>> partitionMessages = Lists.partition(unsyncedMessages, FETCH_WINDOW_SIZE);
        HashSet<Address> suggestContacts = Sets.newHashSet();
        Message[] oneMessageArray = new Message[1];

        try {
            for (List<Message> messageItems : partitionMessages) {
                List<MessageEntity> currentLocalMessages = Lists.newArrayList();

                for (Message message : messageItems) {
                    // Messages flagged deleted on the server are dropped before the abort check
                    // and never reach the save lists.
                    if (message.isSet(Flag.DELETED)) continue;

                    // Check for abort
                    if (context.isAbort()) {
                        // Both abort conditions throw from inside the loop; the outer catch
                        // rewraps them, so callers see "Error processing messages: User Abort" or
                        // the Force Abort equivalent.
                        throw new MessagingException("User Abort");
                    }
                    if (ImapService.isStopSync()) {
                        throw new MessagingException("Force Abort");
                    }

                    // Only uids the downloader put into the map are processed; a uid missing from
                    // it is skipped without error.
                    MessageEntity localMessage = allEmails.get(message.getUid());
                    if (localMessage == null) continue;

                    // Contact suggestions are gathered only for normal sync, never for search
                    // results.
                    if (!searchAction) {
                        context.getSuggestRepository().addItems(suggestContacts, localMessage, false);
                    }

                    currentLocalMessages.add(localMessage);

                    // The meeting part was stored by the retrieval listener; processMeetingPart
                    // returns a uid that is compared below with the parsed calendar data to decide
                    // whether the ics attachment is dropped.
                    if (localMessage.getTmpMeetingPart() != null) {
                        String uid = meetingProcessor.processMeetingPart(
                                context, message, localMessage, localMessage.getTmpMeetingPart());

                        @Nullable
                        List<AttachmentEntity> localAttachments = localMessage.getAttachments();

                        try {
                            // For a meeting mail, the first attachment whose MIME type equals
                            // application/ics ignoring case is looked up; its part is parsed only
                            // when processMeetingPart returned a non-empty uid.
                            if (localMessage.isMeetingMail() && localAttachments != null && !localAttachments.isEmpty()) {
                                AttachmentEntity found = null;
                                for (AttachmentEntity attachment : localAttachments) {
                                    if (Strings.equalsIgnoreCase(attachment.getMimeType(), "application/ics")) {
                                        found = attachment;
                                        break;
                                    }
                                }

                                @Nullable
                                Part part = null;
                                if (found != null) {
                                    part = found.getPart();
                                }

                                if (part != null) {
                                    if (!TextUtils.isEmpty(uid)) {
                                        ICalResult calData = meetingProcessor.fetchMeeting(context, part, message, oneMessageArray);
                                        if (calData != null) {
                                            int size = localAttachments.size();

                                            @Nullable
                                            MeetingInfo meetingInfo = calData.getMeetingInfo();
                                            if (meetingInfo != null) {
                                                // When the calendar uid matches, the ics attachment
                                                // is removed and the attachment flag recomputed;
                                                // with two attachments, one of them ics, one remains
                                                // and the flag stays true, while a lone ics
                                                // attachment leaves it false.
                                                if (Strings.equalsIgnoreCase(meetingInfo.getUid(), uid)) {
                                                    localAttachments.remove(found);
                                                    localMessage.setFlagAttachment(!localAttachments.isEmpty());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while matching the meeting is logged and swallowed, so the
                            // rest of this message and the batch still proceed.
                            LogTimber.wtf(e);
                        }
                    }

                    // Handle partially loaded messages
                    processPartiallyLoadedMessage(message, localMessage, oneMessageArray);

                    // Process draft information
                    processDraftMessage(localMessage);
                }

                // Process the entire batch at once
                processAndSaveMessageBatch(currentLocalMessages, result, searchAction, searchKeyword, syncStatus);
            }

            // Insert suggest contacts in bulk
            if (!searchAction && !suggestContacts.isEmpty()) {
                // Inserted once after every window has been saved, keyed by the mailbox's account
                // key; an exception in any window skips this insert.
                context.getSuggestRepository().insertSuggestContacts(
                        context.getMailbox().getAccountKey(), suggestContacts);
            }
        } catch (Exception e) {
            // Every exception, including the abort ones, is logged and rethrown as a new
            // MessagingException carrying only the original message text.
            LogTimber.wtf(e, "Error processing message batches");
            throw new MessagingException("Error processing messages: " + e.getMessage());
        }
    }

    /**
     * Processes and saves a batch of messages in bulk.
     */
    private void processAndSaveMessageBatch(
            List<MessageEntity> messages,
            Store.SyncResult result,
            boolean searchAction,
            @Nullable String searchKeyword,
            int syncStatus) throws MessagingException {

        // Happens when every message in the window was deleted or missing from the map.
        if (messages.isEmpty()) return;

        List<MessageEntity> newEmails = Lists.newArrayList();
        List<MessageEntity> changedEntireEmails = Lists.newArrayList();
        List<Long> deleteItems = Lists.newArrayList();

        // Entities already saved become replacements: their current id is queued for deletion and
        // the id reset to -1 before they join the changed list; unsaved ones go to the new list.
        for (MessageEntity msg : messages) {
            if (msg.isSaved()) {
                deleteItems.add(msg.getId());

                msg.setId(-1);
                msg.setDuplicatedId(msg.getId());
                changedEntireEmails.add(msg);
            } else {
                newEmails.add(msg);
            }
        }


        // Check for abort
        if (context.isAbort()) {
            // Checked again before any repository work, so an abort after the loop stops the
            // window before filtering, AI processing and saving.
            throw new MessagingException("User Abort");
        }
        if (ImapService.isStopSync()) {
            throw new MessagingException("Force Abort");
        }

        long startTime = System.currentTimeMillis();

        // Both lists are filtered by the sync repository, then combined and handed to AI
        // processing, which returns channels to be completed later.
        List<MessageEntity> filterMessages = context.getMessageSyncRepository().filterNotExistUpdateMessages(context.getAccount(), context.getMailbox(), newEmails);
        List<MessageEntity> filterChangeMessages = context.getMessageSyncRepository().filterNotExistUpdateMessages(context.getAccount(), context.getMailbox(), changedEntireEmails);
        List<MessageEntity> filterAllEmails = Lists.newArrayList();
        filterAllEmails.addAll(filterMessages);
        filterAllEmails.addAll(filterChangeMessages);
        List<CompleteChannel<Unit>> triggerChannels = aiProcessingCoordinator.processWithAi(context, filterAllEmails);

        LogTimber.v("[timesync] AI Email save time: %d ms", System.currentTimeMillis() - startTime);
        // The lists are filtered a second time after AI processing and only what passes is saved;
        // the last argument of saveEmails tells new entries apart from replacements.
        filterMessages = context.getMessageSyncRepository().filterNotExistUpdateMessages(context.getAccount(), context.getMailbox(), filterMessages);
        filterChangeMessages = context.getMessageSyncRepository().filterNotExistUpdateMessages(context.getAccount(), context.getMailbox(), filterChangeMessages);

        startTime = System.currentTimeMillis();
        if (!filterMessages.isEmpty()) {
            emailSaver.saveEmails(context, filterMessages, result, searchAction, searchKeyword, true);
        }

        if (!filterChangeMessages.isEmpty()) {
            emailSaver.saveEmails(context, filterChangeMessages, result, searchAction, searchKeyword, false);
        }

        AiIntelligenceController aiController = context.getAiIntelligenceController();
        // Extraction is requested for the whole window as passed in, not only the filtered lists;
        // a null channel adds nothing to the completion list.
        CompleteChannel<Unit> extractionChannel = aiController.batchAiExtraction(context.getAccount(), context.getMailbox(), messages, context.isInitSync());
        if (extractionChannel != null) {
            triggerChannels.add(extractionChannel);
        }

        LogTimber.v("[timesync] Email save time: %d ms", System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();
        // Channels are completed only after both saves and the extraction request have returned,
        // and before the replaced rows are deleted.
        for (CompleteChannel<Unit> channel : triggerChannels) {
            channel.complete(Unit.INSTANCE);
        }
        // Old rows of re-saved messages are deleted only after the replacements were saved, so an
        // exception while saving leaves them in place.
        if (!deleteItems.isEmpty()) {
            context.getMessageSyncRepository().deleteMessages(context.getAccount(), deleteItems);
        }

        // Update sync status
        if (!filterMessages.isEmpty() || !filterChangeMessages.isEmpty()) {
            context.getMailboxRepository().updateSyncStatus(context.getMailbox(), syncStatus);
        }
        // Uses the unfiltered lists, so the change notice goes out even when filtering removed
        // every entity from the save.
        if (!newEmails.isEmpty() || !deleteItems.isEmpty() || !changedEntireEmails.isEmpty()) {
            context.getDomainFactory().getAppChangeNotifier().notifyAiExtractionChange();
        }

        LogTimber.v("[timesync] Done. Email save time: %d ms", System.currentTimeMillis() - startTime);
    }

    /**
     * Processes a partially loaded message to fetch remaining content.
     */
    private void processPartiallyLoadedMessage(Message message, MessageEntity localMessage, Message[] oneMessageArray) {
        try {
            // Parts are collected from the message as it stands to learn whether an HTML viewable
            // exists.
            ArrayList<Part> viewables = new ArrayList<>();
            ArrayList<Part> attachments = new ArrayList<>();
            MimeUtility.collectParts(message, viewables, attachments);

            boolean hasHtmlBody = false;
            // 2 marks a partially loaded message
            boolean needFetch = localMessage.getFlagLoaded() == 2;

            for (Part viewable : viewables) {
                boolean isHtml = "text/html".equalsIgnoreCase(viewable.getMimeType());
                if (isHtml) {
                    hasHtmlBody = true;
                    break;
                }
            }

            // Fetching happens only for the partial flag value, outside search mode, and when the
            // entity was not fetched with the fast profile; the profile is cleared and refilled
            // with one part each round.
            if (needFetch && !localMessage.getUseFastFetch() && !context.isSearchMode()) {
                FetchProfile fetchFp = new FetchProfile();
                oneMessageArray[0] = message;

                for (Part part : viewables) {
                    fetchFp.clear();
                    fetchFp.add(part);

                    // When an HTML body exists only HTML parts are fetched, one call per part;
                    // otherwise every viewable is fetched. For one plain and one HTML part, only
                    // the HTML part is requested.
                    if (hasHtmlBody) {
                        boolean isHtml = "text/html".equalsIgnoreCase(part.getMimeType());
                        if (isHtml) {
                            context.getRemoteFolder().fetch(oneMessageArray, fetchFp, null, null);
                        }
                    } else {
                        context.getRemoteFolder().fetch(oneMessageArray, fetchFp, null, null);
                    }
                }

                // Update partially loaded message, its parts collected afresh
                viewables.clear();
                attachments.clear();
                MimeUtility.collectParts(message, viewables, attachments);
                // Snippet, text and HTML are rebuilt from the refreshed parts and the flag set to
                // 1, which no longer matches the fetch condition above.
                ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewables);
                localMessage.setSnippet(data.snippet);
                localMessage.setText(data.textContent);
                localMessage.setHtml(data.htmlContent);
                localMessage.setFlagLoaded(1);
            }
        } catch (Exception e) {
            // Errors are only logged; the entity keeps whatever body it had and the batch
            // continues.
            LogTimber.wtf(e, "Error processing partially loaded message");
        }
    }

    /**
     * Processes draft message information.
     */
    private void processDraftMessage(MessageEntity localMessage) {
        // Mailbox type 3 is the drafts folder
        if (context.getMailbox().getType() == 3 &&
                localMessage.isRemoteDraft()) {
            // Reply HTML prefers the stored HTML; plain text is converted only when no HTML is
            // present, and nothing is set when both are empty.
            if (!Strings.isNullOrEmpty(localMessage.getHtml())) {
                localMessage.setHtmlReply(localMessage.getHtml());
            } else if (!Strings.isNullOrEmpty(localMessage.getText())) {
                localMessage.setHtmlReply(Strings.textToHtml(localMessage.getText()));
            }
        }
    }

    @Override
    public void abort() {
        // The flag is read at the start of each message in processMessageBatches and before each
        // window's save, so the message in progress finishes before the abort takes effect.
        context.setAbort(true);
    }

    @Override
    public void completed() {
        // hasDeletedMessages is set by the retrieval listener for server-deleted messages missing
        // locally; expunge failures are logged and not rethrown.
        if (context.hasDeletedMessages()) {
            try {
                context.getRemoteFolder().expunge();
            } catch (Exception e) {
                LogTimber.wtf(e, "Error expunging deleted messages");
            }
        }
    }

    /**
     * Receives each fetched message and fills the matching entity in the shared uid map; one
     * listener is created per fetch call, with useFastFetch recording which profile was used.
     */
    private class MessageContentRetrievalListener implements Folder.MessageRetrievalListener {
        private final EmailSyncContext context;
        private final HashMap<String, MessageEntity> allEmails;
        private final Store.SyncResult result;
        private final LegacyConversions legacyConversions;
        private final HashMap<String, LocalMessageInfo> localMapCopy;
        private final boolean useFastFetch;

        public MessageContentRetrievalListener(
                EmailSyncContext context,
                HashMap<String, MessageEntity> allEmails,
                HashMap<String, LocalMessageInfo> localMessageMap,
                boolean useFastFetch,
                Store.SyncResult result) {
            this.context = context;
            this.allEmails = allEmails;
            this.result = result;
            this.useFastFetch = useFastFetch;
            this.legacyConversions = new LegacyConversions(context.getDomainFactory());
            // Its own copy of the local map, consulted only to tell whether a uid is already
            // stored locally.
            this.localMapCopy = localMessageMap != null ? new HashMap<>(localMessageMap) : new HashMap<>();
        }

        @Override
        public void loadAttachmentProgress(int progress) {
        }

        @Override
        public void messageRetrieved(Message message, Message messageWithBody) {
            try {
                LocalMessageInfo localMessageInfo = localMapCopy.get(message.getUid());
                boolean localExists = localMessageInfo != null;

                // Skip messages deleted on the server that are not stored locally.
                if (!localExists && message.isSet(Flag.DELETED)) {
                    // The flag lets completed() expunge the folder once the sync ends.
                    context.setHasDeletedMessages(true);
                    return;
                }

                MessageEntity localMessage = allEmails.get(message.getUid());
                // Uids the downloader did not map are ignored.
                if (localMessage == null) return;

                localMessage.setUseFastFetch(useFastFetch);
                contentProcessor.processMessageContent(context, message, messageWithBody, localMessage);

                // Get attachment parts
                ArrayList<Part> viewables = new ArrayList<>();
                ArrayList<Part> attachments = new ArrayList<>();
                MimeUtility.collectParts(message, viewables, attachments);

                // If the message has meetings
                Part meetingPart = null;
                String contentType = message.getContentType();
                if (contentType != null) {
                    contentType = contentType.toLowerCase();
                }

                // Meeting parts are searched only in multipart/alternative or multipart/mixed
                // messages, matched after lowercasing, and never in S/MIME secured ones; the first
                // attachment checkMeetingPart accepts wins.
                boolean checkMeeting = contentType != null &&
                        (contentType.contains("multipart/alternative") ||
                                contentType.contains("multipart/mixed"));

                if (checkMeeting && !localMessage.isSMIMESecured()) {
                    for (Part attachmentPart : attachments) {
                        Part tmpMeetingPart = meetingProcessor.checkMeetingPart(localMessage, attachmentPart);
                        if (tmpMeetingPart != null) {
                            meetingPart = tmpMeetingPart;
                            break;
                        }
                    }
                }

                // Stored on the entity, null included, so processMessageBatches can finish meeting
                // handling after the fetch.
                localMessage.setTmpMeetingPart(meetingPart);

                // Process attachments only
                if (!localMessage.isSMIMESecured()) {
                    // The meeting part is passed along with the attachment and viewable lists;
                    // S/MIME secured messages skip attachment processing.
                    attachmentProcessor.processAttachments(
                            context, localMessage, attachments, viewables, meetingPart, result);
                }

                // Update message fields
                try {
                    // A failure here is logged by its own catch, so content and attachments
                    // already set on the entity are kept.
                    legacyConversions.updateMessageFields(
                            localMessage, message, messageWithBody, context.getAccount().getId(), context.getMailbox());

                    // Unread messages not yet stored locally are flagged as new mail.
                    localMessage.setFlagNewMail(0);

                    // An unread message missing from the local map gets 1; a read one, or one
                    // already stored, stays at 0.
                    if (!localMessage.getFlagRead() && !localExists) {
                        localMessage.setFlagNewMail(1);
                    }

                    LogTimber.v(" subject :%s", localMessage.getSubject());
                    allEmails.put(message.getUid(), localMessage);
                } catch (MessagingException me) {
                    LogTimber.wtf(me, "Error while copying downloaded message.");
                }
            } catch (Exception e) {
                LogTimber.wtf(e, "Error while storing downloaded message.");
            }
        }

        @Override
        public AttachmentDownloadListener getLiteralListener() {
            // Returns null, so no AttachmentDownloadListener is offered for literals.
            return null;
        }
    }
}
