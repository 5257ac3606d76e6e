/*
 * Fetches only flags and envelope data for messages not yet synced and turns each retrieved
 * message into a message entity, either loaded from local storage by UID or newly created. Each
 * entity is tagged with the account and mailbox, passed to an optional callback, filled from the
 * remote message and collected in a map keyed by UID. Counts of added, updated and new messages
 * are written into the shared SyncResult. IDs of unseen messages are appended to the caller's list
 * when one is given.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import com.google.common.base.Predicate;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.AttachmentDownloadListener;
import com.brivirix.hd3.domain.model.LocalMessageInfo;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import java.util.HashMap;
import java.util.List;

public class EmailDownloader {
    
    public HashMap<String, MessageEntity> downloadFlagsAndEnvelope(final EmailSyncContext context,
            final Predicate<MessageEntity> callback,
            List<Message> unsyncedMessages,
            HashMap<String, LocalMessageInfo> localMessageMap,
            final List<Long> unseenMessages,
            final Store.SyncResult result) throws MessagingException {

        // This is the same map, not a copy, and it is only read here.
        final HashMap<String, LocalMessageInfo> localMapCopy = localMessageMap;
        final HashMap<String, MessageEntity> allEmails = new HashMap<>();
        final LegacyConversions legacyConversions = new LegacyConversions(context.getDomainFactory());

        final FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        fp.add(FetchProfile.Item.ENVELOPE);

        Folder remoteFolder = context.getRemoteFolder();
        
        remoteFolder.fetch(unsyncedMessages.toArray(Message.EMPTY_ARRAY), fp, new Folder.MessageRetrievalListener() {
            @Override
            public AttachmentDownloadListener getLiteralListener() {
                return null;
            }

            @Override
            public void loadAttachmentProgress(int progress) {
                // No operation
            }

            @Override
            public void messageRetrieved(Message message, Message messageWithBody) {
                try {
                    final LocalMessageInfo localMessageInfo = localMapCopy.get(message.getUid());
                    final boolean localExists = localMessageInfo != null;
                    
                    // A message flagged deleted on the server that has no local row is skipped
                    // entirely: it gets no entity, no count and no entry in the returned map.
                    if (!localExists && message.isSet(Flag.DELETED)) {
                        // Don't create deleted messages if they don't exist locally.
                        return;
                    }
                    // localMessage exists, or a new message created.
                    MessageEntity localMessage;
                    
                    if (!localExists) {
                        localMessage = context.getMessageSyncRepository().createEmptyMessage();
                        result.addCount++;
                    } else {
                        localMessage = context.getMessageSyncRepository().getMessage(localMessageInfo.getId());
                        result.updateCount++;
                        // Message already exists locally.
                    }

                    // If the local row named in the map can no longer be loaded, a fresh entity
                    // replaces it and is also counted as an add, after updateCount was already
                    // raised above.
                    if (localMessage == null) {
                        localMessage = context.getMessageSyncRepository().createEmptyMessage();
                        result.addCount++;
                    }

                    // Assign the message to this account and mailbox.
                    localMessage.setAccountKey(context.getAccount().getId());
                    localMessage.setMailboxKey(context.getMailbox().getId());

                    // The callback runs before the remote fields are copied, so it sees only the
                    // account and mailbox keys set just above. Its boolean result is ignored.
                    if (callback != null) {
                        callback.apply(localMessage);
                    }

                    try {
                        legacyConversions.updateMessageFields(
                                localMessage,
                                message,
                                message,
                                context.getAccount().getId(), context.getMailbox());

                        // The new-mail flag is reset on every entity and set to 1 only for unread
                        // messages that had no local row. For example, an unread message already
                        // stored locally stays at 0 and does not raise newEmail.
                        localMessage.setFlagNewMail(0);
                        if (!localMessage.getFlagRead() && !localExists) {
                            // New message.
                            result.newEmail++;
                            localMessage.setFlagNewMail(1);
                        }

                        allEmails.put(message.getUid(), localMessage);

                        if (!message.isSet(com.brivirix.hd3.domain.utils.mime.mail.Flag.SEEN) &&
                                unseenMessages != null) {
                            unseenMessages.add(localMessage.getId());
                        }
                    } catch (MessagingException me) {
                        LogTimber.wtf(me, "Error while copying downloaded message.");
                    }
                } catch (Exception e) {
                    // Any other failure for one message is logged and not rethrown, so it does not
                    // leave the listener, and that message is absent from the returned map.
                    LogTimber.wtf(e, "Error while storing downloaded message.");
                }
            }
        }, null);
        
        return  allEmails;
    }
}
