/*
 * Provides the AutoConfig implementation for a FragmentActivity, built from an
 * AutoConfig.Callback, that activity and an AppConfig. The contract covers toggling auto-run, an
 * active check, key chain requests, closing a progress dialog, permission checks, per-account
 * execution, option completion and folder sync. It also covers permission and activity results and
 * saving and restoring state through a Bundle. The permission-result, activity-result and Bundle
 * methods take the same kinds of arguments as the matching activity callbacks.
 */
package com.brivirix.hd3.data.restriction.autoconfig

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AutoConfig

class AutoConfigImpl(callback: AutoConfig.Callback,
                     activity: FragmentActivity,
                     appConfig: AppConfig): AutoConfig {
    override fun setAutoRun(autoRun: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isActive(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setRequestKeyChain() {
        TODO("Not yet implemented")
    }

    override fun dismissProgressDialog() {
        TODO("Not yet implemented")
    }

    override fun checkPermissionIfNeed(forceShow: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    override fun execute(account: AccountEntity?, firstLoad: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    override fun optionComplete(account: AccountEntity?, policy: PolicyEntity?): Boolean {
        TODO("Not yet implemented")
    }

    override fun folderSync(account: AccountEntity?, runSecurityIfNeed: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        TODO("Not yet implemented")
    }

    override fun restoreState(state: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun saveState(outState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        TODO("Not yet implemented")
    }
}
