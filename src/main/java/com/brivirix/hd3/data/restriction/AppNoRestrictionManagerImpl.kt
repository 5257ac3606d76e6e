/*
 * Implements AppRestrictionManager with no restrictions at all. Every lifecycle, change and setup
 * hook has an empty body. The methods that must return something give fixed results: a
 * MarketLandingHandler, a FakeAutoConfigImpl, a new AccountProxy, an empty log string and a null
 * contact lookup. No state is held, so calls can come in any order.
 */
package com.brivirix.hd3.data.restriction

import androidx.fragment.app.FragmentActivity

import com.brivirix.hd3.data.landing.MarketLandingHandler
import com.brivirix.hd3.data.model.AccountProxy
import com.brivirix.hd3.data.restriction.autoconfig.FakeAutoConfigImpl
import com.brivirix.hd3.domain.accountsetup.LandingHandler
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GalResult
import com.brivirix.hd3.domain.oauth.NFALType
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AppRestrictionManager
import com.brivirix.hd3.domain.restriction.AutoConfig
import com.brivirix.hd3.domain.restriction.NxCompliance

class AppNoRestrictionManagerImpl() : AppRestrictionManager {
    override fun startService() {
    }

    override fun updateAccount(account: AccountEntity) {
    }

    /**
     * A new MarketLandingHandler is returned on every call.
     */
    override fun createLandingHandler(): LandingHandler {
        return MarketLandingHandler()
    }

    override fun refreshAppConfig(completeFunc: () -> Unit) {
    }

    override fun onRestrictionChanged() {
    }

    /**
     * The config, callback and activity are ignored, and a new FakeAutoConfigImpl is returned.
     */
    override fun createAutoConfig(appConfig: AppConfig, callback: AutoConfig.Callback, activity: FragmentActivity): AutoConfig {
        return FakeAutoConfigImpl()
    }

    override fun setupOtherAccount(appConfig: AppConfig, account: AccountEntity, hostAuth: HostAuthEntity, nfalType: NFALType) {
    }

    /**
     * This returns an empty string, so logs show nothing for this manager.
     */
    override fun toLogString(): String {
        return  ""
    }

    override fun initialize() {
    }

    override fun onPollingRestrictionChanged() {
    }

    /**
     * The config is ignored, and each call returns a fresh AccountProxy.
     */
    override fun createAccount(appConfig: AppConfig): AccountEntity {
        return AccountProxy()
    }

    override fun broadcastRestriction() {
    }

    /**
     * No lookup is done: the result is null whatever the compliance, filter or account id.
     */
    override fun searchCorporateContactLookupFromContacts(compliance: NxCompliance, filter: String, accountId: Long): GalResult.GalData? = null

    override fun activateLicenceIfNeed(appConfig: AppConfig, emailAddress: String?) {
    }
}
