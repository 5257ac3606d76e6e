/*
 * Declares an automatic account set-up that lives inside a host activity. Through saveState and
 * restoreState it keeps its progress across recreation, and the host forwards permission and
 * activity results to it. Its steps run an account through execute, optionComplete and folderSync.
 */
package com.brivirix.hd3.domain.restriction;

import android.os.Bundle;

import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.PolicyEntity;

/**
 * Sets an account up from the app configuration without asking the user.
 */
public interface AutoConfig {
    void setAutoRun(boolean autoRun);

    boolean isActive();

    void setRequestKeyChain();

    void dismissProgressDialog();

    boolean checkPermissionIfNeed(boolean forceShow);

    boolean execute(AccountEntity account, boolean firstLoad);

    boolean optionComplete(AccountEntity account, PolicyEntity policy);

    void folderSync(AccountEntity account, boolean runSecurityIfNeed);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void restoreState(Bundle state);

    void saveState(Bundle outState);

    /**
     * The result data arrives as a Bundle rather than an Intent, so the host converts it before
     * forwarding.
     */
    void onActivityResult(int requestCode, int resultCode, Bundle data);

    /** Told how the automatic set-up goes. */
    interface Callback {
    }
}
