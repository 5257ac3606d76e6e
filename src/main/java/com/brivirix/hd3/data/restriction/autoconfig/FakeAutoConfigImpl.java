/*
 * A do-nothing AutoConfig: every void method has an empty body and every boolean method returns
 * false, whatever its arguments, so callers that hold this object see auto-configuration as never
 * executed, never complete and never active.
 */
package com.brivirix.hd3.data.restriction.autoconfig;

import android.os.Bundle;

import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.restriction.AutoConfig;

public class FakeAutoConfigImpl implements AutoConfig {
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns false for both values of activityComplete, so no permission request ever starts from
     * here.
     */
    @Override
    public boolean checkPermissionIfNeed(boolean activityComplete) {
        return false;
    }

    @Override
    public void folderSync(AccountEntity account, boolean isNewAccount) {

    }

    @Override
    public boolean execute(AccountEntity accountEntity, boolean automatically) {
        return false;
    }

    @Override
    public boolean optionComplete(AccountEntity account, PolicyEntity securityPolicy) {
        return false;
    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void setAutoRun(boolean value) {

    }

    /**
     * Always false, even after setAutoRun(true), because setAutoRun stores nothing.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setRequestKeyChain() {

    }

    @Override
    public void dismissProgressDialog() {

    }
}
