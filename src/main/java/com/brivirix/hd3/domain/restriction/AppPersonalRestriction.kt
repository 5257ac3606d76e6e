/*
 * Reads every value from the Bundle on each call through three helpers that tolerate mixed types.
 * string drops text with no characters, int accepts Int, Long or numeric text, and flag accepts
 * Boolean, Int or text. Nothing is cached, so each getter re-reads its key and each JSON setting
 * is re-parsed when asked for. createCompliance copies the values into an NxCompliance, and
 * isValid checks the least an account needs.
 */
package com.brivirix.hd3.domain.restriction

import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.AppConfigStoreType
import com.brivirix.hd3.domain.model.AppEmailServiceProvider
import com.brivirix.hd3.domain.model.Classification
import com.brivirix.hd3.domain.status.restriction.AppLauncherAppShortcut
import com.brivirix.hd3.domain.status.restriction.AppSMTPConfiguration
import com.brivirix.hd3.domain.status.restriction.AppTransportSecurity
import org.json.JSONArray

/**
 * An app configuration read from a bundle of settings, as a store keeps it. Settings are named
 * "App…" for the app and its servers and "User…" for the user's account; a missing number reads
 * as -1, a missing switch as off.
 */
class AppPersonalRestriction(
    val storeType: AppConfigStoreType,
    private val domainFactory: DomainFactory,
    private val bundle: Bundle,
) : AppConfig {

    /**
     * A value with no characters reads as null, the same as a missing key, so callers only test
     * for null. A non-String value also reads as null, since Bundle.getString gives null for other
     * types.
     */
    private fun string(key: String): String? = bundle.getString(key)?.takeIf { it.isNotEmpty() }
    /**
     * Converts whatever the key holds. An Int is used as is, and a Long is narrowed by toInt,
     * which keeps only its low 32 bits. Text is trimmed and parsed, so " 25 " gives 25 and "abc"
     * gives -1. Any other type, or a missing key, gives -1.
     */
    private fun int(key: String): Int = when (val value = bundle[key]) {
        is Int -> value
        is Long -> value.toInt()
        is String -> value.trim().toIntOrNull() ?: -1
        else -> -1
    }
    /**
     * Reads true from true, any non-zero Int, or the text true, T (either case) or 1. So "TRUE"
     * and "t" give true, while "yes" and "0" give false. A missing key or another type such as
     * Long gives the default, which callers pass as true for settings that are on unless turned
     * off.
     */
    private fun flag(key: String, default: Boolean = false): Boolean = when (val value = bundle[key]) {
        is Boolean -> value
        is Int -> value != 0
        is String -> value.equals("true", true) || value == "1" || value.equals("T", true)
        else -> default
    }

    /**
     * Any entry counts, even a key that no getter reads.
     */
    override fun hasRestriction(): Boolean = !bundle.isEmpty()

    override fun isValid(): Boolean = getValidErrorString() == null

    /**
     * Checked in order, so a missing email is reported before a missing server. The server check
     * is skipped in agent mode and passes when either a host or a recognised service provider is
     * set.
     */
    override fun getValidErrorString(): String? = when {
        emailAddress.isNullOrEmpty() -> "no user email"
        !isAgentMode() && host.isNullOrEmpty() && appEmailServiceProvider == null -> "no server"
        else -> null
    }

    override fun toLogString(): String = bundle.toLogString()

    /**
     * Builds a new NxCompliance on every call; the sync switches default to on when absent, while
     * numeric limits carry -1 when unset.
     */
    override fun createCompliance(): NxCompliance = NxCompliance().also { c ->
        c.emailAddress = emailAddress
        c.userDisplayName = displayName
        c.userPassword = password
        c.userSignature = signature
        c.host = host
        c.secondaryHost = secondaryHost
        c.ewsUrl = appServiceEWSAddress
        c.appImapPathPrefix = appImapPrefixPath
        c.appVeritasEvConfigurations = appVeritasEvConfigurations
        c.deviceId = deviceId
        c.deviceIdPrefix = deviceIdPrefix
        c.requestParamTextPlain = flag("AppRequestParamTextPlain")
        c.appCalDavConfiguration = string("AppCalDavConfiguration")
        c.appCardDavConfiguration = string("AppCardDavConfiguration")
        c.brandingLogo = brandingLogo
        c.brandingLogoForDark = brandingLogoForDark
        c.brandingSplashLogo = brandingSplashLogo
        // Ids use -1 for unset, so negatives become null: an AppWorkspaceId of 3 is kept and a
        // missing one gives null.
        c.workspaceId = int("AppWorkspaceId").takeIf { it >= 0 }
        c.appConfigId = int("AppConfigId").takeIf { it >= 0 }
        c.modernAuthenticationEnforcedServers = string("AppModernAuthenticationEnforcedServers")
        c.userFavoriteFolders = string("UserFavoriteFolders")
        // Personal mode only for a personal-profile store whose bundle is empty, such as the one
        // createEmpty builds.
        c.personalMode = storeType == AppConfigStoreType.PersonalProfile && !hasRestriction()
        c.ignoreExchangePolicy = isIgnoreExchangePolicy()
        c.appDisableURLRedirection = flag("AppDisableURLRedirection")
        c.allowMultiAccount = isAllowMultiAccount()
        c.allowEmailSync = flag("AppAllowEmailSync", true)
        c.allowContactsSync = flag("AppAllowContactsSync", true)
        c.allowCalendarSync = flag("AppAllowCalendarSync", true)
        c.allowTasksSync = flag("AppAllowTasksSync", true)
        c.allowNotesSync = flag("AppAllowNotesSync", true)
        c.allowCorporateContactsSync = flag("AppAllowCorporateContactsSync", true)
        c.allowSyncSystemContactsStorage = allowSyncSystemContactsStorage
        c.allowSyncSystemCalendarStorage = allowSyncSystemCalendarStorage
        c.allowReplyOrForwardFromDifferentAccount = isAllowReplyForwardFromDifferentAccount()
        c.allowEWSConnectivity = allowEWSConnectivity
        c.allowRubusIntegration = isSupportRubus()
        c.passwordEnable = passwordEnable
        c.passwordComplexity = passwordComplexity
        c.passwordMinLength = passwordMinLength
        c.passwordExpirationDays = passwordExpirationDays
        c.passwordHistory = passwordHistory
        c.passwordMaxFailed = passwordMaxFailed
        c.passwordLockTime = passwordLockTime
        c.passwordComplexChar = passwordComplexChars
        c.contactsFieldsLevel = userContactsFieldsLevel
        c.userDownloadableAttachmentsMaxSize = int("UserDownloadableAttachmentsMaxSize")
        c.appSMTPConfiguration = smtpConfiguration
    }

    /**
     * Builds the full compliance first and lets NxCompliance derive the guest form from it.
     */
    override fun createGuestCompliance(): NxCompliance = createCompliance().createGuestCompliance()

    /**
     * The account address is the UserEmail setting; there is no separate key for it.
     */
    override fun getEmailAddress(): String? = userEmail
    override fun getUserEmail(): String? = string("UserEmail")
    override fun getUserName(): String? = string("UserName")
    override fun getUserDomain(): String? = string("UserDomain")
    override fun getPassword(): String? = string("UserPassword")
    override fun getDisplayName(): String? = string("UserDisplayName")
    override fun getUserSessionEmail(): String? = string("UserSessionEmail")
    override fun getSignature(): String? = string("UserSignature")
    override fun getUserContactsFieldsLevel(): Int = int("UserContactsFieldsLevel")
    override fun getUserSyncWhenRoaming(): Int = int("UserSyncWhenRoaming")
    /**
     * The raw int, -1 when unset, is handed to CalendarSyncRange.of to map.
     */
    override fun getUserCalendarSyncRange(): CalendarSyncRange = CalendarSyncRange.of(int("UserCalendarSyncRange"))
    override fun getUserAgent(): String? = string("UserAgent")
    override fun getUserAgentPrefix(): String? = string("UserAgentPrefix")
    override fun getUserAgentExtraInfo(): String? = string("UserAgentExtra")

    override fun getHost(): String? = string("AppServiceHost")
    override fun getPort(): Int = int("AppServicePort")
    override fun getSecondaryHost(): String? = string("AppServiceSecondaryHost")
    /**
     * Only tests that the secondary-hosts text is present; its content is not split or checked.
     */
    override fun hasMultipleHostList(): Boolean = !appServiceSecondaryHosts.isNullOrEmpty()
    override fun isUseSSL(): Boolean = flag("AppServiceUseSSL")
    override fun isSSLTrustAll(): Boolean = flag("AppServiceSSLTrustAll")
    override fun isAllAcceptSecondaryHost(): Boolean = flag("AppAllAcceptSecondaryHost")
    /**
     * False when no provider is set or its name matches no constant, because a null result is not
     * equal to true.
     */
    override fun isImapProvider(): Boolean = appEmailServiceProvider?.isImap() == true
    /**
     * Matched by enum constant name in any letter case. An unknown name gives null instead of the
     * exception valueOf would throw.
     */
    override fun getAppEmailServiceProvider(): AppEmailServiceProvider? =
        string("AppEmailServiceProvider")?.let { name -> AppEmailServiceProvider.entries.firstOrNull { it.name.equals(name, true) } }
    override fun getAppImapPrefixPath(): String? = string("AppImapPrefixPath")
    override fun getAppProxyConfigurations(): String? = string("AppProxyConfigurations")
    override fun isUseProxyAllAccount(): Boolean = flag("AppUseProxyAllAccount")
    override fun getAppServiceEWSAddress(): String? = string("AppServiceEWSAddress")
    override fun getAppServiceSecondaryHosts(): String? = string("AppServiceSecondaryHosts")
    override fun getAppSecondaryEmailDomains(): String? = string("AppSecondaryEmailDomains")
    /**
     * Defaults to allowed when the key is absent, unlike most switches here.
     */
    override fun getAllowEWSConnectivity(): Boolean = flag("AppAllowEWSConnectivity", true)
    override fun getAppVeritasEvConfigurations(): String? = string("AppVeritasEvConfigurations")
    override fun getAppDirectCloudConfigurations(): String? = string("AppDirectCloudConfigurations")

    /** The SMTP server, when the configuration names one. */
    override fun getSMTPConfiguration(): AppSMTPConfiguration? = string("AppSMTPServerAddress")?.let { address ->
        AppSMTPConfiguration(
            address,
            int("AppSMTPPort"),
            AppTransportSecurity.of(int("AppSMTPTransportSecurity")),
        )
    }

    override fun getEnterpriseServerAddr(): String? = string("AppEnterpriseServerAddr")
    override fun getDeviceId(): String? = string("AppDeviceId")
    override fun getDeviceIdPrefix(): String? = string("AppDeviceIdPrefix")
    override fun getDeviceType(): String? = string("AppDeviceType")
    override fun isUseModernAuthentication(): Boolean = flag("AppUseModernAuthentication")
    override fun isRequestImapOAuth2(): Boolean = flag("AppRequestImapOAuth2")
    override fun canSelectiveAuthentication(): Boolean = flag("AppSelectiveAuthentication")
    /**
     * Works on the argument, not on the UserDomain setting. It splits, trims and drops empty
     * parts, so "a.com; b.com,," gives [a.com, b.com] and null gives an empty list.
     */
    override fun getDomains(userDomain: String?): List<String> =
        userDomain?.split(',', ';')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    override fun getEmailSyncRange(): Int = int("UserEmailSyncRange")
    override fun getEmailDownloadSize(): Int = int("UserEmailDownloadSize")
    override fun getMessageFormat(): Int = int("UserMessageFormat")
    override fun getEnforceSyncWhenRoaming(): Boolean = flag("AppEnforceSyncWhenRoaming")
    /**
     * Both system-storage permissions default to allowed, while the user's own choices below
     * default to off.
     */
    override fun getAllowSyncSystemCalendarStorage(): Boolean = flag("AppAllowSyncSystemCalendarStorage", true)
    override fun getAllowSyncSystemContactsStorage(): Boolean = flag("AppAllowSyncSystemContactsStorage", true)
    override fun isSyncSystemCalendarStorage(): Boolean = flag("UserSyncSystemCalendarStorage")
    override fun isSyncSystemContactsStorage(): Boolean = flag("UserSyncSystemContactsStorage")
    override fun getPolicyMaxLookback(): Int = int("AppPolicyMaxLookback")

    /**
     * Password rules are passed on as read, with -1 marking a rule that is not set.
     */
    override fun getPasswordEnable(): Int = int("AppPasswordEnable")
    override fun getPasswordComplexity(): Int = int("AppPasswordComplexity")
    override fun getPasswordMinLength(): Int = int("AppPasswordMinLength")
    override fun getPasswordExpirationDays(): Int = int("AppPasswordExpirationDays")
    override fun getPasswordHistory(): Int = int("AppPasswordHistory")
    override fun getPasswordMaxFailed(): Int = int("AppPasswordMaxFailed")
    override fun getPasswordLockTime(): Int = int("AppPasswordLockTime")
    override fun getPasswordComplexChars(): Int = int("AppPasswordComplexChars")
    override fun isExchangePasswordPolicy(): Boolean = flag("AppExchangePasswordPolicy")
    override fun isIgnoreExchangePolicy(): Boolean = flag("AppIgnoreExchangePolicy")

    override fun isAgentMode(): Boolean = flag("AppAgentMode")
    override fun isWorkMode(): Boolean = flag("AppWorkMode")
    override fun isAllowAutoConfig(): Boolean = flag("AppAllowAutoConfig")
    /**
     * On unless the setting turns it off.
     */
    override fun isAllowMultiAccount(): Boolean = flag("AppAllowMultiAccount", true)

    /** Multi-account needs it allowed and a secondary server to put the other accounts on. */
    override fun isSupportMultiAccount(factory: DomainFactory): Boolean = isAllowMultiAccount() && !secondaryHost.isNullOrEmpty()

    /**
     * Also defaults to allowed when absent.
     */
    override fun isAllowReplyForwardFromDifferentAccount(): Boolean = flag("AppAllowReplyForwardFromDifferentAccount", true)
    override fun isSupportRubus(): Boolean = flag("AppSupportRubus")
    override fun hasEmailMigration(): Boolean = flag("AppEmailMigration")

    /** The configuration may name the lowest operating-system version it accepts. */
    override fun isUnacceptableAndroidOS(context: Context): Boolean {
        // No minimum setting means nothing is rejected.
        val minimum = string("AppMinimumOSVersion") ?: return false
        return compareVersions(System.getProperty("os.version").orEmpty(), minimum) < 0
    }

    override fun getLicenseType(): Int = int("AppLicenseType")
    override fun isEnforceEncryptionStorage(): Boolean = flag("AppEnforceEncryptionStorage")
    override fun getIntuneLock(): Boolean = flag("AppIntuneLock")
    override fun isClassification(): Boolean = flag("AppClassification")

    /** Classifications as a JSON array of {shortName, abbrName, displayName, color, headerName, headerValue}. */
    override fun getClassifications(): List<Classification> {
        // Parsed again on each call, with one Classification per entry in array order. Text that
        // is not a JSON array makes the JSONArray constructor throw JSONException. headerName and
        // headerValue are required, because getString throws when either is missing, while the
        // other fields fall back to empty text or 0.
        val json = string("AppClassifications") ?: return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            Classification(
                item.optString("shortName"), item.optString("abbrName"), item.optString("displayName"),
                item.optInt("color"), item.getString("headerName"), item.getString("headerValue"),
            )
        }
    }

    override fun getBrandingLogo(): String? = string("AppBrandingLogo")
    override fun getBrandingLogoForDark(): String? = string("AppBrandingLogoForDark")
    override fun getBrandingSplashLogo(): String? = string("AppBrandingSplashLogo")

    /** Shortcuts as a JSON array of {title, url, icon}. */
    override fun getAppLauncherAppShortcuts(): List<AppLauncherAppShortcut>? {
        // Returns null rather than an empty list when unset. title and url are required, and an
        // empty or missing icon becomes null.
        val json = string("AppLauncherAppShortcuts") ?: return null
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            AppLauncherAppShortcut(item.getString("title"), item.getString("url"), item.optString("icon").takeIf { icon -> icon.isNotEmpty() })
        }
    }

    companion object {
        /**
         * A personal-profile restriction over an empty bundle. Its hasRestriction is false,
         * isValid fails for lack of an email, and createCompliance marks personal mode.
         */
        @JvmStatic
        fun createEmpty(domainFactory: DomainFactory): AppPersonalRestriction =
            AppPersonalRestriction(AppConfigStoreType.PersonalProfile, domainFactory, Bundle())

        /**
         * Compares versions part by part after splitting on dots and dashes, treating non-numeric
         * and missing parts as 0. So 5.10 against 5.9 compares 10 with 9 and is positive, while 6
         * against 6.0.0 gives 0.
         */
        private fun compareVersions(a: String, b: String): Int {
            val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
            val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }
    }
}
