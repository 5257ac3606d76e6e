/*
 * Tells whether the app is under a security hold, and caches that answer in a single field. The
 * cache starts at NoInit. The first isBlockApp call reads the repository and stores the result,
 * and later calls reuse it until setBlockApp or resetCache puts the field back to NoInit. Reads
 * and resets of the field are synchronized on this instance.
 */
package com.brivirix.hd3.data.security;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.repository.SecurityHoldRepository;

public class SecurityBlockApp {
    private static final String TAG = "SecurityBlockApp";

    public enum UpdateSecurityState {
        NoInit,
        NoBlocked,
        Blocked,
        NoSupported
    };

    private UpdateSecurityState securityState;

    private final SecurityHoldRepository repository;

    public SecurityBlockApp(SecurityHoldRepository repository) {
        this.repository = repository;
        // Starts uncached, so the first isBlockApp call reads the repository.
        clearSecurityHoldCache();
    }

    public boolean isBlockApp() {
        UpdateSecurityState updateSecurityState = initOrGetSecurityHold();
        return updateSecurityState == UpdateSecurityState.Blocked;
    }

    public void setBlockApp(final boolean blocked, final String reason) {
        LogTimber.tag(TAG).e("blockApp : reason " + reason);

        repository.setSecurityHoldAllAccount(blocked);
        // The cache is cleared after writing, so the next isBlockApp re-reads the hold just
        // written instead of returning the old state.
        resetCache();
    }

    public void resetCache() {
        clearSecurityHoldCache();
    }

    /***
     * security hold 상태인지 아닌지를 가져옴.
     */
    private UpdateSecurityState findSecurityHold() {
        try {
            long accountId = repository.getAccountIdUpdateSecurityHold();
            // The code treats -1 as no account on hold; any other id blocks the whole app.
            if (accountId != -1) {
                return UpdateSecurityState.Blocked;
            } else {
                return UpdateSecurityState.NoBlocked;
            }
        } catch (IllegalStateException e) {
            // NoInit is returned and stays cached, so isBlockApp answers false now and the next
            // call queries the repository again.
            return UpdateSecurityState.NoInit;
        }
    }

    private synchronized void clearSecurityHoldCache() {
        securityState = UpdateSecurityState.NoInit;
    }

    private synchronized UpdateSecurityState initOrGetSecurityHold() {
        if (securityState == UpdateSecurityState.NoInit) {
            securityState = findSecurityHold();
        }
        return securityState;
    }
}
