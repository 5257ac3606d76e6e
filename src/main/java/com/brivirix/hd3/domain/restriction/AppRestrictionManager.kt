/*
 * Declares the operations that put the app configuration into effect. They start and initialize
 * the service, react to restriction changes that are pushed or found by polling, and build
 * accounts, landing handlers and automatic set-up from an AppConfig. They also look up corporate
 * contacts under an NxCompliance. The interface fixes no call order; each implementation decides
 * it.
 */
package com.brivirix.hd3.domain.restriction

import androidx.fragment.app.FragmentActivity
import com.brivirix.hd3.domain.accountsetup.LandingHandler
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GalResult
import com.brivirix.hd3.domain.oauth.NFALType

/**
 * Turns the app configuration in force into accounts and settings, and follows its changes.
 */
interface AppRestrictionManager {
    fun startService()

    fun updateAccount(account: AccountEntity)

    fun createLandingHandler(): LandingHandler

    /**
     * Completion is reported through completeFunc rather than a return value, so callers continue
     * from inside that function.
     */
    fun refreshAppConfig(completeFunc: () -> Unit)

    fun onRestrictionChanged()

    /**
     * The AutoConfig returned here is driven by the given activity, which forwards its state,
     * permission and activity results to it.
     */
    fun createAutoConfig(appConfig: AppConfig, callback: AutoConfig.Callback, activity: FragmentActivity): AutoConfig

    fun setupOtherAccount(appConfig: AppConfig, account: AccountEntity, hostAuth: HostAuthEntity, nfalType: NFALType)

    fun toLogString(): String

    fun initialize()

    fun onPollingRestrictionChanged()

    fun createAccount(appConfig: AppConfig): AccountEntity

    fun broadcastRestriction()

    fun searchCorporateContactLookupFromContacts(compliance: NxCompliance, filter: String, accountId: Long): GalResult.GalData?

    fun activateLicenceIfNeed(appConfig: AppConfig, emailAddress: String?)
}
