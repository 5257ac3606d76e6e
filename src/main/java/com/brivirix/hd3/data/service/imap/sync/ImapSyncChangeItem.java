/*
 * Uploads the account's pending local message changes to the IMAP server. synchronous() reads rows
 * of the updated-messages table and of the deleted-messages table. Each updated row is compared
 * with the current message row. The rows become ChangeItems, grouped by the mailbox that holds the
 * message on the server. Each group goes through processPendingDataChange, which opens that remote
 * folder read-write, fetches the messages by UID and applies flag, label, move, trash and delete
 * steps in a fixed order, recording failures in an UpsyncRetry. Failed items are then submitted
 * for retry and the rest are removed from the pending tables; clear() empties the groups and the
 * ignore list.
 */
package com.brivirix.hd3.data.service.imap.sync;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.google.android.mail.common.base.BiFunction;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Longs;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.imap.ImapUtils;
import com.brivirix.hd3.data.service.UpsyncRetry;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.CategoryEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.FocusedInboxManager;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.model.DeleteOptionParam;
import com.brivirix.hd3.domain.model.DeleteRequest;
import com.brivirix.hd3.domain.model.FocusedInbox;
import com.brivirix.hd3.domain.model.PriorityFocusInbox;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.focused.InboxClassify;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.CategoryRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public class ImapSyncChangeItem {
    private static final String TAG = "ImapUploadSync";
    /**
     * Server ids starting with this prefix make ChangeItem.isValid fail; updatedItems does not
     * queue such messages and puts their rows on the ignore list instead.
     */
    private static final String LOCAL_SERVERID_PREFIX = "Local-";
    /**
     * One-element flag arrays passed to Folder.setFlags, so each upsync step sets or clears a
     * single IMAP flag at a time.
     */
    private static final Flag[] FLAG_LIST_SEEN = new Flag[] { Flag.SEEN };
    private static final Flag[] FLAG_LIST_FLAGGED = new Flag[] { Flag.FLAGGED };
    private static final Flag[] FLAG_LIST_ANSWERED = new Flag[] { Flag.ANSWERED };
    private static final Flag[] FLAG_LIST_FORWARD = new Flag[] { Flag.FORWARD };
    private static final Flag[] FLAG_LIST_DELETE = new Flag[] { Flag.DELETED };

    private final Context mContext;
    private final String[] mAccountIdArgs;
    private final AccountEntity mAccount;
    private final FocusedInboxManager mFocusInboxManager;
    private final DomainFactory mDomainFactory;
    private final MessageRepository mMessageRepository;
    private final MailboxRepository mMailboxRepository;
    /**
     * Not final: when the caller passes null, updatedItems or processPendingDataChange creates it
     * from the domain factory on first need, and later mailboxes reuse it.
     */
    private Store mRemoteStore;
    /**
     * Shared with the caller and keyed by local mailbox id; synchronous adds a collector for any
     * mailbox that lacks one and reports per-mailbox change counts to it.
     */
    private final LongSparseArray<ImapLogCollector> mCollectorMap;

    /**
     * Local mailbox id to the changes to send from that mailbox. The key is the mailbox the
     * message occupies on the server before the change, because the UIDs are fetched and flagged
     * there.
     */
    private HashMap<Long, ChangeMessages> mChangeMessageMaps;
    /**
     * Row ids of the updated-messages table that cannot be uploaded, because the message row is
     * gone or its server id is invalid; synchronous removes them from that table at the end
     * without retry.
     */
    private List<Long> mIgnoreUpdateItems;
    /**
     * Set when a mailbox's cleanup finds its updated rows still present. clear() leaves it
     * unchanged, and nothing sets it back to false, so once true it stays true for this instance.
     */
    private boolean mMoreSync = false;

    /**
     * One-entry cache for getRemoteMailboxForMessage: the account key and protocol search info of
     * the last successful lookup and the mailbox it found.
     */
    private long mLastSearchAccountKey = -1;
    private String mLastSearchServerId = null;
    private MailboxEntity mLastSearchRemoteMailbox = null;

    /**
     * The store may be null and is then created on demand. The repositories and the focused-inbox
     * manager for this account are obtained once here and reused for every sync.
     */
    public ImapSyncChangeItem(DomainFactory domainFactory,
                              AccountEntity account,
                              Store remoteStore,
                              String[] accountIdArgs,
                              LongSparseArray<ImapLogCollector> collectorMap) {
        mContext = domainFactory.getContext();
        mAccount = account;
        mRemoteStore = remoteStore;
        mAccountIdArgs = accountIdArgs;
        mCollectorMap = collectorMap;
        mChangeMessageMaps = Maps.newHashMap();
        mIgnoreUpdateItems = Lists.newArrayList();
        mDomainFactory = domainFactory;
        mMailboxRepository = mDomainFactory.getMailboxRepository();
        mFocusInboxManager = mDomainFactory.createFocusedInboxManager(mAccount);
        mMessageRepository = mDomainFactory.getMessageRepository();
    }

    /**
     * Empties the pending change groups and the ignore list so the next synchronous() starts
     * fresh; the more-sync flag, the search cache and the store are kept.
     */
    public void clear() {
        mChangeMessageMaps.clear();
        mIgnoreUpdateItems.clear();
    }

    /**
     * Collects changes from the updated table first and then from the deleted table into the same
     * groups, then uploads group by group. A mailbox that no longer exists locally is skipped, and
     * its items stay in the pending tables.
     */
    public void synchronous() {
        updatedItems();
        deleteItems();

        if (!mChangeMessageMaps.isEmpty()) {
            for (Long mailboxKey : mChangeMessageMaps.keySet()) {
                final MailboxEntity m = mMailboxRepository.getMailbox(mailboxKey);
                if (m == null) continue;
                final ChangeMessages item = mChangeMessageMaps.get(mailboxKey);
                if (item == null) continue;
                // Looked up by mailbox key; a missing collector is created and stored under the
                // same id, so later runs reuse it.
                ImapLogCollector collector = mCollectorMap.get(mailboxKey);
                if (collector == null) {
                    collector = new ImapLogCollector(mContext, 0, m.getServerId(), m.getType());
                    mCollectorMap.put(m.getId(), collector);
                }
                boolean uploadSuccess = true;
                // A fresh retry record per mailbox, so the retry decisions in updateRetryItems
                // look only at this mailbox's failures.
                UpsyncRetry upsyncRetry = new UpsyncRetry();
                try {
                    // A false result (no items, outbox folder, remote folder missing, no messages
                    // fetched, or folder not writable) is not a failure here. uploadSuccess stays
                    // true, so the items are cleared from the pending tables unless UpsyncRetry
                    // marked them.
                    boolean result = processPendingDataChange(upsyncRetry, m, item);
                    collector.updateMessageChange(result,
                            item.mMessageReadCount,
                            item.mMessageFlaggedCount,
                            item.mMessageAnsweredCount,
                            item.mMessageMoveCount,
                            item.mMessageMoveToTrashCount,
                            item.mMessageDeleteFromTrashCount,
                            item.mMessageCategoryCount);
                } catch (Exception e) {
                    // Any exception escaping the upload marks the whole mailbox as failed, so
                    // updateRetryItems sends every item of this group to retry.
                    uploadSuccess = false;
                    e.printStackTrace();
                    LogTimber.tag(TAG).wtf(">> Sync[Change] failed exception\n", e);
                }

                // Order matters: retry items must leave the group before deleteChangeItems removes
                // the rows of all remaining items from the pending tables. With the calls
                // reversed, failed changes would be dropped instead of retried.
                item.updateRetryItems(mDomainFactory, upsyncRetry, uploadSuccess);
                final boolean hasMore = item.deleteChangeItems(mDomainFactory);
                if (hasMore) {
                    mMoreSync = true;
                }
            }
        }

        // Removes the rows updatedItems could not upload, so they are not read again on the next
        // run.
        if (!mIgnoreUpdateItems.isEmpty()) {
            mMessageRepository.deleteInUpdatedMessages(mIgnoreUpdateItems, false);
        }
    }

    /**
     * Turns each row of the deleted-messages table into a ChangeItem with uploadTable false.
     * Depending on where the message sits, it becomes a delete from trash, a forced delete, or a
     * move to the account's trash folder. Each item is filed under the mailbox where the server
     * action must run.
     */
    private void deleteItems() {
        final List<MessageEntity> messages = mMessageRepository.getMessageInDeletedMessagesByAccountId(mAccount.getId());
        // The trash mailbox is looked up once per row; only the move-to-trash case needs it, and
        // rows of that case are skipped when the account has none.
        for (MessageEntity oldMessage : messages) {
            // 6: trash mailbox type
            final MailboxEntity trashMailbox = mMailboxRepository.getMailboxByAccountIdAndType(mAccount.getId(), 6);
            if (oldMessage != null) {
                MailboxEntity mailbox = getRemoteMailboxForMessage(mContext, oldMessage);
                if (mailbox == null) continue;

                MailboxEntity oldMailbox = null;
                // A message whose main mailbox differs from its current one keeps that main
                // mailbox as oldMailbox, unless it is a search folder. For example, a message
                // shown in trash with mailboxKey 9 but mainMailboxKey 5 gets mailbox 5.
                if (oldMessage.getMainMailboxKey() > 0 && oldMessage.getMainMailboxKey() != oldMessage.getMailboxKey()) {
                    oldMailbox = mMailboxRepository.getMailbox(oldMessage.getMainMailboxKey());
                    if (oldMailbox != null && oldMailbox.isSearchFolder()) {
                        oldMailbox = null;
                    }
                }

                boolean deleteFromTrash = mailbox.getType() == 6;
                ChangeItem item = new ChangeItem(oldMessage.getId(), oldMessage.getServerId(), false);
                // Remote mailbox of type 6 (trash). With a usable main mailbox, the item is
                // switched to that mailbox and marked force-delete, because upsyncDeleteFromTrash
                // acts only in trash-type folders while the forced variant runs in any folder.
                if (deleteFromTrash) {
                    if (oldMailbox != null) {
                        mailbox = oldMailbox;
                        LogTimber.tag(TAG).i("Sync[Change] Delete from Trash (not move) [%s, %s] ", oldMessage.getServerId(), oldMailbox.getServerId());
                        item.setForceDeleteFromTrash(oldMessage.getMessageId(), mailbox.getServerId());
                    } else {
                        item.setDeleteFromTrash(oldMessage.getMessageId(), mailbox.getServerId());
                    }
                } else {
                    // Outside trash, a row is skipped when the account has no trash mailbox, and
                    // it stays in the deleted table for a later run.
                    if (trashMailbox == null) continue;
                    // A permanent delete removes the message in its current folder; otherwise the
                    // message is copied to the trash folder, named by server id, and removed from
                    // here.
                    if (oldMessage.isPermanentDelete()) {
                        item.setForceDeleteFromTrash(oldMessage.getMessageId(), mailbox.getServerId());
                    } else {
                        item.setMoveToTrashMessage(oldMessage.getId(), oldMessage.getMessageId(), trashMailbox.getServerId());
                    }
                }

                // Grouped by the mailbox chosen above, which in the forced case is the main
                // mailbox rather than the trash.
                ChangeMessages items = mChangeMessageMaps.get(mailbox.getId());
                if (items == null) {
                    items = new ChangeMessages();
                    mChangeMessageMaps.put(mailbox.getId(), items);
                }
                items.add(item);
            }
        }
    }

    /**
     * Builds ChangeItems with uploadTable true from the updated-messages table. Each row holds the
     * message as it was before the local edit, and it is compared with the current message row to
     * find which of read, flagged, answered, forwarded, labels and mailbox changed. Rows that
     * cannot be resolved are skipped and stay pending; rows with a missing message or an invalid
     * server id go on the ignore list.
     */
    private void updatedItems() {
        final List<MessageEntity> messages = mMessageRepository.getMessageInUpdatedMessagesByAccountId(mAccount.getId());
        long lastMessageId = -1;
        if (messages != null) {
            // Labels are compared only for Gmail servers; on other servers changeCategory stays
            // false.
            final boolean supportCategory = ServerType.isGmailServer(mAccount.getServerType());
            // Marks the fetched rows as being synced before any of them is processed.
            mMessageRepository.updateSyncMarkInUpdates(messages, true);

            if (!messages.isEmpty()) {
                Set<String> senderSet = Sets.newHashSet();
                for (MessageEntity oldMessage : messages) {
                    try {
                        if (oldMessage == null) {
                            LogTimber.tag(TAG).i("Old Message not found");
                            continue;
                        }

                        // The server folder the message is in before the change; for a searched
                        // message it is resolved from its protocol search info.
                        MailboxEntity oldMailbox = getRemoteMailboxForMessage(mContext, oldMessage);
                        if (oldMailbox == null) {
                            LogTimber.tag(TAG).i("Old Mailbox not found");
                            continue;
                        }

                        // Kept only for the failure log in the catch below.
                        lastMessageId = oldMessage.getId();
                        // Rereads the current row by the same id. A null means the message is gone
                        // locally, so there is nothing to upload and the row is ignored.
                        MessageEntity newMessage = mMessageRepository.getMessage(oldMessage.getId());
                        if (newMessage == null) {
                            LogTimber.tag(TAG).i("New Message not found");
                            mIgnoreUpdateItems.add(oldMessage.getId());
                            continue;
                        }

                        // For a message found by search with a known source mailbox, the source
                        // mailbox is the target; otherwise the message's current mailbox is.
                        long targetMailboxKey = newMessage.getSourceMailboxKey();
                        if (!TextUtils.isEmpty(oldMessage.getProtocolSearchInfo()) && targetMailboxKey > 0) {
                        } else {
                            targetMailboxKey = newMessage.getMailboxKey();
                        }

                        final MailboxEntity mailbox = mMailboxRepository.getMailbox(targetMailboxKey);
                        if (mailbox == null) {
                            LogTimber.tag(TAG).i("Mailbox not found [Id : " + targetMailboxKey + "]");
                            continue;
                        }

                        boolean changeMoveToTrash = false;
                        boolean changeMailbox = false;
                        boolean changeCategory = false;
                        // A mailbox change to a type-6 (trash) mailbox is a move to trash; any
                        // other mailbox change is a plain move. Example: old key 5 and target key
                        // 9 of type 6 give changeMoveToTrash.
                        if (oldMessage.getMailboxKey() != targetMailboxKey) {
                            if (mailbox.getType() == 6) {
                                changeMoveToTrash = true;
                            } else {
                                changeMailbox = true;
                            }
                        }

                        boolean changeRead = false;
                        boolean changeFlagged = false;
                        boolean changeAnswered = false;
                        boolean changeForward = false;
                        // Each flag counts as a change only when the stored and current values
                        // differ, so an unchanged value is not sent.
                        changeRead = oldMessage.getFlagRead() != newMessage.getFlagRead();
                        changeFlagged = oldMessage.getFlagFavorite() != newMessage.getFlagFavorite();
                        changeAnswered = oldMessage.isAnswered() != newMessage.isAnswered();
                        changeForward = oldMessage.isForward() != newMessage.isForward();

                        if (supportCategory) {
                            List<Long> oldCategories = CategoryEntity.getCategoryIndexList(oldMessage.getCategories());
                            List<Long> newCategories = CategoryEntity.getCategoryIndexList(newMessage.getCategories());
                            // The category index lists are compared element by element, in order,
                            // as long arrays.
                            if (!Arrays.equals(Longs.toArray(oldCategories), Longs.toArray(newCategories))) {
                                changeCategory = true;
                            }
                        }

                        // The store is created here only when a remote change may follow;
                        // processPendingDataChange also creates it if it is still null.
                        if (mRemoteStore == null && (changeMoveToTrash || changeRead || changeFlagged || changeMailbox || changeAnswered || changeCategory)) {
                            mRemoteStore = mDomainFactory.getOrCreateStore(mAccount);
                        }

                        // Built from the current row's server id, which ChangeMessages later uses
                        // as the UID to fetch.
                        ChangeItem item = new ChangeItem(oldMessage.getId(), newMessage.getServerId(), true);
                        // An empty, null or Local- prefixed server id has no server copy to
                        // change, so the row is ignored rather than retried.
                        if (!item.isValid()) {
                            LogTimber.tag(TAG).i("Change Item not valid [ServerId:%s]", newMessage.getServerId());
                            mIgnoreUpdateItems.add(oldMessage.getId());
                            continue;
                        }

                        if (changeRead) {
                            item.setFlagRead(newMessage.getFlagRead());
                        }
                        if (changeFlagged) {
                            item.setFlagged(newMessage.getFlagFavorite());
                        }
                        if (changeAnswered) {
                            item.setAnswered(newMessage.isAnswered());
                        }
                        if (changeForward) {
                            item.setForward(newMessage.isForward());
                        }
                        // Move and move-to-trash exclude each other, because both come from the
                        // single mailbox comparison above.
                        if (changeMailbox) {
                            item.setMoveMessage(newMessage.getId(), newMessage.getMessageId(), mailbox.getServerId());
                        } else if (changeMoveToTrash) {
                            // A message already in trash is not moved to trash again. The row is
                            // neither queued nor ignored, so it remains in the updated table.
                            if (oldMailbox.getType() == 6) {
                                LogTimber.tag(TAG).i("Error MoveToTrash (TrashFolder) [ServerId:%s]", newMessage.getServerId());
                                continue;
                            }

                            item.setMoveToTrashMessage(newMessage.getId(), newMessage.getMessageId(), mailbox.getServerId());
                        }

                        // Passes the target mailbox id and type, which upsyncCategory uses to
                        // decide whether to archive.
                        if (changeCategory) {
                            item.setCategory(mDomainFactory, oldMessage.getCategories(), newMessage.getCategories(), mailbox.getId(), mailbox.getType());
                        }

                        // Filed under oldMailbox, the folder that holds the message on the server
                        // before the change.
                        ChangeMessages items = mChangeMessageMaps.get(oldMailbox.getId());
                        if (items == null) {
                            items = new ChangeMessages();
                            mChangeMessageMaps.put(oldMailbox.getId(), items);
                        }
                        items.add(item);
                    } catch (Exception me) {
                        // A failure on one row is logged and the loop continues; that row is
                        // neither queued nor ignored.
                        LogTimber.wtf(me, "Unable to process pending update for id=" + lastMessageId);
                    }
                }
            }
        }
    }

    /**
     * Applies one mailbox's queued changes on the server. Returns true only when the folder was
     * opened read-write and at least one message was fetched. Exceptions from store or folder
     * calls propagate to synchronous. All steps share the same open folder and the Message objects
     * attached by initialize.
     */
    private boolean processPendingDataChange(final UpsyncRetry upsyncRetry, final MailboxEntity mailbox, final ChangeMessages changeMessages) throws MessagingException {
        if (changeMessages.isEmpty()) {
            // 변경된 내역이 없음.
            return false;
        }

        // 3: drafts, 4: outbox
        boolean draftMode = mailbox.getType() == 3;
        // Outbox content is not uploaded from here. Drafts (type 3) go on, but the answered,
        // forward and label steps return early for them.
        if (mailbox.getType() == 4) {
            LogTimber.tag(TAG).w(">> Sync[Change] ignore draft or outbox folder");
            return false;
        }

        if (mRemoteStore == null) {
            mRemoteStore = mDomainFactory.getOrCreateStore(mAccount);
        }
        final Folder remoteFolder = mRemoteStore.getFolder(mailbox.getServerId());
        if (!remoteFolder.exists()) {
            LogTimber.tag(TAG).w(">> Sync[Change] RemoteFolder not exist");
            return false;
        }
        // The resulting mode is checked below, and anything other than read-write ends the call
        // with false.
        remoteFolder.open(Folder.OpenMode.READ_WRITE);

        try {
            final Folder.OpenMode openMode = remoteFolder.getMode();
            if (openMode == Folder.OpenMode.READ_WRITE) {

                // Fetches by the server ids of all items; with no result at all, the whole group
                // returns false.
                final Message[] remoteMessages = remoteFolder.getMessages(changeMessages.getMessageUids(), null);
                if (remoteMessages == null || remoteMessages.length == 0) {
                    LogTimber.tag(TAG).w(">> Sync[Change] RemoteMessage failed (getMessage)");
                    return false;
                }

                // Attaches each fetched Message to its item by UID. Items with no match keep a
                // null message, and every getter below leaves them out.
                changeMessages.initialize(remoteMessages);

                // set read or unread flag
                upsyncReadOrUnread(upsyncRetry, remoteFolder, mailbox, changeMessages);
                // The flag steps run first, while the messages still carry their UIDs in this
                // folder; the move, trash and delete steps that follow copy or expunge them.
                upsyncFlagged(upsyncRetry, draftMode, remoteFolder, mailbox, changeMessages);
                upsyncAnswered(upsyncRetry, draftMode, remoteFolder, mailbox, changeMessages);
                upsyncForward(upsyncRetry, draftMode, remoteFolder, mailbox, changeMessages);
                // Labels run before the move step because upsyncCategory can turn an item into a
                // move to archive, which upsyncMove then picks up through the move flag.
                upsyncCategory(upsyncRetry, draftMode, remoteFolder, changeMessages);
                upsyncMove(upsyncRetry, remoteFolder, mailbox, changeMessages);
                upsyncMoveToTrash(upsyncRetry, remoteFolder, mailbox, changeMessages);
                upsyncDeleteFromTrash(upsyncRetry, remoteFolder, mailbox, changeMessages);

                // Forced deletes run last and, unlike upsyncDeleteFromTrash, do not check the
                // folder type.
                upsyncChangeForceDeleteFromTrash(upsyncRetry, remoteFolder, changeMessages);
            } else {
                LogTimber.tag(TAG).w(">> Sync[Change] RemoteFolder failed (getMode)");
                return false;
            }
        } finally {
            // Closed without expunging; the steps that delete call expunge themselves.
            remoteFolder.close(false);
        }
        return true;
    }

    /**
     * Flags the forced-delete messages as deleted, asks the AI controller to hard-delete them by
     * Message-ID, then expunges. Any failure sends the whole set to retry.
     */
    private void upsyncChangeForceDeleteFromTrash(UpsyncRetry upsyncRetry, Folder remoteFolder, ChangeMessages changeMessages) {
        if (changeMessages.hasChangeForceDeleteFromTrash()) {
            Message[] messages = changeMessages.getChangeForceDeleteFromTrash();
            if (messages != null && messages.length > 0) {
                // The Message-IDs were copied onto the messages by getChangeForceDeleteFromTrash;
                // one that cannot be read is skipped rather than failing the batch.
                final List<String> internetMessageId = Lists.newArrayList();
                for (Message m : messages) {
                    try {
                        if (!TextUtils.isEmpty(m.getMessageId())) {
                            internetMessageId.add(m.getMessageId());
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    remoteFolder.setFlags(messages, FLAG_LIST_DELETE, true);
                    final AiIntelligenceController aiIntelligenceController = mDomainFactory.getAiIntelligenceController();
                    aiIntelligenceController.requestDeleteMessage(mAccount, internetMessageId, DeleteRequest.HardDelete);
                    remoteFolder.expunge();
                } catch (Exception e) {
                    upsyncRetry.addRetry(messages);
                    LogTimber.tag(TAG).wtf(e, ">> Sync[Change] Force Delete From Trash failed...");
                }
            }
        }
    }

    /**
     * Same delete, hard-delete request and expunge as the forced variant, but it runs only when
     * the group's mailbox is of type 6 (trash).
     */
    private void upsyncDeleteFromTrash(UpsyncRetry upsyncRetry, Folder remoteFolder, MailboxEntity mailbox, ChangeMessages changeMessages) {
        if (changeMessages.hasChangeDeleteFromTrash()) {
            if (mailbox.getType() == 6) {
                Message[] messages = changeMessages.getChangeDeleteFromTrash();
                if (messages != null && messages.length > 0) {
                    try {
                        // Here the flag is set before the Message-IDs are gathered, so a failing
                        // setFlags sends the whole set to retry without any AI request.
                        remoteFolder.setFlags(messages, FLAG_LIST_DELETE, true);
                        final List<String> internetMessageId = Lists.newArrayList();
                        for (Message m : messages) {
                            try {
                                if (!TextUtils.isEmpty(m.getMessageId())) {
                                    internetMessageId.add(m.getMessageId());
                                }
                            } catch (Exception e) {
                            }
                        }
                        final AiIntelligenceController aiIntelligenceController = mDomainFactory.getAiIntelligenceController();
                        aiIntelligenceController.requestDeleteMessage(mAccount, internetMessageId, DeleteRequest.HardDelete);
                        remoteFolder.expunge();
                    } catch (Exception e) {
                        upsyncRetry.addRetry(messages);
                        LogTimber.tag(TAG).wtf(e, ">> Sync[Change] Delete From Trash failed...");
                    }
                }
            }
        }
    }

    /**
     * Moves items to trash one destination folder at a time, in batches of ten: copy into the
     * trash folder, then flag the source copies deleted and expunge. A failing batch goes to
     * retry, and the remaining batches and folders still run. A failure around the trash folder
     * itself sends that folder's whole group to retry.
     */
    private void upsyncMoveToTrash(UpsyncRetry upsyncRetry, Folder remoteFolder, MailboxEntity mailbox, ChangeMessages changeMessages) throws MessagingException {
        if (changeMessages.hasChangeMoveToTrash()) {
            HashMap<String, List<ChangeItem>> moveToTrashItems = changeMessages.getChangeMoveToTrash();

            Iterator<String> moveIts = moveToTrashItems.keySet().iterator();

            while (moveIts.hasNext()) {
                String serverId = moveIts.next();
                List<Message> removeMessages = Lists.newArrayList();

                List<ChangeItem> items = moveToTrashItems.get(serverId);
                if (items.isEmpty()) continue;

                for (ChangeItem item : items) {
                    // Copies the local Message-ID and row id onto the server message, so the copy
                    // callbacks can map results back to the local row.
                    item.message.setMessageId(item.mMessageId);
                    item.message.setMessageKey(item.mMessageKey);

                    removeMessages.add(item.message);

                    LogTimber.tag(TAG, mailbox.getAccountKey()).d(">> MoveItem (Trash) [ServerId:%s, Type:%d] -> [ServerId:%s], Message [MessageKey:%d, ServerId:%s]",
                            mailbox.getServerId(), mailbox.getType(),
                            serverId,
                            item.mMessageKey,
                            item.mServerId
                    );
                }
                final Folder remoteTrashFolder = mRemoteStore.getFolder(serverId);

                try {
                    if (!remoteTrashFolder.exists()) {
                        // A missing trash folder is created first; if it still does not exist, the
                        // else branch below deletes the messages in place.
                        remoteTrashFolder.create(Folder.FolderType.HOLDS_MESSAGES);
                    }
                    if (remoteTrashFolder.exists()) {
                        remoteTrashFolder.open(Folder.OpenMode.READ_WRITE);

                        // Not writable: this folder's group is skipped without retry, and the
                        // finally block still closes the folder.
                        if (remoteTrashFolder.getMode() != Folder.OpenMode.READ_WRITE) {
                            LogTimber.tag(TAG, mailbox.getAccountKey()).d(">> MoveItem (Trash-WriteFailed) [ServerId:%s, Type:%d] -> [ServerId:%s], Message [MessageKey:%d]",
                                    mailbox.getServerId(), mailbox.getType(),
                                    serverId
                            );
                            continue;
                        }

                        // Batches of ten: 23 messages become batches of 10, 10 and 3, each copied,
                        // flagged and expunged separately.
                        List<List<Message>> partitionMessages = Lists.partition(removeMessages, 10);
                        final List<String> internetMessageId = Lists.newArrayList();

                        for (final List<Message> msgs : partitionMessages) {
                            final Message[] targetMsgs = msgs.toArray(Message.EMPTY_ARRAY);

                            try {
                                // On success, the callback stores the new UID as the local row's
                                // server id and records the Message-ID; a message not found on the
                                // server has its local row deleted.
                                remoteFolder.copyMessages(targetMsgs, remoteTrashFolder, new Folder.MessageUpdateCallbacks() {
                                    @Override
                                    public void onMessageUidChange(Message message, String newUid) {
                                        if (message != null) {
                                            final long messageKey = message.getMessageKey();
                                            LogTimber.tag(TAG).d(">> MoveItem Success [MessageKey:%d, ServerId:%s]",
                                                    messageKey, message.getUid());

                                            try {
                                                internetMessageId.add(message.getMessageId());
                                            } catch (Exception e) {
                                                LogTimber.wtf(e);
                                            }

                                            mMessageRepository.updateServerIdById(newUid, message.getMessageKey());
                                        }
                                    }

                                    @Override
                                    public void onMessageNotFound(Message message) {
                                        if (message != null) {
                                            final long messageKey = message.getMessageKey();

                                            LogTimber.tag(TAG).d(">> MoveItem Failed (notFound) [MessageKey:%d]",
                                                    messageKey);

                                            mMessageRepository.deleteMessageById(message.getMessageKey(), DeleteOptionParam.None);
                                        } else {
                                            LogTimber.tag(TAG).d(">> MoveItem Failed (notFound) [MessageKey: Unknown]");
                                        }

                                    }
                                });

                                // The originals are flagged deleted and expunged only after the
                                // copy returns, so a copy that throws leaves them in place.
                                remoteFolder.setFlags(targetMsgs, FLAG_LIST_DELETE, true);
                                remoteFolder.expunge();
                            } catch (Exception e) {
                                upsyncRetry.addRetry(targetMsgs);
                                LogTimber.tag(TAG).wtf(e, ">> Sync[Change] MoveToTrash failed... ServerId:" + serverId);
                            }
                            // The soft-delete request follows every batch, including a batch that
                            // went to retry. The Message-ID list is declared outside the loop, so
                            // it holds all ids gathered in this folder so far.
                            final AiIntelligenceController aiIntelligenceController = mDomainFactory.getAiIntelligenceController();
                            aiIntelligenceController.requestDeleteMessage(mAccount, internetMessageId, DeleteRequest.SoftDelete);
                        }
                    } else {
                        // Trash folder unavailable: delete the messages in place.
                        remoteFolder.setFlags(removeMessages.toArray(Message.EMPTY_ARRAY), FLAG_LIST_DELETE, true);
                        remoteFolder.expunge();
                    }
                } catch (Exception e) {
                    // A failure outside the batch loop, such as checking, creating or opening the
                    // trash folder, sends every message of this destination to retry.
                    upsyncRetry.addRetry(removeMessages.toArray(Message.EMPTY_ARRAY));
                    LogTimber.tag(TAG).wtf(e, ">> Sync[Change] MoveToTrash failed... ServerId:" + serverId);
                } finally {
                    // Closed in finally, so the skipped and failed paths release the folder too.
                    if (remoteTrashFolder != null) {
                        remoteTrashFolder.close(false);
                    }
                }
            }
        }
    }

    /**
     * Moves items to their new folders, grouped by destination server id, in batches of ten. Each
     * copied message gets its new UID, mailbox and focused-inbox priority written locally. The
     * originals are flagged deleted, and a single expunge follows after all groups. Sender
     * classification for the destination runs between beginSync and endSync of a focused-inbox
     * sync manager.
     */
    private void upsyncMove(UpsyncRetry upsyncRetry, Folder remoteFolder, MailboxEntity mailbox, ChangeMessages changeMessages) throws MessagingException {
        if (changeMessages.hasChangeMoveMessage()) {
            HashMap<String, List<ChangeItem>> moveItems = changeMessages.getChangeMoveMessage();
            // Set once any batch has copied, so the source folder is expunged a single time at the
            // end.
            boolean requestExpunge = false;

            Iterator<String> moveIts = moveItems.keySet().iterator();
            while (moveIts.hasNext()) {
                String serverId = moveIts.next();

                List<ChangeItem> items = moveItems.get(serverId);
                List<Message> targetMessages = Lists.newArrayList();

                for (ChangeItem item : items) {
                    // As for trash moves, the Message-ID and row id ride on the Message for the
                    // callbacks.
                    item.message.setMessageId(item.mMessageId);
                    item.message.setMessageKey(item.mMessageKey);

                    targetMessages.add(item.message);
                    LogTimber.tag(TAG, mailbox.getAccountKey()).d(">> MoveItem [ServerId:%s, Type:%d] -> [ServerId:%s], Message [MessageKey:%d]",
                            mailbox.getServerId(), mailbox.getType(),
                            serverId,
                            item.mMessageKey
                    );
                }

                Message[] messages = targetMessages.toArray(Message.EMPTY_ARRAY);
                final Folder toFolder = mRemoteStore.getFolder(serverId);
                // If the source folder is no longer there, the whole group goes to retry.
                if (!remoteFolder.exists()) {
                    LogTimber.tag(TAG).w(">> Sync[Change] Move failed... (Folder not exist) ServerId:%s", serverId);
                    upsyncRetry.addRetry(messages);
                } else {
                    // The destination must also exist locally under its server id; otherwise the
                    // group is skipped without retry.
                    final MailboxEntity targetMailbox = mMailboxRepository.findMailbox(mAccount.getId(), serverId);
                    if (targetMailbox == null) {
                        LogTimber.tag(TAG).w(">> Sync[Change] Move failed... (Folder not exist - DB) ServerId:%s", serverId);
                        continue;
                    }

                    final FocusedInboxSyncManager syncManager = mFocusInboxManager.createSyncManager(targetMailbox);

                    List<List<Message>> partitionMessages = Lists.partition(targetMessages, 10);
                    // endSync is called in the finally below, so the manager is ended even when a
                    // batch throws.
                    syncManager.beginSync();
                    final boolean restoreIngest = mailbox.getType() == 6;

                    try {
                        for (final List<Message> msgs : partitionMessages) {
                            final Message[] targetMsgs = msgs.toArray(Message.EMPTY_ARRAY);

                            // fast classify.
                            // 1. find sender.
                            Set<String> senders = Sets.newHashSet();
                            // Senders are read from the local rows of this batch; messages without
                            // a local row or sender add nothing.
                            for (Message m : targetMsgs) {
                                MessageEntity message = mMessageRepository.getMessage(m.getMessageKey());
                                if (message != null && !TextUtils.isEmpty(message.getFromAddress())) {
                                    senders.add(message.getFromAddress());
                                }
                            }

                            // 2. process sender
                            final Map<String, InboxClassify> results = syncManager.inboxClassify(senders);

                            // Filled by the callback with the Message-IDs actually copied, for the
                            // restore request after the copy.
                            final List<String> restoreIngestMessageIds = Lists.newArrayList();
                            try {
                                remoteFolder.copyMessages(targetMsgs, toFolder, new Folder.MessageUpdateCallbacks() {
                                    @Override
                                    public void onMessageUidChange(Message message, String newUid) {
                                        final long messageKey = message.getMessageKey();
                                        // Message keys were set from the item's local row id; a
                                        // non-positive key cannot be matched to a row, so the
                                        // update is skipped.
                                        if (messageKey <= 0) {
                                            LogTimber.tag(TAG).w(">> Sync[Change] onMessageUidChange Error %d", messageKey);
                                            return;
                                        }
                                        final boolean remoteMessage = isRemoteMessage(message.getMessageKey());

                                        try {
                                            restoreIngestMessageIds.add(message.getMessageId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String updateServerId;
                                        String protocolSearchInfo;
                                        // For a message that isRemoteImapMessage reports as
                                        // remote, the destination folder's server id is stored as
                                        // protocol search info; otherwise the search info is
                                        // cleared. The new UID is stored either way.
                                        if (remoteMessage) {
                                            updateServerId = newUid;
                                            protocolSearchInfo = serverId;
                                        } else {
                                            updateServerId = newUid;
                                            protocolSearchInfo = null;
                                        }

                                        LogTimber.tag(TAG).d(">> MoveItem Success [MessageKey:%d, MessageServerId:%s, TargetMailboxId:%s, Remote:%b]",
                                                messageKey, message.getUid(), serverId, remoteMessage);

                                        // Fast classify
                                        FocusedInbox focusInbox = null;
                                        try {
                                            MessageEntity m = mMessageRepository.getMessage(messageKey);
                                            if (m != null && !TextUtils.isEmpty(m.getFromAddress())) {
                                                // Classification results are looked up by the
                                                // lowercased sender; a sender with no result leaves
                                                // the priority unset.
                                                final InboxClassify classify = results.get(m.getFromAddress().toLowerCase());
                                                if (classify != null) {
                                                    focusInbox = classify.getPriority();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        PriorityFocusInbox priorityFocusInbox;

                                        // Without a classification, the message is filed as
                                        // PriorityInboxOther.
                                        if (focusInbox == null) {
                                            priorityFocusInbox = PriorityFocusInbox.PriorityInboxOther;
                                        } else {
                                            priorityFocusInbox = focusInbox.toPrimaryFocusInbox();
                                        }

                                        // Writes the destination mailbox, the new UID, the search
                                        // info and the priority to the local row.
                                        mMessageRepository.updateMessageUidChange(targetMailbox, updateServerId, protocolSearchInfo, priorityFocusInbox, message.getMessageKey());
                                    }

                                    @Override
                                    public void onMessageNotFound(Message message) {
                                        if (message != null) {
                                            final long messageKey = message.getMessageKey();
                                            LogTimber.tag(TAG).d(">> MoveItem Failed (notFound) [MessageKey:%d]",
                                                    messageKey);
                                        } else {
                                            LogTimber.tag(TAG).d(">> MoveItem Failed (notFound) [MessageKey: Unknown]");
                                        }

                                    }
                                });

                                // Originals are flagged deleted only after the copy returns, and
                                // the expunge is deferred until all groups are done.
                                remoteFolder.setFlags(targetMsgs, FLAG_LIST_DELETE, true);

                                final AiIntelligenceController aiIntelligenceController = mDomainFactory.getAiIntelligenceController();
                                // Sends the Message-IDs collected for this batch as a restore
                                // request.
                                aiIntelligenceController.requestRestoreMessage(mAccount, restoreIngestMessageIds);

                                requestExpunge = true;
                            } catch (Exception e) {
                                // Only the failing batch is retried; later batches and groups
                                // continue.
                                upsyncRetry.addRetry(targetMsgs);
                                LogTimber.tag(TAG).wtf(e, ">> Sync[Change] Move failed... ServerId:" + serverId);
                            }
                        }
                    } finally {
                        syncManager.endSync();
                    }

                }
            }

            // An expunge failure is only logged; the originals stay flagged deleted on the server.
            if (requestExpunge) {
                try {
                    remoteFolder.expunge();
                } catch (Exception e) {
                    LogTimber.tag(TAG).wtf(e, ">> Sync[Change] Expunge failed...");
                }
            }
        }
    }

    private boolean isRemoteMessage(long messageKey) {
        return mMessageRepository.isRemoteImapMessage(messageKey);
    }

    /**
     * Sends label changes one message at a time. A message that fails is recorded for retry, and
     * the remaining items still go on.
     */
    private void upsyncCategory(UpsyncRetry upsyncRetry, final boolean draftMode, Folder remoteFolder, ChangeMessages changeMessages) {
        // Labels are not changed in drafts. Otherwise setLabels adds and removes the item's labels
        // and returns how many remain. The item becomes a move to archive when no label remains, a
        // removed label belonged to the target mailbox, no other move is set and the target is not
        // archive. Example: target mailbox 12 loses its label, 0 remain, archive is mailbox 20, so
        // the item moves to archive.
        if (draftMode) return;
        if (changeMessages.hasChangeCategory()) {
            List<ChangeItem> items = changeMessages.getChangeCategories();
            for (ChangeItem item : items) {
                try {
                    // remove current category
                    // remove current category -> archive.
                    final int currentLabelSize = remoteFolder.setLabels(item.message, item.mAddLabels, item.mRemoveLabels);
                    // 13: archive mailbox type
                    if (currentLabelSize == 0 && item.mRemoveCurrentLabel && !item.mChangeMoveToTrash && !item.mChangeMailbox && item.mNewMailboxType != 13) {
                        // 변경된 카테고리가 이전 Mailbox의 카테고리이고 지울 때에 해당 카테고리가 없다면 Archive 폴더 이동.
                        MailboxEntity archiveMailbox = mMailboxRepository.getMailboxByAccountIdAndType(mAccount.getId(), 13);
                        // Sets the item fields and the move flag, but no count changes.
                        // getChangeMoveMessage reads mChangeMailbox when it builds the move
                        // groups.
                        if (archiveMailbox != null && item.mNewMailboxKey != archiveMailbox.getId()) {
                            item.mDestMailboxServerId = archiveMailbox.getServerId();
                            item.mChangeMailbox = true;
                            changeMessages.mFlags.add(ChangeMessages.FLAGS_CHANGE_MOVE_TO_MESSAGE);
                        }
                    }
                } catch (Exception e) {
                    upsyncRetry.addRetry(new Message[] { item.message });
                    e.printStackTrace();
                    LogTimber.tag(TAG).wtf(e, ">> Sync[Change] Change-Label failed... ");
                }
            }
        }
    }

    private void upsyncForward(UpsyncRetry upsyncRetry, final boolean draftMode, final Folder remoteFolder, final MailboxEntity mailbox, ChangeMessages changeMessages) {
        if (draftMode) return;
        // Forward flags are sent only when the remote folder reports support for them.
        if (changeMessages.hasChangeForward() && remoteFolder.supportForwardFlag()) {
            // UpsyncRetry receives the messages to set, the messages to clear (either array is
            // null when nothing matches) and the setter. The setter returns false after logging
            // instead of throwing.
            upsyncRetry.process(
                    changeMessages.getChangeForward(true),
                    changeMessages.getChangeForward(false),
                    new BiFunction<Message[], Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Message[] messages, Boolean value) {
                            try {
                                remoteFolder.setFlags(messages, FLAG_LIST_FORWARD, value);
                                return true;
                            } catch (Exception e) {
                                LogTimber.tag(TAG, mAccount.getId()).w(">> Sync[Change] Change-Forward failed... [FolderId:%s, FolderType:%d] %s", mailbox.getId(), mailbox.getType(), e.getMessage());
                                return false;
                            }
                        }
                    });
        }
    }

    /**
     * Answered flags are skipped in drafts; failures are logged with the folder id and type.
     */
    private void upsyncAnswered(UpsyncRetry upsyncRetry, final boolean draftMode, final Folder remoteFolder, final MailboxEntity mailbox, ChangeMessages changeMessages) {
        if (draftMode) return;
        if (changeMessages.hasChangeAnswered()) {
            upsyncRetry.process(
                    changeMessages.getChangeAnswered(true),
                    changeMessages.getChangeAnswered(false),
                    new BiFunction<Message[], Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Message[] messages, Boolean value) {
                            try {
                                remoteFolder.setFlags(messages, FLAG_LIST_ANSWERED, value);
                                return true;
                            } catch (Exception e) {
                                LogTimber.tag(TAG, mAccount.getId()).w(">> Sync[Change] Change-Answer failed... [FolderId:%s, FolderType:%d] %s", mailbox.getId(), mailbox.getType(), e.getMessage());
                                return false;
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the answered and forward steps, this step has no draft check, so flagged changes are
     * also sent in drafts.
     */
    private void upsyncFlagged(UpsyncRetry upsyncRetry, final boolean draftMode, final Folder remoteFolder, final MailboxEntity mailbox, ChangeMessages changeMessages) {
        if (changeMessages.hasChangeFlagged()) {
            upsyncRetry.process(
                    changeMessages.getChangeFlagged(true),
                    changeMessages.getChangeFlagged(false),
                    new BiFunction<Message[], Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Message[] messages, Boolean value) {
                            try {
                                remoteFolder.setFlags(messages, FLAG_LIST_FLAGGED, value);
                                return true;
                            } catch (Exception e) {
                                LogTimber.tag(TAG, mAccount.getId()).w(">> Sync[Change] Change-Flagged failed... [FolderId:%s, FolderType:%d] %s", mailbox.getId(), mailbox.getType(), e.getMessage());
                                return false;
                            }
                        }
                    });
        }
    }

    /**
     * The first array holds messages whose new read state is true, the second those whose new
     * state is false.
     */
    private void upsyncReadOrUnread(UpsyncRetry upsyncRetry, final Folder remoteFolder, final MailboxEntity mailbox, final ChangeMessages changeMessages) {
        if (changeMessages.hasChangeRead()) {

            upsyncRetry.process(
                    changeMessages.getChangeRead(true),
                    changeMessages.getChangeRead(false),
                    new BiFunction<Message[], Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Message[] messages, Boolean value) {
                            try {
                                LogTimber.v("[debug] Sync[Change] Change-ReadFlag count :%d, [FolderId:%s, FolderType:%d] %s", messages.length, mailbox.getId(), mailbox.getType(), value);

                                remoteFolder.setFlags(messages, FLAG_LIST_SEEN, value);
                                return true;
                            } catch (Exception e) {
                                LogTimber.tag(TAG, mAccount.getId()).w(">> Sync[Change] Change-ReadFlag failed... [FolderId:%s, FolderType:%d] %s", mailbox.getId(), mailbox.getType(), e.getMessage());
                                return false;
                            }
                        }
                    });
        }
    }

    /**
     * Finds the local mailbox for the server folder the message is in. Searched messages resolve
     * through their protocol search info and account, with the last hit cached; a miss returns
     * null and is not cached. Other messages use their mailbox key.
     */
    private MailboxEntity getRemoteMailboxForMessage(Context context, MessageEntity message) {
        if (!TextUtils.isEmpty(message.getProtocolSearchInfo())) {

            // Optimization to avoid unnecessary database lookups. If the account and server IDs
            // are the same, assume that the destination mailbox is the same
            long accountKey = message.getAccountKey();
            String protocolSearchInfo = message.getProtocolSearchInfo();
            if (accountKey == mLastSearchAccountKey && protocolSearchInfo != null
                    && protocolSearchInfo.equals(mLastSearchServerId)) {
                return mLastSearchRemoteMailbox;
            }

            MailboxEntity mailbox = mMailboxRepository.getMailboxForProtocolSearchInfo(protocolSearchInfo, accountKey);
            if (mailbox != null) {
                mLastSearchAccountKey = accountKey;
                mLastSearchServerId = protocolSearchInfo;
                mLastSearchRemoteMailbox = mailbox;
                return mailbox;
            } else {
                return null;
            }
        } else {
            return mMailboxRepository.getMailbox(message.getMailboxKey());
        }
    }

    /**
     * True once any mailbox's cleanup found its updated rows still present.
     */
    public boolean hasSyncMore() {
        return mMoreSync;
    }

    /**
     * Holds the changes for one mailbox. add() records which kinds occur and counts them. After
     * initialize() attaches the fetched messages, the getters return per-kind message arrays or
     * destination groups. The retry and delete methods then settle the pending table rows.
     */
    private static class ChangeMessages {
        /**
         * Kinds of change stored in mFlags. They are set members, not bits, so the values only
         * need to differ.
         */
        static final int FLAGS_CHANGE_READ = 1;
        static final int FLAGS_CHANGE_FLAGGED = 2;
        static final int FLAGS_CHANGE_ANSWER = 3;
        static final int FLAGS_CHANGE_CATEGORY = 4;
        static final int FLAGS_CHANGE_FORWARD = 5;
        static final int FLAGS_CHANGE_MOVE_TO_TRASH = 6;
        static final int FLAGS_CHANGE_MOVE_TO_MESSAGE = 7;
        static final int FLAGS_CHANGE_DELETE_FROM_MESSAGE = 8;
        static final int FLAGS_CHANGE_FORCE_DELETE_FROM_MESSAGE = 9;

        List<ChangeItem> mItems;
        Set<Integer> mFlags;
        /**
         * Per-kind counts reported to the log collector. Forward changes are not counted, and
         * delete and forced delete share one counter.
         */
        int mMessageReadCount;
        int mMessageFlaggedCount;
        int mMessageAnsweredCount;
        int mMessageMoveCount;
        int mMessageMoveToTrashCount;
        int mMessageDeleteFromTrashCount;
        int mMessageCategoryCount;

        private ChangeMessages() {
            mItems = Lists.newArrayList();
            mFlags = Sets.newHashSet();
        }

        private boolean isEmpty() {
            return mItems.isEmpty();
        }

        /**
         * Maps an item to its server id, the UID fetched from the remote folder.
         */
        Function<ChangeItem, String> mTransformUidsFunction = new Function<ChangeItem, String>() {
            @Override
            public String apply(ChangeItem input) {
                return input.mServerId;
            }
        };

        /**
         * UIDs in item order; two items with the same server id give the same UID twice.
         */
        private String[] getMessageUids() {
            List<String> items = Lists.newArrayList(Iterables.transform(mItems, mTransformUidsFunction));
            return items.toArray(new String[0]);
        }

        /**
         * Matching is a linear search per item, so n items against m messages cost n times m
         * comparisons.
         */
        private void initialize(Message[] messages) {
            for (ChangeItem item : mItems) {
                Message msg = findMessageItem(messages, item.mServerId);
                if (msg != null) {
                    item.message = msg;
                }
            }
        }

        /**
         * value selects the group: true gives items whose new state is read, false those now
         * unread. Returns null when none match.
         */
        private Message[] getChangeRead(boolean value) {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeRead && value == item.mFlagRead && item.message != null) {
                    msgs.add(item.message);
                }
            }

            if (msgs.isEmpty()) return null;
            return msgs.toArray(Message.EMPTY_ARRAY);
        }

        /**
         * mFlagged is an int, and any nonzero value counts as flagged, so true takes those and
         * false takes the zeros.
         */
        private Message[] getChangeFlagged(boolean value) {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeFlagged && item.message != null) {
                    boolean flagValue = (item.mFlagged != 0);
                    if (flagValue == value) {
                        msgs.add(item.message);
                    }
                }
            }

            if (msgs.isEmpty()) return null;
            return msgs.toArray(Message.EMPTY_ARRAY);
        }

        private Message[] getChangeAnswered(boolean value) {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeAnswered && value == item.mAnswered && item.message != null) {
                    msgs.add(item.message);
                }
            }
            if (msgs.isEmpty()) return null;
            return msgs.toArray(Message.EMPTY_ARRAY);
        }

        /**
         * Returns items rather than messages, because upsyncCategory needs their label lists and
         * target mailbox; returns an empty list, not null, when none match.
         */
        private List<ChangeItem> getChangeCategories() {
            List<ChangeItem> items = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeCategory && item.message != null) {
                    items.add(item);
                }
            }
            return items;
        }

        /**
         * Also copies the stored Message-ID onto each message so the delete step can report it; a
         * failing copy is ignored and the message is still returned.
         */
        private Message[] getChangeForceDeleteFromTrash() {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeForceDeleteFromTrash && item.message != null) {
                    if (!TextUtils.isEmpty(item.mMessageId)) {
                        try {
                            item.message.setMessageId(item.mMessageId);
                        } catch (Exception e) {
                        }
                    }
                    msgs.add(item.message);
                }
            }

            if (msgs.isEmpty()) return null;
            return msgs.toArray(Message.EMPTY_ARRAY);
        }

        private Message[] getChangeDeleteFromTrash() {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeDeleteFromTrash && item.message != null) {
                    if (!TextUtils.isEmpty(item.mMessageId)) {
                        try {
                            item.message.setMessageId(item.mMessageId);
                        } catch (Exception e) {
                        }
                    }
                    msgs.add(item.message);
                }
            }

            if (msgs.isEmpty()) return null;
            return msgs.toArray(Message.EMPTY_ARRAY);
        }

        private Message[] getChangeForward(boolean value) {
            List<Message> msgs = Lists.newArrayList();
            for (ChangeItem item : mItems) {
                if (item.mChangeForward && value == item.mForward && item.message != null) {
                    msgs.add(item.message);
                }
            }

            if (msgs.isEmpty()) return null;

            return msgs.toArray(new Message[0]);
        }

        /**
         * Groups moves by destination server id, so one copy call covers each folder; HashMap
         * iteration order decides which destination goes first.
         */
        private HashMap<String, List<ChangeItem>> getChangeMoveMessage() {
            HashMap<String, List<ChangeItem>> items = Maps.newHashMap();

            for (ChangeItem item : mItems) {
                if (item.mChangeMailbox && item.message != null) {

                    List<ChangeItem> moveItems = items.get(item.mDestMailboxServerId);
                    if (moveItems == null) {
                        moveItems = Lists.newArrayList();
                        items.put(item.mDestMailboxServerId, moveItems);
                    }

                    moveItems.add(item);
                }
            }

            return items;
        }

        /**
         * Same grouping for moves to trash, keyed by the trash folder's server id.
         */
        private HashMap<String, List<ChangeItem>> getChangeMoveToTrash() {
            HashMap<String, List<ChangeItem>> items = Maps.newHashMap();

            for (ChangeItem item : mItems) {
                if (item.mChangeMoveToTrash && item.message != null) {
                    List<ChangeItem> moveItems = items.get(item.mDestMailboxServerId);
                    if (moveItems == null) {
                        moveItems = Lists.newArrayList();
                        items.put(item.mDestMailboxServerId, moveItems);
                    }
                    moveItems.add(item);
                }
            }

            return items;
        }

        /**
         * Appends the item and records each kind it carries. An item can carry several, for
         * example read plus move, and is counted once per kind.
         */
        public void add(ChangeItem item) {
            mItems.add(item);
            if (item.mChangeRead) {
                mFlags.add(FLAGS_CHANGE_READ);
                ++mMessageReadCount;
            }
            if (item.mChangeFlagged) {
                mFlags.add(FLAGS_CHANGE_FLAGGED);
                ++mMessageFlaggedCount;
            }
            if (item.mChangeAnswered) {
                mFlags.add(FLAGS_CHANGE_ANSWER);
                ++mMessageAnsweredCount;
            }
            if (item.mChangeForward) {
                mFlags.add(FLAGS_CHANGE_FORWARD);
            }
            if (item.mChangeCategory) {
                mFlags.add(FLAGS_CHANGE_CATEGORY);
                ++mMessageCategoryCount;
            }
            if (item.mChangeMoveToTrash) {
                mFlags.add(FLAGS_CHANGE_MOVE_TO_TRASH);
                ++mMessageMoveToTrashCount;
            }
            if (item.mChangeMailbox) {
                mFlags.add(FLAGS_CHANGE_MOVE_TO_MESSAGE);
                ++mMessageMoveCount;
            }
            if (item.mChangeDeleteFromTrash) {
                mFlags.add(FLAGS_CHANGE_DELETE_FROM_MESSAGE);
                ++mMessageDeleteFromTrashCount;
            }
            if (item.mChangeForceDeleteFromTrash) {
                mFlags.add(FLAGS_CHANGE_FORCE_DELETE_FROM_MESSAGE);
                ++mMessageDeleteFromTrashCount;
            }
        }

        private boolean hasChangeDeleteFromTrash() {
            return mFlags.contains(FLAGS_CHANGE_DELETE_FROM_MESSAGE);
        }

        private boolean hasChangeForceDeleteFromTrash() {
            return mFlags.contains(FLAGS_CHANGE_FORCE_DELETE_FROM_MESSAGE);
        }

        private boolean hasChangeCategory() {
            return mFlags.contains(FLAGS_CHANGE_CATEGORY);
        }

        private boolean hasChangeRead() {
            return mFlags.contains(FLAGS_CHANGE_READ);
        }

        private boolean hasChangeFlagged() {
            return mFlags.contains(FLAGS_CHANGE_FLAGGED);
        }

        private boolean hasChangeAnswered() {
            return mFlags.contains(FLAGS_CHANGE_ANSWER);
        }

        private boolean hasChangeForward() {
            return mFlags.contains(FLAGS_CHANGE_FORWARD);
        }

        private boolean hasChangeMoveMessage() {
            return mFlags.contains(FLAGS_CHANGE_MOVE_TO_MESSAGE);
        }

        private boolean hasChangeMoveToTrash() {
            return mFlags.contains(FLAGS_CHANGE_MOVE_TO_TRASH);
        }

        /**
         * Compares UIDs with TextUtils.equals, so a null UID matches only a null server id.
         */
        private Message findMessageItem(Message[] messages, String serverId) {
            for (Message msg : messages) {
                if (TextUtils.equals(msg.getUid(), serverId)) {
                    return msg;
                }
            }
            return null;
        }

        // Items that failed (or the whole batch on failure) are submitted for retry and dropped from mItems.
        private void updateRetryItems(DomainFactory factory, UpsyncRetry retry, boolean uploadSuccess) {
            // A first pass collects id and item pairs so removal from mItems happens after the
            // iteration; removing while iterating would throw.
            ArrayList<Pair<Long, ChangeItem>> retryItems = Lists.newArrayList();

            for (ChangeItem item : mItems) {
                // After a failed upload every item is retried. Otherwise only items whose server
                // id UpsyncRetry recorded are retried, and items without a server id are not.
                if (!uploadSuccess || isRetryItem(retry, item)) {
                    retryItems.add(new Pair<>(item.mId, item));
                }

            }
            List<Long> items = Lists.newArrayList();
            for (Pair<Long, ChangeItem> item : retryItems) {
                items.add(item.getFirst());
                // remove() uses ChangeItem.equals, which compares all fields, and takes out the
                // first item equal to this one.
                mItems.remove(item.getSecond());
            }

            MessageRepository messageRepository = factory.getMessageRepository();
            // Called even when the list is empty.
            messageRepository.submitImapRetryItem(items);
        }

        // mItems를 지워진 것과 delete 해야 하는 목록을 업데이트.
        private boolean deleteChangeItems(DomainFactory domainFactory) {
            // Splits the remaining items by source table: updated-table rows are deleted and then
            // checked again, and deleted-table rows are just removed.
            List<Long> items = Lists.newArrayList();
            boolean needToMoreSync = false;

            for (ChangeItem item : mItems) {
                if (item.mUploadTable) {
                    items.add(item.mId);
                }
            }

            MessageRepository messageRepository = domainFactory.getMessageRepository();

            int updatedCount = 0;
            if (!items.isEmpty()) {
                messageRepository.deleteInUpdatedMessages(items, true);
                // If rows for these ids remain after the delete, the result tells synchronous to
                // run another sync.
                needToMoreSync = messageRepository.hasMessageInUpdateMessages(items);
            }

            items.clear();

            for (ChangeItem item : mItems) {
                if (!item.mUploadTable) {
                    items.add(item.mId);
                }
            }

            int deletedCount = 0;
            if (!items.isEmpty()) {
                // Deleted-table rows are removed once they survive the retry pass, whether or not
                // a server step ran for them.
                messageRepository.deleteInDeletedMessages(items);
            }

            LogTimber.tag(TAG).i("Clear Command [Updated:%d messages, Deleted:%d messages, needToMoreSync:%b]",
                    updatedCount, deletedCount, needToMoreSync);

            return needToMoreSync;
        }

        private boolean isRetryItem(UpsyncRetry retry, ChangeItem item) {
            if (TextUtils.isEmpty(item.mServerId)) {
                return false;
            }
            return retry.isRetryItem(item.mServerId);
        }
    }

    /**
     * One message's change: the flags and values to send, the move or delete destination, the
     * label lists, and which pending table its row comes from. It is built in updatedItems or
     * deleteItems and receives its server Message in initialize.
     */
    private static class ChangeItem {
        /**
         * The remote message found by UID. It is null until initialize matches it, and items where
         * it stays null are left out of every change group.
         */
        public Message message;
        /**
         * Row id in the pending table, used to delete or retry that row.
         */
        final long mId;
        /**
         * True for rows of the updated-messages table, false for the deleted-messages table;
         * decides which table deleteChangeItems clears.
         */
        final boolean mUploadTable;
        /**
         * Server UID in the source folder, used to fetch the remote message.
         */
        final String mServerId;
        boolean mFlagRead;
        int mFlagged;
        boolean mAnswered;
        boolean mForward;
        /**
         * Server id of the move or trash destination; for deletes, the folder the delete runs in.
         */
        String mDestMailboxServerId;
        String mMessageId;
        long mMessageKey;
        List<String> mAddLabels;
        List<String> mRemoveLabels;
        /**
         * Set when a removed label belongs to the target mailbox; upsyncCategory may then move the
         * message to archive.
         */
        boolean mRemoveCurrentLabel;
        int mNewMailboxType;
        long mNewMailboxKey;


        /**
         * Which kinds of change this item carries; each setter below sets its flag together with
         * the value.
         */
        boolean mChangeRead;
        boolean mChangeFlagged;
        boolean mChangeAnswered;
        boolean mChangeForward;
        boolean mChangeCategory;
        boolean mChangeMailbox;
        boolean mChangeMoveToTrash;
        boolean mChangeDeleteFromTrash;
        boolean mChangeForceDeleteFromTrash;

        private ChangeItem(long id, String serverId, boolean uploadTable) {
            mId = id;
            mServerId = serverId;
            mChangeRead = false;
            mChangeFlagged = false;
            mChangeAnswered = false;
            mChangeForward = false;
            mChangeCategory = false;
            mChangeMailbox = false;
            mChangeMoveToTrash = false;
            mUploadTable = uploadTable;
        }

        /**
         * Compares every field; since hashCode uses only mId, equal items hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChangeItem that = (ChangeItem) o;
            return mId == that.mId
                    && mUploadTable == that.mUploadTable
                    && mFlagRead == that.mFlagRead
                    && mFlagged == that.mFlagged
                    && mAnswered == that.mAnswered
                    && mForward == that.mForward
                    && mMessageKey == that.mMessageKey
                    && mRemoveCurrentLabel == that.mRemoveCurrentLabel
                    && mNewMailboxType == that.mNewMailboxType
                    && mNewMailboxKey == that.mNewMailboxKey
                    && mChangeRead == that.mChangeRead
                    && mChangeFlagged == that.mChangeFlagged
                    && mChangeAnswered == that.mChangeAnswered
                    && mChangeForward == that.mChangeForward
                    && mChangeCategory == that.mChangeCategory
                    && mChangeMailbox == that.mChangeMailbox
                    && mChangeMoveToTrash == that.mChangeMoveToTrash
                    && mChangeDeleteFromTrash == that.mChangeDeleteFromTrash
                    && mChangeForceDeleteFromTrash == that.mChangeForceDeleteFromTrash
                    && Objects.equal(mServerId, that.mServerId)
                    && Objects.equal(mDestMailboxServerId, that.mDestMailboxServerId)
                    && Objects.equal(mMessageId, that.mMessageId)
                    && Objects.equal(mAddLabels, that.mAddLabels)
                    && Objects.equal(mRemoveLabels, that.mRemoveLabels)
                    && Objects.equal(message, that.message);
        }

        /**
         * Truncates the id to int; items with equal ids share a bucket, and equals tells them
         * apart.
         */
        @Override
        public int hashCode() {
            return (int) mId;
        }

        private boolean isValid() {
            if (mServerId == null || mServerId.equals("") || mServerId.startsWith(LOCAL_SERVERID_PREFIX)) {
                return false;
            }
            return true;
        }

        private void setFlagRead(boolean value) {
            mFlagRead = value;
            mChangeRead = true;
        }

        private void setFlagged(int value) {
            mFlagged = value;
            mChangeFlagged = true;
        }

        private void setAnswered(boolean value) {
            mAnswered = value;
            mChangeAnswered = true;
        }

        private void setForward(boolean value) {
            mForward = value;
            mChangeForward = true;
        }

        /**
         * Computes label differences by category id. Example: old {A, B} and new {B, C} add C's
         * label and remove A's, each as its sync id passed through ImapUtils.encodeImapName.
         * Categories without a sync id are skipped, and the ignoreGmailCategory check applies only
         * to added labels.
         */
        public void setCategory(DomainFactory factory,
                                String oldCategories,
                                String newCategories,
                                long newMailboxKey,
                                int newMailboxType) {
            List<Long> oldCategoryArrays = CategoryEntity.getCategoryIndexList(oldCategories);
            List<Long> currentCategoryArrays = CategoryEntity.getCategoryIndexList(newCategories);

            final CategoryRepository categoryRepo = factory.getCategoryRepository();

            final List<CategoryEntity> currentItems = categoryRepo.getCategories(currentCategoryArrays);
            final List<CategoryEntity> oldItems = categoryRepo.getCategories(oldCategoryArrays);

            List<String> removeLabels = Lists.newArrayList();
            List<String> addLabels = Lists.newArrayList();

            for (CategoryEntity category : currentItems) {
                boolean find = false;
                for (CategoryEntity oldCategory : oldItems) {
                    if (oldCategory.getId() == category.getId()) {
                        find = true;
                        break;
                    }
                }
                if (!find
                        && !TextUtils.isEmpty(category.getSyncId())
                        && !category.ignoreGmailCategory()) {
                    addLabels.add(ImapUtils.encodeImapName(category.getSyncId()));
                }
            }

            boolean removeCurrentLabel = false;
            for (CategoryEntity oldCategory : oldItems) {
                boolean find = false;
                for (CategoryEntity category : currentItems) {
                    if (oldCategory.getId() == category.getId()) {
                        find = true;
                        break;
                    }
                }
                if (!find
                        && !TextUtils.isEmpty(oldCategory.getSyncId())) {
                    removeLabels.add(ImapUtils.encodeImapName(oldCategory.getSyncId()));

                    if (oldCategory.getMailboxId() == newMailboxKey) {
                        // target mailbox 카테고리에 제거한 카테고리가 있을때 archive로 이동하는 처리를 한다.
                        removeCurrentLabel = true;
                    }
                }
            }

            mAddLabels = addLabels;
            mRemoveLabels = removeLabels;
            mRemoveCurrentLabel = removeCurrentLabel;
            mNewMailboxType = newMailboxType;
            mNewMailboxKey = newMailboxKey;
            mChangeCategory = true;
        }

        /**
         * Also stores the local row id and Message-ID, which upsyncMove copies onto the server
         * message.
         */
        private void setMoveMessage(long messageKey, String messageId, String destMailboxServerId) {
            mDestMailboxServerId = destMailboxServerId;
            mMessageId = messageId;
            mMessageKey = messageKey;
            mChangeMailbox = true;
        }

        private void setMoveToTrashMessage(long messageKey, String messageId, String destMailboxServerId) {
            mDestMailboxServerId = destMailboxServerId;
            mMessageId = messageId;
            mMessageKey = messageKey;
            mChangeMoveToTrash = true;
        }

        /**
         * Sets no message key; the delete paths use only the Message-ID.
         */
        private void setDeleteFromTrash(String messageId, String destMailboxServerId) {
            mDestMailboxServerId = destMailboxServerId;
            mMessageId = messageId;
            mChangeDeleteFromTrash = true;
        }

        private void setForceDeleteFromTrash(String messageId, String destMailboxServerId) {
            mDestMailboxServerId = destMailboxServerId;
            mMessageId = messageId;
            mChangeForceDeleteFromTrash = true;
        }
    }
}
