/*
 * Implements RestrictionStorage by keeping the restriction Bundle encrypted through
 * SecurePrefsDelegate in a file named "SecureRestriction", while master-email calls are passed to
 * RestrictionPrefs. Callers share one instance obtained from get.
 */
package com.brivirix.hd3.data.restriction;

import android.content.Context;
import android.os.Bundle;

import com.brivirix.hd3.domain.restriction.RestrictionStorage;
import com.brivirix.nfm.NFMCypher;

public class SecureRestrictionPrefs implements RestrictionStorage {
    private final SecurePrefsDelegate mDelegate;
    private final RestrictionPrefs mRestrictionPrefs;

    private static SecureRestrictionPrefs sInstance;

    /**
     * Created lazily without locking; the first caller's context and cypher are kept and later
     * arguments are ignored.
     */
    public static SecureRestrictionPrefs get(final Context c, final NFMCypher nfmCypher) {
        if (sInstance == null) {
            sInstance = new SecureRestrictionPrefs(c, nfmCypher);
        }
        return sInstance;
    }

    protected SecureRestrictionPrefs(final Context context, final NFMCypher nfmCypher) {
        // The delegate keeps the application context rather than the passed one, since it lives as
        // long as the singleton.
        final Context appContext = context.getApplicationContext();
        mRestrictionPrefs = RestrictionPrefs.get(context);
        mDelegate = new SecurePrefsDelegate(appContext, nfmCypher, "SecureRestriction");
    }

    public void setMasterEmail(final String emailAddress) {
        mRestrictionPrefs.setMasterEmail(emailAddress);
    }

    @Override
    public String getMasterEmail() {
        return mRestrictionPrefs.getMasterEmail();
    }

    public boolean isMasterEmail(final String emailAddress) {
        return mRestrictionPrefs.isMasterEmail(emailAddress);
    }

    /**
     * Locks this object in addition to the delegate's own lock.
     */
    @Override
    public synchronized void save(Bundle config) {
        mDelegate.save(config);
    }


    @Override
    public synchronized Bundle load() {
        return mDelegate.load();
    }

    @Override
    public void clear() {
        mDelegate.clear();
    }


}
