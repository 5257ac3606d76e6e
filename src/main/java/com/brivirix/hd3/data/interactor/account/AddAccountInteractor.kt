/*
 * Registers a newly created mail account: it fixes the account's flags and defaults, commits it,
 * publishes an add event, and records which data types it syncs and supports. Most steps branch on
 * whether another account already existed, and the first account also resets the stored policy
 * preferences, picks the plain or encrypted database, stores the master email and refreshes
 * mailbox info. After that, the organization chart is synced, account preferences are written,
 * several follow-up interactors run, and analytics are reported. The same AccountEntity instance
 * is changed throughout and returned.
 */
package com.brivirix.hd3.data.interactor.account

import android.text.TextUtils
import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.interactor.interactors.AiUserCheckInteractor
import com.brivirix.hd3.domain.interactor.interactors.EmailMigrationCheckInteractor
import com.brivirix.hd3.domain.interactor.interactors.UpdateMailboxQuotaInteractor
import com.brivirix.hd3.domain.interactor.interactors.rendavan.RefreshMailboxInfoInteractor
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction
import com.brivirix.hd3.domain.model.eventbus.AccountEventType
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.rework.foundation.model.organizationchart.OrganizationSyncStatus
import java.util.Locale

class AddAccountInteractor(private val domainFactory: DomainFactory) {

    /**
     * Options for one add call; the sync flags go to updateManagerAccount, the support flags to
     * updateSupportAccount, and a null useInboxCategories leaves the stored preference untouched.
     */
    data class Param(
        var account: AccountEntity,
        var policyType: Int = 0,
        var syncEmail: Boolean = false,
        var syncCalendar: Boolean = false,
        var syncNotes: Boolean = false,
        var syncTasks: Boolean = false,
        var syncContacts: Boolean = false,
        var syncSystemContacts: Boolean = false,
        var syncSystemCalendar: Boolean = false,
        var supportEmail: Boolean = false,
        var supportContact: Boolean = false,
        var supportCalendar: Boolean = false,
        var supportNotes: Boolean = false,
        var supportTask: Boolean = false,
        var isUseInboxFocused: Boolean = false,
        val useInboxCategories: Boolean? = null
    )

    private val accountRepository = domainFactory.accountRepository
    private val policyRepository = domainFactory.policyRepository
    private val syncStateRepository = domainFactory.syncStateRepository
    private val organizationChartManager = domainFactory.organizationChartController
    private val organizationRepository = domainFactory.organizationRepository
    private val photoManager = domainFactory.photoManager
    private val appConfigManager = domainFactory.appConfigManager
    private val databaseManager = domainFactory.databaseManager

    suspend operator fun invoke(
        param: Param
    ) : AccountEntity {
        // False means this is the first account, which turns on every first-account branch below.
        val useOption = accountRepository.hasAccount()
        if (!useOption) {
            policyRepository.getPolicyPreference().clear()
        }

        val account = param.account

        // The database is chosen before commitSettings and every later repository call in this
        // method, based on the app config's encryption setting.
        if (!useOption) {
            val appConfig = appConfigManager.getAppConfig()

            val changed = if (!appConfig.isEnforceEncryptionStorage) {
                databaseManager.changeToPlainDatabase()
            } else {
                databaseManager.changeToSecureDatabase()
            }

            if (changed) {
                LogTimber.i("!! changed to ${if (appConfig.isEnforceEncryptionStorage) "encryption" else "plain"} database !!")
            }
        }

        // Bits are OR-ed in so flags already on the entity are kept; this sets both of the two
        // lowest bits.
        account.syncFlags = account.syncFlags or 1 or 2

        if (param.isUseInboxFocused) {
            // The mask comes from a focused-inbox manager built for this account, and it is merged
            // into the existing extra flags.
            val mask = domainFactory.createFocusedInboxManager(account).extraFlags
            account.extraFlags = account.extraFlags or mask
        }

        account.flags = account.flags or 0x10

        if (!useOption) {
            // first account being added
            account.flags = account.flags or 0x2000000
        }

        // This value is set again for personal protocol accounts after setDefaultImapAccount runs,
        // so those accounts end up with it too.
        account.autoDownloadLimitSize = 1048576

        if (domainFactory.getOrCreateClassificationRepository(false).shouldUseMIMEFormat()) {
            account.messageFormat = 2
        }

        if (account.isPersonalProtocolType) {
            account.setDefaultImapAccount()

            var displayName = account.displayName
            // A null or empty display name falls back to the email address; for example, ""
            // becomes the account's email.
            displayName = if (TextUtils.isEmpty(displayName)) account.emailAddress else displayName

            val sendHostAuth = accountRepository.getOrCreateHostAuthSend(account)
            // The extra flag is set only when the send host auth exists and its address matches
            // that SMTP host exactly.
            if (sendHostAuth != null && "smtp.mail.yahoo.com" == sendHostAuth.address) {
                account.flags = account.flags or 0x10000000
            }

            account.displayName = displayName
            account.setSyncSMS(false)
            account.flags = account.flags or 0x10 or 0x40000000
            account.autoDownloadLimitSize = 1048576
        }

        accountRepository.commitSettings(account, "", "", "")
        // The event is published only after commitSettings, and it carries account.id.
        GlobalBroker.publish(EventNotification.AccountChange(account.id, AccountEventType.Add))

        // Arguments are positional, in the order email, calendar, contacts, tasks, notes, which is
        // not the order declared in Param.
        syncStateRepository.updateManagerAccount(account.createSystemAccount(),
                param.syncEmail, param.syncCalendar,
                param.syncContacts, param.syncTasks,
                param.syncNotes)

        syncStateRepository.updateSupportAccount(account.createSystemAccount(),
                param.supportEmail, param.supportCalendar,
                param.supportContact, param.supportTask,
                param.supportNotes)

        // 오가니제이션 주소록 최신으로 업데이트 한다.
        try {
            val status = organizationChartManager.syncItems()
            // The photo cache is cleared unless the sync reports Failed; any exception is logged
            // and swallowed, so adding the account continues.
            if (OrganizationSyncStatus.Failed != status) {
                photoManager.clearCache()
            }
        } catch (e: Exception) {
            LogTimber.tag("organization-chart").wtf(e)
        }

        val email = account.emailAddress
        // The lookup only happens for the first account with a non-empty email.
        val deviceContact = !email.isNullOrEmpty() && !useOption

        if (deviceContact) {
            val emailAddress = email.lowercase(Locale.ROOT)
            val member = organizationRepository.getMember(emailAddress)
            val displayName = member?.displayName
            if (!displayName.isNullOrEmpty()) {
                account.displayName = displayName
            }
        }

        // This requires a non-null emailAddress; a null email makes !! throw here, after the
        // account has already been committed.
        val preferences = accountRepository.createAccountPreferences(account.emailAddress!!)
        preferences.setContactMergeOption(true)

        if (!param.supportEmail) {
            // Each add with email support turned off raises this counter by one.
            preferences.incNumOfDismissesForAccountSyncOff()
        }

        if (!useOption) {
            val email = account.emailAddress
            if (!TextUtils.isEmpty(email)) {
                val complianceRepository = domainFactory.complianceRepository
                complianceRepository.setMasterEmail(email)
            }

            // This runs synchronously, so invoke does not return until mailbox info is refreshed.
            RefreshMailboxInfoInteractor(domainFactory).executeSync(Unit)
        }

        // AI user check running.
        AiUserCheckInteractor(domainFactory).doWork(true)

        // Email migration check running.
        EmailMigrationCheckInteractor(domainFactory).doWork()

        val analyticsManager = domainFactory.analyticsManager

        if (param.useInboxCategories != null) {
            preferences.isGmailInboxCategories = param.useInboxCategories
        }

        // mailbox usage 정보를 즉각적으로 업데이트할 수 있으면 한다.
        UpdateMailboxQuotaInteractor(domainFactory).invoke(accountRepository.getAccountIds())
        analyticsManager.reportUserInfo()
        // Analytics run last, after every other step has finished without throwing.
        analyticsManager.tracking(AnalyticsAction.Login(account))

        return account
    }

}
