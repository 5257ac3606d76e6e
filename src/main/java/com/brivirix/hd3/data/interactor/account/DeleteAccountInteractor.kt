/*
 * Deletes one mail account and the local state tied to it, and wipes app-wide data once no account
 * is left. The single suspend invoke reads the account, stops its registration and EWS sync, then
 * either removes every account (compliance accounts) or removes just this one after moving
 * defaults away from it. Per-account removal goes through deleteAccountData, and the app-wide wipe
 * runs only when hasAccount reports none remaining. Change and folder-list events are published
 * last, and any exception is logged and swallowed, so callers never see a failure.
 */
package com.brivirix.hd3.data.interactor.account

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.SecurityPolicyManager
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction
import com.brivirix.hd3.domain.model.eventbus.AccountEventType
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.repository.PolicyRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.SignatureRepository
import com.brivirix.hd3.domain.restriction.AppConfigManager

/**
 * Every collaborator is fetched once from domainFactory when the object is built; others are
 * fetched on demand inside invoke.
 */
class DeleteAccountInteractor(val domainFactory: DomainFactory) {

    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()

    private val securityPolicyManager: SecurityPolicyManager = domainFactory.getSecurityPolicyManager()

    private val policyRepository: PolicyRepository = domainFactory.getPolicyRepository()

    private val preferenceRepository: PreferenceRepository = domainFactory.getPreferenceRepository()

    private val calendarRepository: CalendarRepository = domainFactory.getCalendarRepository()

    private val nfalManager: NFALManager = domainFactory.getNFALManager()

    private val appConfigManager: AppConfigManager = domainFactory.getAppConfigManager()

    private val fileManager: FileManager = domainFactory.getFileManager()

    private val signatureRepository: SignatureRepository = domainFactory.getSignatureRepository()

    private val appStateManager: AppStateManager = domainFactory.getAppStateManager()

    suspend operator fun invoke(accountId: Long) {
        try {
            // An unknown id ends the call silently, with no cleanup and no events published.
            val account = accountRepository.getAccount(accountId) ?: return

            nfalManager.unregister(account)

            // Stop syncing
            val manager = domainFactory.getJobWorkerManager()
            manager.ewsJobCreator.stopEwsByAccountId(accountId)

            // A compliance account takes every other account down with it: each is unregistered
            // and has its sync stopped before any data is removed.
            if (account.isCompliance) {
                accountRepository.getAccounts().filter { it.id != accountId }.forEach {
                    nfalManager.unregister(it)
                    manager.ewsJobCreator.stopEwsByAccountId(it.id)
                }
                // Ids are read again here, so this list includes accountId itself and each id gets
                // a full deleteAccountData pass.
                val itrator = accountRepository.getAccounts().map { it.id }
                for (id in itrator) {
                    deleteAccountData(id)
                }
            } else {
                // Change default email account id.
                if (preferenceRepository.getDefaultEmailAccountId() == accountId) {
                    // The first other account becomes the default; if this was the only account,
                    // the stale id stays until the later wipe clears preferences.
                    accountRepository.getAccounts().firstOrNull { it.id != accountId }?.let {
                        preferenceRepository.setDefaultEmailAccountId(it.id)
                    }
                }

                // Calendar folders that belong to this account.
                val currentAccountCalendarFolders =
                    calendarRepository.getCalendarFolders().filter { it.accountKey == accountId }

                // Change a default calendar.
                if (currentAccountCalendarFolders.any { it.id == preferenceRepository.getDefaultCalendarFolderId() }) {
                    // If the default calendar folder belongs to this account, it is reset to -1L
                    // so no folder of the deleted account stays selected; the last-used id below
                    // is handled the same way.
                    preferenceRepository.setDefaultCalendarFolderId(-1L)
                }

                if (currentAccountCalendarFolders.any { it.id == preferenceRepository.getCalendarLastUsedId() }) {
                    preferenceRepository.setCalendarLastUsedId(-1L)
                }

                deleteAccountData(accountId)
            }

            domainFactory.getAnalyticsManager().tracking(AnalyticsAction.Logout(account))

            // Runs after the account rows are gone, so the policies are reduced against the
            // accounts that remain.
            securityPolicyManager.reducePolicies()

            val photoManager = domainFactory.getPhotoManager()
            val email = account.emailAddress
            if (!email.isNullOrEmpty()) {
                photoManager.deleteAccountPhoto(email)
            }

            // Gmail signatures are keyed by email address, so a missing or empty address skips the
            // delete.
            if (account.isGmailProtocolType) {
                if (!email.isNullOrEmpty()) {
                    signatureRepository.deleteGmailSignature(email)
                }
            }

            // Checked after deletion, so it is true in the compliance branch and when the last
            // account is removed.
            if (!accountRepository.hasAccount()) {
                policyRepository.clearData()
                preferenceRepository.clearData(false)
                appStateManager.clearErrorAll()

                val recentSuggestionRepository = domainFactory.createSearchRecentSuggestionRepository(AppPane.MailPane)
                recentSuggestionRepository.clearHistory()
                domainFactory.getOnlineMeetingRepository().clearData()
                domainFactory.getChatAppManager().clearData()
                domainFactory.getOrganizationChartController().clearData()
                nfalManager.workspaceRepository.clearData()
                nfalManager.deviceActivateManager.clearData()
                appConfigManager.clearData()
                domainFactory.getExternalImageAlwaysChecker().clearCache()
                domainFactory.getNotificationManager().clearMailNotifications()
                domainFactory.getSignatureRepository().clearSyncData()
                domainFactory.getWindowStateRepository().clearData()

                domainFactory.getPhotoManager().clearCache()

                // disconnect Soriapp
                try {
                    // Wrapped on its own so a failed unsubscribe is logged without skipping
                    // clearPreferences or the events below.
                    nfalManager.chatApiManager.soriAppManager.unsubscribe()
                } catch (e: Exception) {
                    LogTimber.wtf(e)
                }

                fileManager.clearPreferences()
            }

            // Reached only when nothing above threw; the outer catch skips both events.
            GlobalBroker.publish(EventNotification.AccountChange(accountId, AccountEventType.Delete))
            GlobalBroker.publish(EventNotification.FolderListChange(accountId))
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }
    }

    private suspend fun deleteAccountData(accountId: Long) {
        // Dependent data is removed before the account record itself, passing true to
        // DeleteAccountDataInteractor.
        DeleteAccountDataInteractor(domainFactory).invoke(accountId, true)
        accountRepository.deleteAccount(accountId)
    }
}
