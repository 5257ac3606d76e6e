/*
 * Builds email account entities from a managed app configuration and passes configuration changes
 * on to background work. createAccount chooses the IMAP or EAS setup path from isImapProvider,
 * which fills the receive (and, for IMAP, send) host auth records; it then adds the login id and
 * password. setupOtherAccount adjusts an existing host auth for a provider derived from an
 * NFALType. Refreshes go through appConfigManager, and a successful refresh triggers startService,
 * which notifies jobWorkerManager. onRestrictionChanged compares the old and new intuneLock before
 * handing the new config to a change manager.
 */
package com.brivirix.hd3.data.restriction

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.UserAgent
import com.brivirix.hd3.data.device.EasDevice
import com.brivirix.hd3.data.landing.RestrictionLandingHandler
import com.brivirix.hd3.data.restriction.autoconfig.AutoConfigImpl
import com.brivirix.hd3.data.restriction.autoconfig.FakeAutoConfigImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.accountsetup.LandingHandler
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.extension.hostList
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.model.AppEmailServiceProvider
import com.brivirix.hd3.domain.model.GalResult
import com.brivirix.hd3.domain.model.ProxyInfo
import com.brivirix.hd3.domain.oauth.NFALType
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.brivirix.hd3.domain.restriction.AppRestrictionManager
import com.brivirix.hd3.domain.restriction.AutoConfig
import com.brivirix.hd3.domain.restriction.NxCompliance
import com.brivirix.hd3.domain.status.restriction.AppConfigHostAuthConfiguration

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class AppRestrictionManagerImpl(
    private val context: Context,
    private val appConfigManager: AppConfigManager,
    private val jobWorkerManager: JobWorkerManager,
    private val domainFactory: DomainFactory
) : AppRestrictionManager {

    /**
     * The repositories are resolved from domainFactory on first access, not when the class is
     * constructed.
     */
    private val hostAuthRepo by lazy { domainFactory.getHostAuthRepository() }
    private val accountRepo by lazy { domainFactory.getAccountRepository() }

    override fun createAutoConfig(
        appConfig: AppConfig,
        callback: AutoConfig.Callback,
        activity: FragmentActivity
    ): AutoConfig {
        // When auto-config is not allowed, a FakeAutoConfigImpl is returned, built without the
        // callback or activity.
        return when {
            appConfig.isAllowAutoConfig -> {
                AutoConfigImpl(callback, activity, appConfig)
            }
            else -> {
                FakeAutoConfigImpl()
            }
        }
    }

    override fun updateAccount(account: AccountEntity) {
        // A null config leaves the account untouched. Otherwise the EAS setup path runs whatever
        // isImapProvider says.
        val appConfig = appConfigManager.requestAppConfig() ?: return

        setupAccountInternal(account, appConfig)
    }

    /**
     * The receive auth is assigned before the SMTP check, so a missing smtpConfiguration throws
     * IllegalArgumentException after the account has already been partly modified.
     */
    private fun setupAccountImapInternal(account: AccountEntity, appConfig: AppConfig) {
        // Only the value 1 enables roaming sync; any other number disables it.
        account.isUserSyncWhenRoaming = (appConfig.userSyncWhenRoaming == 1)

        // 기본값.
        account.evUrl = ""
        account.evTrustAll = false

        account.ewsUseTrustAll = appConfig.isSSLTrustAll

        account.protocolType = 1

        if (!TextUtils.isEmpty(appConfig.displayName)) {
            account.displayName = appConfig.displayName
        }

        // This local repository shadows the lazy field and is fetched from domainFactory again on
        // each call.
        val hostAuthRepo  = domainFactory.getHostAuthRepository()
        val recvAuth = hostAuthRepo.createEmptyHostAuth()
        recvAuth.protocol = "imap"

        // With several hosts configured, address stays at whatever createEmptyHostAuth produced.
        if (!appConfig.hasMultipleHostList()) {
            recvAuth.address = appConfig.host
        }

        if (ProxyInfo.validate(appConfig.appProxyConfigurations)) {
            recvAuth.proxyInfo = appConfig.appProxyConfigurations
        }

        val appEmailServiceProvider = appConfig.appEmailServiceProvider
        val hostAuthConfig = AppConfigHostAuthConfiguration(appConfig, appEmailServiceProvider)
        // The extra bit is ORed onto the computed flags. For example, flags 1 becomes 5.
        recvAuth.flags = hostAuthConfig.flags or 4
        recvAuth.port = hostAuthConfig.port

        // A blank prefix changes nothing. A non-blank prefix sets bit 0x40 and stores the path in
        // domain.
        appConfig.appImapPrefixPath?.let { prefixPath ->
            if (prefixPath.isNotBlank()) {
                recvAuth.flags = recvAuth.flags or 0x40
                recvAuth.domain = appConfig.appImapPrefixPath
            }
        }

        account.hostAuthRecv = recvAuth

        val smtpAuth = hostAuthRepo.createEmptyHostAuth()
        val smtpConfiguration = appConfig.smtpConfiguration ?: throw IllegalArgumentException("No SMTP Configuration")
        smtpAuth.protocol = "smtp"
        smtpAuth.address = smtpConfiguration.serverAddress

        if (ProxyInfo.validate(appConfig.appProxyConfigurations)) {
            smtpAuth.proxyInfo = appConfig.appProxyConfigurations
        }

        smtpAuth.flags = smtpConfiguration.transportSecurity.hostAuthFlag
        // A zero or negative port falls back to the default for the chosen transport security.
        if (smtpConfiguration.port <= 0) {
            smtpAuth.port = smtpConfiguration.transportSecurity.getSmtpDefaultPort()
        } else {
            smtpAuth.port = smtpConfiguration.port
        }

        // Bit 2 is set when calendar sync is either disallowed or switched off, and bit 1 likewise
        // for contacts. Bits are only ORed, so both disabled adds 3 and existing bits are never
        // cleared.
        if (!appConfig.allowSyncSystemCalendarStorage || !appConfig.isSyncSystemCalendarStorage) {
            account.syncFlags = account.syncFlags or 2
        }

        if (!appConfig.allowSyncSystemContactsStorage || !appConfig.isSyncSystemContactsStorage) {
            account.syncFlags = account.syncFlags or 1
        }

        account.hostAuthSend = smtpAuth

    }

    /**
     * Configures the account for EAS by building a fresh "eas" receive auth. No send auth is set
     * here.
     */
    private fun setupAccountInternal(account: AccountEntity, appConfig: AppConfig) {
        account.isUserSyncWhenRoaming = (appConfig.userSyncWhenRoaming == 1)
        if (!TextUtils.isEmpty(appConfig.appServiceEWSAddress)) {
            account.ewsUrl = appConfig.appServiceEWSAddress
        }

        // Email (Veritas)
        account.evUrl = ""
        account.evTrustAll = false

        // Parse failures are swallowed, leaving evUrl and evTrustAll at the defaults assigned just
        // above.
        if (!TextUtils.isEmpty(appConfig.appVeritasEvConfigurations)) {
            try {
                val ver = VeritasConfigurations.createJson(appConfig.appVeritasEvConfigurations)
                account.evUrl = ver.url.toString()
                account.evTrustAll = ver.isTrustAll
            } catch (e: Exception) {
                // ignore
            }
        }

        account.ewsUseTrustAll = appConfig.isSSLTrustAll
        if (!TextUtils.isEmpty(appConfig.displayName)) {
            account.displayName = appConfig.displayName
        }

        account.messageFormat = appConfig.messageFormat
        account.bodyTruncationSize = appConfig.emailDownloadSize

        val auth = hostAuthRepo.createEmptyHostAuth()

        auth.protocol = "eas"
        if (!appConfig.hasMultipleHostList()) {
            auth.address = appConfig.host
        }

        if (ProxyInfo.validate(appConfig.appProxyConfigurations)) {
            auth.proxyInfo = appConfig.appProxyConfigurations
        }

        // userAgentPrefix wins over userAgent. If both are empty, userAgent keeps its default from
        // createEmptyHostAuth.
        if (!TextUtils.isEmpty(appConfig.userAgentPrefix)) {
            auth.userAgent = UserAgent.get(context, appConfig.userAgentPrefix)
        } else if (!TextUtils.isEmpty(appConfig.userAgent)) {
            auth.userAgent = appConfig.userAgent
        }

        auth.userAgentExtra = appConfig.userAgentExtraInfo

        // Bit 1 marks SSL and bit 8 marks trust-all, so both set gives 9.
        auth.flags = if (appConfig.isUseSSL) 1 else 0
        auth.flags = auth.flags or if (appConfig.isSSLTrustAll) 8 else 0
        // A positive configured port is used as is. Otherwise the port is 443 when SSL or
        // trust-all is on, and 80 when neither is.
        if (appConfig.port <= 0) {
            if (appConfig.isUseSSL || appConfig.isSSLTrustAll) {
                auth.port = 443
            } else {
                auth.port = 80
            }
        } else {
            auth.port = appConfig.port
        }

        // A null or empty deviceType defaults to "Desktop".
        if (appConfig.deviceType.isNullOrEmpty()) {
            auth.deviceType = "Desktop"
        } else {
            auth.deviceType = appConfig.deviceType
        }

        if (!appConfig.allowSyncSystemCalendarStorage || !appConfig.isSyncSystemCalendarStorage) {
            account.syncFlags = account.syncFlags or 2
        }

        if (!appConfig.allowSyncSystemContactsStorage || !appConfig.isSyncSystemContactsStorage) {
            account.syncFlags = account.syncFlags or 1
        }

        account.hostAuthRecv = auth
    }

    /**
     * The setup method must set hostAuthRecv, because the login id and password are written onto
     * it further down.
     */
    override fun createAccount(appConfig: AppConfig): AccountEntity {
        val userEmail = appConfig.userEmail
        val userName = appConfig.userName
        val account = accountRepo.createEmptyAccount()
        account.emailAddress = userEmail
        if (appConfig.isImapProvider) {
            setupAccountImapInternal(account, appConfig)
        } else {
            setupAccountInternal(account, appConfig)
        }

        // -1 means no configured range, so the account keeps its existing lookback.
        if (appConfig.emailSyncRange != -1) {
            account.syncLookback = appConfig.emailSyncRange
        }
        account.calendarInterval = appConfig.userCalendarSyncRange.syncRangeStatus

        if (appConfig.emailDownloadSize != -1) {
            account.setBodyTruncationSize(appConfig.emailDownloadSize)
        }

        // userEmail is used only when both userName and userSessionEmail are empty. If just
        // userSessionEmail is present, the login uses userName even though it is empty.
        val loginUsername = if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(appConfig.userSessionEmail)) {
            userEmail
        } else {
            userName
        }

        if (!TextUtils.isEmpty(appConfig.displayName)) {
            account.displayName = appConfig.displayName
        }

        // The IMAP setup path does not set these fields, so assigning them here covers both paths.
        account.messageFormat = appConfig.messageFormat
        account.bodyTruncationSize = appConfig.emailDownloadSize

        // Both setup methods assign hostAuthRecv, so a null here ends in the exception from
        // NPDebug.shouldNotBeHere.
        val auth = account.hostAuthRecv ?: throw NPDebug.shouldNotBeHere()

        // Without a domain, or when getDomains yields more than one entry, the bare username is
        // used. Otherwise it is prefixed with the domain and a backslash: domain "corp" and user
        // "alice" give "corp\alice", and an empty user gives "corp\".
        if (TextUtils.isEmpty(appConfig.userDomain)) {
            auth.loginId = loginUsername
        } else {
            val domains = appConfig.getDomains(appConfig.userDomain)
            if (domains != null && domains.size > 1) {
                auth.loginId = loginUsername
            } else if (!TextUtils.isEmpty(loginUsername)) {
                auth.loginId = "${appConfig.userDomain}\\$loginUsername"
            } else {
                auth.loginId = "${appConfig.userDomain}\\"
            }
        }

        // An empty password leaves auth.password unchanged. A non-empty one is stored through
        // toSecureString.
        if (!TextUtils.isEmpty(appConfig.password)) {
            auth.password = appConfig.password.toSecureString()
        }

        return account
    }

    /**
     * Returns the made alias when a certificate, a password and an alias name are all present.
     * Returns an empty string when only signKey is given and it equals the alias made from
     * aliasName. Returns null in every other case.
     */
    private fun updateSMIMEAlias(signKey: String?, aliasName: String?,
                                 certificate: String?, password: String?): String? {

        return if (!TextUtils.isEmpty(certificate) && !TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(aliasName)) {
                EasConstants.KeyStore.makeAlias(aliasName!!)
            } else return null
        } else if (!TextUtils.isEmpty(signKey)) {
            val keyAlias = EasConstants.KeyStore.makeAlias(aliasName)
            if (TextUtils.equals(signKey, keyAlias)) {
                return ""
            } else {
                return null
            }
        } else {
            return null
        }
    }

    override fun setupOtherAccount(appConfig: AppConfig, account: AccountEntity,
                                   hostAuth: HostAuthEntity, nfalType: NFALType) {
        // The secondary host string replaces the address only when not all secondary hosts are
        // accepted and the list holds at most one entry.
        if (!appConfig.isAllAcceptSecondaryHost && !TextUtils.isEmpty(appConfig.appServiceSecondaryHosts)) {
            val hosts = appConfig.appServiceSecondaryHosts.hostList()
            if (hosts.size <= 1) {
                hostAuth.address = appConfig.appServiceSecondaryHosts
            }
        }
        account.isUserSyncWhenRoaming = (appConfig.userSyncWhenRoaming == 1)
        // Providers other than Exchange get only the protocol and the roaming flag from this
        // method.
        val serviceProvider = nfalType.toEmailServiceProvider()

        hostAuth.protocol = nfalType.toProtocolType()
        if (serviceProvider == AppEmailServiceProvider.Exchange) {
            hostAuth.flags = if (appConfig.isUseSSL) 1 else 0
            hostAuth.flags = hostAuth.flags or if (appConfig.isSSLTrustAll) 8 else 0
            // Unlike the EAS setup path, appConfig.port is not consulted here. The port depends on
            // the SSL flags alone.
            if (appConfig.isUseSSL || appConfig.isSSLTrustAll) {
                hostAuth.port = 443
            } else {
                hostAuth.port = 80
            }

            // The proxy is copied without ProxyInfo.validate and only when it is enabled for all
            // accounts.
            if (appConfig.isUseProxyAllAccount) {
                hostAuth.proxyInfo = appConfig.appProxyConfigurations
            }

            if (appConfig.deviceType.isNullOrEmpty()) {
                hostAuth.deviceType = "Desktop"
            } else {
                hostAuth.deviceType = appConfig.deviceType
            }

            if (!TextUtils.isEmpty(appConfig.userAgentPrefix)) {
                hostAuth.userAgent = UserAgent.get(context, appConfig.userAgentPrefix)
            } else if (!TextUtils.isEmpty(appConfig.userAgent)) {
                hostAuth.userAgent = appConfig.userAgent
            }

            hostAuth.userAgentExtra = appConfig.userAgentExtraInfo

            // An explicit deviceId takes precedence over a prefix-based rebuild. If the rebuild
            // fails, the error is logged and tempDeviceId stays unset.
            if (!TextUtils.isEmpty(appConfig.deviceId)) {
                hostAuth.tempDeviceId = appConfig.deviceId
            } else if (!TextUtils.isEmpty(appConfig.deviceIdPrefix)) {
                // Only for EAS
                try {
                    val deviceId = EasDevice.get(domainFactory).rebuildDeviceId(context,
                        appConfig.deviceIdPrefix, 4)
                    hostAuth.tempDeviceId = deviceId
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogTimber.wtf(e, "rebuildDeviceId\n", e)
                }
            }
        }
    }

    override fun initialize() {
        // Create restriction service during initialize process.
        startService()
    }

    override fun broadcastRestriction() {
        jobWorkerManager.broadcastRestriction()
    }

    /**
     * Exceptions are printed and dropped, so callers such as initialize and refreshAppConfig never
     * see a failure.
     */
    override fun startService() {
        try {
            jobWorkerManager.appConfigChanged()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createLandingHandler(): LandingHandler {
        return RestrictionLandingHandler(domainFactory)
    }

    override fun activateLicenceIfNeed(appConfig: AppConfig, emailAddress: String?) {
    }

    override fun toLogString(): String {
        return appConfigManager.toLog()
    }

    override fun refreshAppConfig(completeFunc: () -> Unit) {
        // Runs on the io scheduler. completeFunc is called on that background thread, and only
        // when refreshAppConfig returns true.
        Completable.fromAction {
            val isSuccess = appConfigManager.refreshAppConfig()
            if (isSuccess) {
                startService()
                completeFunc()
            }
        }
        .subscribeOn(Schedulers.io())
        .subscribe()
    }

    override fun searchCorporateContactLookupFromContacts(
        compliance: NxCompliance,
        filter: String,
        accountId: Long
    ): GalResult.GalData? {
        // Every path returns null. The only side effect is a debug log when corporate contacts
        // sync is disallowed.
        if (!compliance.isAllowCorporateContactsSync) {
            LogTimber.tag("SearchedContact")
                .d("allowCorporateContactsSync : ${compliance.isAllowCorporateContactsSync}")

            return null
        }

        if (TextUtils.isEmpty(filter)) {
            return null
        }

        return null
    }

    override fun onPollingRestrictionChanged() {
        // Refreshes synchronously on the calling thread, unlike refreshAppConfig.
        val isAppliedChangedRestriction = appConfigManager.refreshAppConfig()
        if (isAppliedChangedRestriction) {
            onRestrictionChanged()
        }
    }

    override fun onRestrictionChanged() {
        // The old config is read before requestAppConfig, so the comparison uses the value held
        // before the request.
        val oldConfig = appConfigManager.appConfig
        val newConfig = appConfigManager.requestAppConfig()
        // The config counts as changed when no new config is returned or when intuneLock differs.
        // For example, old true and new false gives true.
        val appConfigChanged = newConfig == null || oldConfig.intuneLock != newConfig.intuneLock

        // newConfig may be null at this point and is passed on unchanged.
        val appConfigChangeManager = domainFactory.createAppConfigChangeManager(newConfig)

        appConfigChangeManager.appConfigApplied(appConfigChanged)
    }
}
