package com.brivirix.hd3.data.service.imap;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.SearchParams;
import com.brivirix.hd3.domain.repository.AccountRepository;

import java.util.HashMap;

/**
 * Runs at most one tracked IMAP search per account; a new request first sets the abort flag on the
 * search already running.
 */
public class ImapSearchHandler {
    private static final String TAG = "ImapSearchHandler";
    private final HashMap<Long, ImapSearch> mSearchInProgressMap = new HashMap<Long, ImapSearch>();
    private final AccountRepository mAccountRepository;
    private final DomainFactory mFactory;

    public ImapSearchHandler(DomainFactory factory) {
        mFactory = factory;
        mAccountRepository = factory.getAccountRepository();
    }

    /**
     * Searches messages of an account on the server.
     *
     * @param accountId Search in accountId
     * @param searchParams SearchQuery, startDate, endDate...etc.
     * @param destMailboxId Search result will show in this mailbox.
     * @return totalSearchResult
     * @throws MessagingException if the search fails
     */
    public int searchMessage(long accountId, SearchParams searchParams, long destMailboxId)
        throws MessagingException {
        AccountEntity account = mAccountRepository.getAccount(accountId);

        LogTimber.i("searchMessages accountId:%d, searchParams:%s, destMailboxId:%d, accountId:%d",
                accountId, searchParams, destMailboxId, accountId);

        if (account == null) {
            LogTimber.tag(TAG, accountId).w("searchMessages has bad account key");
            return 0;
        }

        // The old search is only flagged to stop, not waited for, so both can still run at the
        // same time.
        synchronized (mSearchInProgressMap) {
            // force abort exist search
            ImapSearch search = mSearchInProgressMap.get(accountId);
            if (search != null) {
                LogTimber.tag(TAG, accountId).w("searchMessages abort previous query.");
                search.forceStop();
            }

            // An empty query still stops the previous search, then returns 0 without starting one.
            if (TextUtils.isEmpty(searchParams.mFilter)) {
                LogTimber.tag(TAG, accountId).w("searchMessages query text is empty.");
                return 0;
            }
        }

        ImapSearch search = new ImapSearch(mFactory, account);
        // Between the two locks another request for the same account can register first; whichever
        // put comes last stays in the map.
        synchronized (mSearchInProgressMap) {
            mSearchInProgressMap.put(accountId, search);
        }

        try {
            return search.searchMailbox(searchParams, destMailboxId);
        } finally {
            // Removes the entry only if it still belongs to this search, so a newer search's entry
            // registered while this one was still running is kept.
            synchronized (mSearchInProgressMap) {
                if (mSearchInProgressMap.get(accountId) == search) {
                    mSearchInProgressMap.remove(accountId);
                }
            }
        }
    }
}
