/*
 * Caches each account's attachment auto-download settings and answers whether auto-download may go
 * ahead and up to what size. refresh rebuilds the cache from the account repository.
 * isDownloadable needs a connected network and at least one enabled account, and as a side effect
 * it raises sizeLimit to the largest enabled limit. getSizeLimit is therefore only meaningful
 * after isDownloadable has run. Every public method is synchronized on the instance, so the list
 * is never read while refresh is rebuilding it.
 */
package com.brivirix.hd3.data.service.attachment;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.repository.AccountRepository;

import java.util.ArrayList;
import java.util.List;

public class AccountAutoDownloadStub {
    private final DomainFactory factory;
    private final NetworkManager networkManager;
    /**
     * Empty until the first refresh; until then isDownloadable returns false and get returns null.
     */
    private ArrayList<AccountAutoDownloadInfo> accounts = new ArrayList<>();
    /**
     * Only ever raised, at the size-limit step inside isDownloadable, never lowered, and refresh
     * leaves it alone. It keeps the largest enabled limit seen across calls.
     */
    private long sizeLimit = 0;

    public AccountAutoDownloadStub(DomainFactory factory) {
        this.factory = factory;
        this.networkManager = factory.getNetworkManager();
    }

    public synchronized void refresh() {
        // Clears first so the rebuilt list replaces the old entries rather than adding to them.
        accounts.clear();
        AccountRepository accountRepo = factory.getAccountRepository();
        List<AccountEntity> accts = accountRepo.getAccounts();
        for (AccountEntity account : accts) {
            long id = account.getId();
            boolean enabled = account.getAutoDownloadAttachments();
            long sizeLimit = account.getAutoDownloadLimitSize();
            // 0 becomes 1,048,576 and -1 becomes 2,147,483,647; any other value is kept as stored.
            if (sizeLimit == 0) {
                sizeLimit = 1048576; // 1MiB.
            } else if (sizeLimit == -1) {
                sizeLimit = Integer.MAX_VALUE;
            }

            int networkMode = account.getAutoDownloadNetworkMode();
            LogTimber.v("account: %d, [enabled: %b, limit: %d, network: %d]",
                    id,
                    enabled,
                    sizeLimit,
                    networkMode);

            accounts.add(new AccountAutoDownloadInfo(id, enabled, sizeLimit, networkMode));
        }

        LogTimber.tag("AccountAutoDownloadStub").v("refreshed !");
    }

    public synchronized boolean isDownloadable() {
        boolean accountEnabled = false;
        boolean accountAllowAnyNetwork = false;
        // Returns before the loop when disconnected, so sizeLimit is left unchanged.
        if (!networkManager.getNetworkConnected()) {
            LogTimber.tag("AccountAutoDownloadStub").v("isDownloadable ? FALSE. network disconnected.");
            return false;
        }

        for (AccountAutoDownloadInfo account : accounts) {
            if (account.getEnabled()) {
                accountEnabled = true;
                // network mode 1: any network allowed
                if (account.getNetworkMode() == 1) {
                    accountAllowAnyNetwork = true;
                }

                // Only enabled accounts count. For example, enabled limits of 1 MiB and 5 MiB
                // leave sizeLimit at 5,242,880 after the call.
                if (account.getSizeLimit() >= this.sizeLimit) {
                    this.sizeLimit = account.getSizeLimit();
                }
            }
        }

        if (accountEnabled) {
            LogTimber.tag("AccountAutoDownloadStub").v("isDownloadable ? TRUE. allowed ANY network");
            return true;
        }

        LogTimber.tag("AccountAutoDownloadStub").v("isDownloadable ? FALSE. None enabled account. %b, %b",
                accountEnabled, accountAllowAnyNetwork);
        return false;
    }

    public synchronized long getSizeLimit() {
        return sizeLimit;
    }

    /**
     * While the network is connected this always returns an empty list. When disconnected, it
     * returns the ids of accounts with auto-download turned off.
     */
    public synchronized ArrayList<Long> getDisabled() {
        ArrayList<Long> disabled = new ArrayList<>();
        if (networkManager.getNetworkConnected()) {
            return disabled;
        }

        for (AccountAutoDownloadInfo account : accounts) {
            if (! account.getEnabled()) {
                disabled.add(account.getId());
            }
        }

        return disabled;
    }

    /**
     * Linear search by account id; returns null when no entry matches.
     */
    public synchronized AccountAutoDownloadInfo get(long id) {
        for (AccountAutoDownloadInfo account : accounts) {
            if (account.getId() == id) {
                return account;
            }
        }

        return null;
    }
}
