/*
 * Decides how an email sign-in proceeds under managed app configuration, returning success with an
 * account type, a failure status, or a prompt to pick a configuration or an authentication method.
 * When an account already exists and setup is not manual, the answer comes from the configuration
 * already loaded, using its secondary domains and hosts. In every other case it fetches a config
 * URL, chooses an app config id, downloads the configuration, applies its restrictions and maps
 * its email service provider to an account type. Order matters here: the pinned store is cleared
 * and the default id is saved before the download, and the configuration is read again afterwards.
 */
package com.brivirix.hd3.data.landing

import android.text.TextUtils
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.accountsetup.LandingHandler
import com.brivirix.hd3.domain.accountsetup.LandingParam
import com.brivirix.hd3.domain.accountsetup.LandingResult
import com.brivirix.hd3.domain.accountsetup.LandingStatus
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.extension.domain
import com.brivirix.hd3.domain.extension.emailDomainList
import com.brivirix.hd3.domain.manager.DetectType
import com.brivirix.hd3.domain.model.AppEmailServiceProvider
import com.brivirix.hd3.domain.model.AppServiceSecondaryHosts
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.restriction.AppConfigId
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.brivirix.nfm.NFMVendor

class RestrictionLandingHandler(private val domainFactory: DomainFactory) : LandingHandler {
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val appConfigManager: AppConfigManager = domainFactory.appConfigManager
    private val preferenceRepository: PreferenceRepository = domainFactory.preferenceRepository
    private val nfmVendor: NFMVendor = domainFactory.vendor

    override suspend fun landing(param: LandingParam): LandingResult {
        // An address that already has an account fails at once, before any detection, domain check
        // or download.
        val existingAccountName = accountRepository.findExistingAccount(param.emailAddress)
        if (existingAccountName) {
            return LandingResult.Failed(LandingStatus.FailedDuplicateAccount)
        }

        // The detector is created on every call but is only used on the auto-detect branch for
        // existing accounts.
        val autoDetectManager = domainFactory.createAutoDetectManager(DetectType.Default)
        var appConfig = appConfigManager.appConfig

        // With at least one account present, the loaded configuration governs the new one. Its
        // secondary domains restrict the address, and unless setup is manual, its secondary hosts
        // decide the result without any new download.
        if (accountRepository.hasAccount()) {
            // Check secondary email domains.
            appConfig.appSecondaryEmailDomains
            val emailDomainList = appConfig.appSecondaryEmailDomains.emailDomainList
            val hasEmailDomainList = emailDomainList.isNotEmpty()

            if (hasEmailDomainList) {
                val emailAddress = param.emailAddress
                val domain = emailAddress.domain
                if (TextUtils.isEmpty(domain)) {
                    return LandingResult.Failed(LandingStatus.FailedDisallowDomain)
                }

                val validSecondDomain = emailDomainList.any { it.equals(domain, ignoreCase = true)}

                if (!validSecondDomain) {
                    return LandingResult.Failed(LandingStatus.FailedDisallowDomain)
                }
            }

            // Manual setup skips host selection and falls through to the config download below,
            // after the domain check above.
            if (!param.isManualSetup) {
                val hostList = AppServiceSecondaryHosts(appConfig.appServiceSecondaryHosts)
                // Branch order sets precedence: auto-detect comes first, then a list of two or
                // more hosts, which asks the user to choose, then Office 365 with type 1. Anything
                // else gets type 0.
                return when {
                    hostList.shouldAutoDetect -> {
                        val result = autoDetectManager.findServer(param.emailAddress)
                        // A found server fills the success with its type, authority and server
                        // URLs and both host auths, with autoDetect reported as false. When
                        // detection finds nothing, the result is FailedAutoDetect.
                        if (result != null) {
                            LandingResult.Success(
                                isMdmEnabled = false,
                                emailAddress = param.emailAddress,
                                accountType = result.serverType,
                                authorityUrl = result.authorityUrl,
                                resourceUrl = result.serverUrl,
                                autoDetect = false,
                                receiveHostAuth = result.recvHostAuth,
                                sentHostAuth = result.sentHostAuth
                            )
                        } else {
                            LandingResult.Failed(LandingStatus.FailedAutoDetect)
                        }
                    }

                    hostList.size > 1 -> LandingResult.UserSelectiveAuthentication
                    hostList.hasOffice365() -> {
                        LandingResult.Success(
                            isMdmEnabled = false,
                            emailAddress = param.emailAddress,
                            accountType = 1
                        )
                    }

                    else -> {
                        LandingResult.Success(
                            isMdmEnabled = false,
                            emailAddress = param.emailAddress,
                            accountType = 0
                        )
                    }
                }
            }
        }

        // Load AppConfig.
        appConfigManager.clearPinnedStore()
        // The pinned store is cleared just above, before the config URL lookup and any download.
        val configDownloader = domainFactory.configDownloader
        // runCatching turns any exception from the URL lookup into a logged FailedConfigUrl
        // result. A lookup that succeeds but returns an empty URL fails with the same status.
        val configUrlResult = kotlin.runCatching { configDownloader.getConfigUrl(param.emailAddress) }
        if (configUrlResult.isFailure) {
            val t = configUrlResult.exceptionOrNull() ?: throw NPDebug.shouldNotBeHere()
            LogTimber.wtf(t, "Failed to get config url ${param.emailAddress}")
            return LandingResult.Failed(LandingStatus.FailedConfigUrl)
        }

        val configUrl = configUrlResult.getOrThrow()
        if (TextUtils.isEmpty(configUrl)) {
            return LandingResult.Failed(LandingStatus.FailedConfigUrl)
        }

        // After getting configURL.
        preferenceRepository.setAppConfigId(AppConfigId.getDefault())

        // The default id is stored just above. Unless a non-default id is chosen below, the
        // preference stays at the default for the download.
        val appConfigList = configDownloader.getAppConfigList(configUrl, param.emailAddress)

        // When the default id is requested and two or more configs come back, the user must pick.
        // For example, three configs return SelectAppConfig listing all three, while a single
        // config continues with the default.
        var targetAppConfig: AppConfigId? = param.appConfigId
        if (targetAppConfig == AppConfigId.getDefault() && appConfigList.size > 1) {
            LogTimber.i("Get multi appConfig - $appConfigList")
            return LandingResult.SelectAppConfig(
                appConfigList = appConfigList
            )
        }

        // A requested non-default id must appear in the list. If it is missing, two or more
        // configs send the user to pick, and a list of one or none falls back to the default id.
        // Whichever id results is then saved.
        if (targetAppConfig != AppConfigId.getDefault()) {
            val found = appConfigList.any { it.id == targetAppConfig!!.id }
            if (!found) {
                targetAppConfig = if (appConfigList.size > 1) {
                    return LandingResult.SelectAppConfig(
                        appConfigList = appConfigList
                    )
                } else {
                    AppConfigId.getDefault()
                }
            }

            LogTimber.i("Selected appConfigId - $targetAppConfig")
            preferenceRepository.setAppConfigId(targetAppConfig)
        }

        // A false from download ends setup with FailedCompliance. Otherwise the configuration is
        // read again from the manager, so the checks below see its current state rather than the
        // copy read at the start.
        if (!configDownloader.download(
                targetAppConfig,
                configUrl,
                param.emailAddress
            )
        ) {
            return LandingResult.Failed(LandingStatus.FailedCompliance)
        }

        appConfig = appConfigManager.appConfig

        // Restrictions are applied before the selective-authentication and provider checks, so
        // they stay applied whichever result is returned afterwards.
        if (appConfig.hasRestriction()) {
            // call init restriction.
            LogTimber.i("Init AppConfig")
            appConfigManager.applyAppConfig(appConfig, null)
        }

        // Selective authentication takes precedence over modern authentication and every provider
        // mapping.
        if (appConfig.canSelectiveAuthentication()) {
            return LandingResult.UserSelectiveAuthentication
        }

        // Authentication Config.
        return when {
            // Modern authentication is checked first and yields type 1 whatever the provider.
            // After that each provider has its own type: Google Workspace 3, Exchange 0, RendaVan
            // 10 or 5, IMAP 5. Any other provider fails compliance, and every success here reports
            // MDM as enabled.
            appConfig.isUseModernAuthentication -> LandingResult.Success(
                isMdmEnabled = true,
                emailAddress = param.emailAddress,
                accountType = 1,
                compliance = appConfig.createCompliance())

            appConfig.appEmailServiceProvider == AppEmailServiceProvider.GoogleWorkspace -> {
                LandingResult.Success(
                    isMdmEnabled = true,
                    emailAddress = param.emailAddress,
                    accountType = 3,
                    compliance = appConfig.createCompliance())
            }

            appConfig.appEmailServiceProvider == AppEmailServiceProvider.Exchange -> {
                LandingResult.Success(
                    isMdmEnabled = true,
                    emailAddress = param.emailAddress,
                    accountType = 0,
                    compliance = appConfig.createCompliance())
            }

            appConfig.appEmailServiceProvider == AppEmailServiceProvider.RendaVan -> {
                // RendaVan requires an SMTP configuration even when IMAP OAuth2 is requested.
                if (appConfig.smtpConfiguration == null) {
                    LogTimber.i("AppConfig - SMTP config not setup!!!")
                    return LandingResult.Failed(LandingStatus.FailedCompliance)
                }

                // With SMTP configured, a request for IMAP OAuth2 gives type 10 and any other
                // request gives type 5.
                val authType = if (appConfig.isRequestImapOAuth2) {
                    10
                } else {
                    if (appConfig.smtpConfiguration == null) {
                        LogTimber.i("AppConfig - SMTP config not setup!!!")
                        return LandingResult.Failed(LandingStatus.FailedCompliance)
                    }
                    5
                }

                LandingResult.Success(
                    isMdmEnabled = true,
                    emailAddress = param.emailAddress,
                    accountType = authType,
                    compliance = appConfig.createCompliance())
            }

            // IMAP without an SMTP configuration fails compliance, like RendaVan.
            appConfig.appEmailServiceProvider == AppEmailServiceProvider.IMAP -> {
                // With SMTP configured, IMAP maps to type 5, the same type as RendaVan without
                // OAuth2.
                if (appConfig.smtpConfiguration == null) {
                    LandingResult.Failed(LandingStatus.FailedCompliance)
                } else {
                    LandingResult.Success(
                        isMdmEnabled = true,
                        emailAddress = param.emailAddress,
                        accountType = 5,
                        compliance = appConfig.createCompliance())
                }
            }

            else -> LandingResult.Failed(LandingStatus.FailedCompliance)
        }
    }
}
