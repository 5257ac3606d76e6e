/*
 * Runs a server-side IMAP search for one account and stores one page of results in a destination
 * search mailbox. searchMailbox resolves the mailbox to search and opens its remote folder. On the
 * first page it fetches matching messages, sorts them by UID in descending order, and caches the
 * array in a static map keyed by account; later pages read that cache. Each result is matched
 * against local messages, and the requested slice goes to ImapEmailSynchronizer with a callback
 * that rewrites mailbox keys and tags the message. The finally block closes the folder and store,
 * writes sync info and clears temp files.
 */
package com.brivirix.hd3.data.service.imap;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.service.imap.sync.DownloadFlagAndEnvelope;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.data.service.imap.sync.email.ImapEmailSynchronizer;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.manager.FocusedInboxManager;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManagerKt;
import com.brivirix.hd3.domain.model.MailboxInfo;
import com.brivirix.hd3.domain.model.SearchFilter;
import com.brivirix.hd3.domain.model.SearchParams;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.VirtualMailbox;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 서버 검색을 수행하고 결과 메시지를 검색 mailbox 에 저장한다.
 */
public class ImapSearch {
    private static final String TAG = "ImapSearch";
    /**
     * Static and shared by all instances, keyed by account id; it holds the sorted array from the
     * latest non-empty first-page search so that pages with an offset reuse it without a new
     * server query. The shown code only puts and gets entries, never removes them.
     */
    private static final HashMap<Long, SortableMessage[]> sSearchResults =
            new HashMap<Long, SortableMessage[]>();
    private final AccountEntity mAccount;
    private final MessageRepository mMessageRepository;
    private final MailboxRepository mMailboxRepository;
    private final DomainFactory mDomainFactory;
    protected final ComplianceManager mComplianceManager;
    private Folder mRemoteFolder;
    private DownloadFlagAndEnvelope mDownloadFlagAndEnvelope;
    /**
     * Written by forceStop, which ImapSearchHandler calls on a prior search when a new one starts;
     * volatile makes that write visible to the thread running searchMailbox.
     */
    private volatile boolean mAbort;
    private long mSearchTime; // create temp file suffix.

    public ImapSearch(DomainFactory factory, AccountEntity account) {
        mAccount = account;
        mMailboxRepository = factory.getMailboxRepository();
        mMessageRepository = factory.getMessageRepository();
        mComplianceManager = factory.getComplianceManager();
        mSearchTime = System.currentTimeMillis();
        mDomainFactory = factory;
    }

    /**
     * Writes the same last-sync value 107 and result count 0 that the finally block writes for an
     * out-of-range search.
     */
    private void updateMailboxStatus(long destMailboxId) {
        mMailboxRepository.updateSyncInfo(destMailboxId, System.currentTimeMillis(), 0,
                107, 0);
    }

    public int searchMailbox(final SearchParams _searchParams, long destMailboxId)
        throws MessagingException {
        final SearchParams originSearchParams;
        SearchParams searchParams = null;
        // Entire-mailbox searches need a Gmail account and a type-13 mailbox; otherwise the method
        // stores the status and returns 0. If both exist, a copy retargeted to that mailbox
        // becomes both search and origin params.
        if (_searchParams.mEntireMailbox) {
            // Gmail 계정만 전체 메일함 검색을 지원한다.
            if (!ServerType.isGmailServer(mAccount.getServerType())) {
                updateMailboxStatus(destMailboxId);
                return 0;
            }
            long allMailboxId = mMailboxRepository.findMailboxOfType(mAccount.getId(), 13);
            if (allMailboxId != -1) {
                searchParams = new SearchParams(_searchParams);
                searchParams.mMailboxId = allMailboxId;
            } else {
                updateMailboxStatus(destMailboxId);
                return 0;
            }

            originSearchParams = searchParams;
        } else {
            originSearchParams = _searchParams;
            searchParams = _searchParams;
        }

        // 검색에 한해서는 Encoding 된 stype 으로 수정해서 사용한다.
        String filter = searchParams.mFilter;
        // The converted filter drives the server query and the synchronizer, while
        // originSearchParams.mFilter keeps the unconverted text stored as each message's search
        // keyword.
        filter = SearchFilter.get(filter);

        SearchParams params = new SearchParams(searchParams.mMailboxId, searchParams.mMailboxType,
                filter, searchParams.mStartDate, searchParams.mEndDate, searchParams.mOnlineSearch,
                false, VirtualMailbox.isVirtualMailbox(searchParams.mMailboxId),
                searchParams.getShowRecentSuggestMode());
        // Limit, offset and include-children are copied onto the rebuilt params after
        // construction.
        params.mLimit = searchParams.mLimit;
        params.mOffset = searchParams.mOffset;
        params.mIncludeChildren = searchParams.mIncludeChildren;

        // Resolve the mailbox to search
        MailboxEntity mailbox;
        // Virtual ids other than types 10 and 9 resolve to the account's real mailbox of the same
        // type; all other ids are looked up directly.
        if (VirtualMailbox.isVirtualMailbox(params.mMailboxId)
                && params.mMailboxType != 10
                && params.mMailboxType != 9) {
            mailbox = mMailboxRepository.getMailboxByAccountIdAndType(mAccount.getId(), params
                    .mMailboxType);
        } else {
            mailbox = mMailboxRepository.getMailbox(params.mMailboxId);
        }
        MailboxEntity destMailbox = mMailboxRepository.getMailbox(destMailboxId);

        if (mAccount == null || mailbox == null || destMailbox == null) {
            LogTimber.tag(TAG)
                    .d("Attempted search for %s but account or mailbox information was missing",
                            params);
            // Returning here skips the try block and its finally, so no sync status or sync info
            // is written.
            return 0;
        }

        // Status 2 is set on the destination before any remote work.
        mMailboxRepository.updateSyncStatus(destMailbox, 2);

        Store remoteStore = null;
        int numSearchResults = 0;
        // While this is null, forceStop returns without setting mAbort, so a stop requested before
        // the folder is assigned has no effect.
        mRemoteFolder = null;
        boolean outOfRange = false;
        int res = 0;

        // Built from the source mailbox id; the finally block clears temp files carrying this same
        // suffix.
        String suffix = createSearchSuffix(mailbox.getId());
        try {
            boolean useSecure = mComplianceManager.needInAppEncryption();

            // Open the remote server mailbox
            remoteStore = mDomainFactory.getOrCreateStore(mAccount);
            mRemoteFolder = remoteStore.getFolder(mailbox.getServerId());
            mRemoteFolder.open(Folder.OpenMode.READ_WRITE);
            mRemoteFolder.setTempBodySuffix(suffix);
            mRemoteFolder.setTempBodyUseSecure(useSecure);

            if (mAbort) {
                // This is the only abort check; returning still runs finally with res 0 and
                // last-sync 0.
                return 0;
            }

            SortableMessage[] sortableMessages = new SortableMessage[0];
            if (params.mOffset == 0) {
                // First page: clear previous search results.
                clearSearchMessage(destMailboxId);

                // 1. Fetch matching messages from the server.
                Message[] remoteMessages = mRemoteFolder.getMessages(params, null);

                // Sort remote uids in descending order
                int count = remoteMessages.length;
                if (count > 0) {
                    sortableMessages = new SortableMessage[count];
                    int i = 0;
                    for (Message msg : remoteMessages) {
                        // A non-numeric UID throws here, and the outer catch turns that into res
                        // 0.
                        long uid = Long.parseLong(msg.getUid());
                        sortableMessages[i++] = new SortableMessage(msg, uid);
                    }
                    Arrays.sort(sortableMessages, new Comparator<SortableMessage>() {
                        @Override
                        public int compare(SortableMessage lhs, SortableMessage rhs) {
                            // Descending order: UIDs 5, 9 and 7 sort to 9, 7, 5.
                            return (lhs.mUid > rhs.mUid) ? -1
                                    : ((lhs.mUid < rhs.mUid) ? 1 : 0);
                        }
                    });
                    // Stored only when count is above zero, so an empty first page leaves the
                    // account's previous array in the cache.
                    sSearchResults.put(mAccount.getId(), sortableMessages);
                }
            } else {
                // This is null when the account has no cached first page; that case is handled
                // below as out of range.
                sortableMessages = sSearchResults.get(mAccount.getId());
            }

            List<Message> remoteList = Lists.newArrayList();
            List<Long> existsMessageIds = Lists.newArrayList();

            // 2. Split into already stored and new messages.
            long searchFolderRowId = mMailboxRepository.getSearchMailboxId(mAccount.getId());
            if (sortableMessages == null) {
                LogTimber.i("Search result has empty. (params:%s, sortableMessages:null, accountId:%d)",
                        params, mAccount.getId());
                outOfRange = true;
                return 0;
            }

            for (SortableMessage sortedMessage : sortableMessages) {
                Message message = sortedMessage.mMessage;
                // Check the source mailbox first, then the search mailbox
                long id = mMessageRepository.getMessageIdByServerId(mailbox,
                        message.getUid());
                // Messages already in the source mailbox are left out of remoteList, so paging
                // counts only the rest; those found only in the search mailbox stay in it.
                if (id <= 0) {
                    id = mMessageRepository
                            .findMessageIdByServerIdFromSearch(searchFolderRowId, mailbox,
                                    message.getUid());
                    if (id <= 0) {
                        remoteList.add(message);
                    } else {
                        // Keep earlier pages' downloads in the list so later offsets stay aligned.
                        remoteList.add(message);
                        existsMessageIds.add(id);
                    }
                } else {
                    existsMessageIds.add(id);
                }
            }

            if (!existsMessageIds.isEmpty()) {
                // Already stored messages get the unconverted filter as their keyword without
                // being downloaded again.
                mMessageRepository.updateSearchKeyword(originSearchParams.mFilter, existsMessageIds);
            }

            LogTimber.i("Search result count: %d, exist count: %d (params:%s), accountId:%d", remoteList.size(),
                    existsMessageIds.size(), params, mAccount.getId());
            numSearchResults = remoteList.size();
            // With 25 results, offset 20 and limit 10, min(5, 10) loads indices 20 to 24; an
            // offset of 30 gives -5 and is treated as out of range.
            int numToLoad = Math.min(numSearchResults - params.mOffset, params.mLimit);
            // res holds the total match count, not the page size, and the finally block stores it
            // in sync info.
            res = numSearchResults;
            if (numToLoad <= 0) {
                LogTimber.i("Search result has empty. (params:%s)", params);
                outOfRange = true;
                return 0;
            }

            ArrayList<Message> messageList = new ArrayList<Message>();
            for (int j = params.mOffset; j < (params.mOffset + numToLoad); j++) {
                messageList.add(remoteList.get(j));
            }

            ArrayList<MailboxInfo> mailboxInfos = null;

            FocusedInboxManager focusedInboxManager = mDomainFactory.createFocusedInboxManager(mAccount);
            FocusedInboxSyncManager focusedInboxSyncManager;
            // Only a type-0 source mailbox gets a focused-inbox sync manager bound to the
            // destination; other types get the no-support manager.
            if (mailbox.getType() == 0) {
                focusedInboxSyncManager = focusedInboxManager.createSyncManager(destMailbox);
            } else {
                focusedInboxSyncManager = FocusedInboxSyncManagerKt.getNoSupportInboxManager();
            }

            // beginSync is paired with endSync in the finally below, which runs even if
            // processMessages throws.
            focusedInboxSyncManager.beginSync();

            EmailSyncContext syncContext = new EmailSyncContext(mDomainFactory, mAccount, focusedInboxSyncManager, destMailbox, mRemoteFolder, mailboxInfos,
                    useSecure, true, false, mMessageRepository);
            ImapEmailSynchronizer synchronizer = new ImapEmailSynchronizer(syncContext);

            // 3. Download message headers
            try {
                // Tag each downloaded message as a search result
                synchronizer.processMessages(syncContext, messageList, null, null, new Store.SyncResult(), true, params.mFilter, (message) -> {
                    // A null message returns false; every other message is moved into the
                    // destination mailbox, keeps the searched mailbox as source and main key, gets
                    // that mailbox's server id as protocolSearchInfo (used later by
                    // ImapSMIMEHandler as the fetch path), and has bit 2 set in flags2.
                    if (message == null) {
                        return false;
                    }

                    message.setSearchKeyword(originSearchParams.mFilter);
                    message.setSourceMailboxKey(mailbox.getId());
                    message.setMainMailboxKey(mailbox.getId());
                    message.setMailboxKey(destMailboxId);
                    message.setProtocolSearchInfo(mailbox.getServerId());
                    message.setFlags2(message.getFlags2() | 2);
                    return true;
                }, 64);
            } finally {
                focusedInboxSyncManager.endSync();
            }

        } catch (Exception e) {
            LogTimber.wtf(e);
            e.printStackTrace();
            // Any failure, including a UID parse error, is logged and zeroes the count written to
            // sync info.
            res = 0;
        } finally {
            if (mRemoteFolder != null) {
                mRemoteFolder.close(false);
            }

            if (remoteStore != null) {
                remoteStore.closeConnections();
            }

            // 107 is recorded only when the result was out of range or missing; otherwise 0.
            int lastSync = outOfRange ? 107 : 0;

            mMailboxRepository.updateSyncInfo(destMailboxId, System.currentTimeMillis(), 0, lastSync, res);

            FileManager fileManager = mDomainFactory.getFileManager();
            // Removes the temp bodies this search created, matched by the suffix built before the
            // try block.
            fileManager.clearImapTempFiles(suffix);
        }
        return numSearchResults;
    }

    /**
     * Deletes all messages in the given search mailbox.
     */
    public void clearSearchMessage(long searchMailboxId) {
        // The second argument is passed as false.
        mMessageRepository.deleteMessageByMailboxId(searchMailboxId, false);
    }

    private String createSearchSuffix(long id) {
        return "simap_" + id + "_" + mSearchTime;
    }

    public void forceStop() {
        if (mRemoteFolder == null) {
            return;
        }

        if (mDownloadFlagAndEnvelope != null) {
            mDownloadFlagAndEnvelope.abort();
        }
        mAbort = true;
    }

    /**
     * Keeps each UID parsed once, so the comparator does not parse strings on every comparison.
     */
    static class SortableMessage {
        final Message mMessage;
        final long mUid;

        SortableMessage(Message message, long uid) {
            this.mMessage = message;
            this.mUid = uid;
        }
    }
}
