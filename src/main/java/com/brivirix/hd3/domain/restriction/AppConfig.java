/*
 * Describes one configuration as a set of getters that account set-up, sync, password policy and
 * branding code read. createCompliance gathers the whole set into an NxCompliance. The static
 * helpers give the fixed file locations where branding images are kept.
 */
package com.brivirix.hd3.domain.restriction;

import android.content.Context;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.model.AppEmailServiceProvider;
import com.brivirix.hd3.domain.model.Classification;
import com.brivirix.hd3.domain.status.restriction.AppLauncherAppShortcut;
import com.brivirix.hd3.domain.status.restriction.AppSMTPConfiguration;

import java.io.File;
import java.util.List;

/**
 * The app configuration in force: the account, servers, sync and password policy, and app
 * behaviour that an administrator (market profile) or the user (personal profile) sets. A number
 * that is not set reads as -1.
 */
public interface AppConfig {
    /** Where the downloaded branding logo is kept. */
    static File getLogoFile(Context context) {
        // A fixed name under the app's private files directory, so the file persists until app
        // data is cleared.
        return new File(context.getFilesDir(), "branding_logo");
    }

    /**
     * The dark and splash logos sit beside the light one in the same directory, each under its own
     * fixed name.
     */
    static File getDarkLogoFile(Context context) {
        return new File(context.getFilesDir(), "branding_logo_dark");
    }

    static File getSplashLogoFile(Context context) {
        return new File(context.getFilesDir(), "branding_splash_logo");
    }

    /**
     * In the bundle-backed implementation, true as soon as the settings bundle holds any entry,
     * even one no getter reads.
     */
    boolean hasRestriction();

    /** Whether the configuration names an account that can be set up. */
    boolean isValid();

    /** Why [isValid] is false, or null. */
    String getValidErrorString();

    String toLogString();

    /**
     * Gathers the configuration into one NxCompliance; in the bundle-backed implementation the
     * guest compliance is derived from that result.
     */
    NxCompliance createCompliance();

    NxCompliance createGuestCompliance();

    /**
     * The bundle-backed implementation simply returns getUserEmail here.
     */
    String getEmailAddress();

    String getUserEmail();

    String getUserName();

    String getUserDomain();

    String getPassword();

    String getDisplayName();

    String getUserSessionEmail();

    String getSignature();

    int getUserContactsFieldsLevel();

    int getUserSyncWhenRoaming();

    /**
     * Wrapped as a CalendarSyncRange rather than a raw int.
     */
    CalendarSyncRange getUserCalendarSyncRange();

    String getUserAgent();

    String getUserAgentPrefix();

    String getUserAgentExtraInfo();

    String getHost();

    int getPort();

    String getSecondaryHost();

    /**
     * In the bundle-backed implementation, true when the secondary-hosts text is present; the list
     * itself is not parsed.
     */
    boolean hasMultipleHostList();

    boolean isUseSSL();

    boolean isSSLTrustAll();

    boolean isAllAcceptSecondaryHost();

    /**
     * Derived from getAppEmailServiceProvider in the bundle-backed implementation, so it is false
     * whenever no provider is set.
     */
    boolean isImapProvider();

    AppEmailServiceProvider getAppEmailServiceProvider();

    String getAppImapPrefixPath();

    String getAppProxyConfigurations();

    boolean isUseProxyAllAccount();

    String getAppServiceEWSAddress();

    String getAppServiceSecondaryHosts();

    String getAppSecondaryEmailDomains();

    boolean getAllowEWSConnectivity();

    String getAppVeritasEvConfigurations();

    String getAppDirectCloudConfigurations();

    /**
     * May be null when no SMTP server address is configured.
     */
    AppSMTPConfiguration getSMTPConfiguration();

    String getEnterpriseServerAddr();

    String getDeviceId();

    String getDeviceIdPrefix();

    String getDeviceType();

    boolean isUseModernAuthentication();

    /** Whether IMAP accounts sign in with OAuth 2. */
    boolean isRequestImapOAuth2();

    boolean canSelectiveAuthentication();

    /** The domains a user domain setting lists, separated by commas or semicolons. */
    List<String> getDomains(String userDomain);

    int getEmailSyncRange();

    int getEmailDownloadSize();

    int getMessageFormat();

    boolean getEnforceSyncWhenRoaming();

    boolean getAllowSyncSystemCalendarStorage();

    boolean getAllowSyncSystemContactsStorage();

    boolean isSyncSystemCalendarStorage();

    boolean isSyncSystemContactsStorage();

    int getPolicyMaxLookback();

    /**
     * The password rules are raw numbers that createCompliance copies field for field into the
     * compliance.
     */
    int getPasswordEnable();

    int getPasswordComplexity();

    int getPasswordMinLength();

    int getPasswordExpirationDays();

    int getPasswordHistory();

    int getPasswordMaxFailed();

    int getPasswordLockTime();

    int getPasswordComplexChars();

    boolean isExchangePasswordPolicy();

    boolean isIgnoreExchangePolicy();

    boolean isAgentMode();

    boolean isWorkMode();

    boolean isAllowAutoConfig();

    boolean isAllowMultiAccount();

    boolean isSupportMultiAccount(DomainFactory factory);

    boolean isAllowReplyForwardFromDifferentAccount();

    boolean isSupportRubus();

    /** Whether the workspace offers moving mail in from another service. */
    boolean hasEmailMigration();

    /** Whether the configuration asks for a newer operating system than this one. */
    boolean isUnacceptableAndroidOS(Context context);

    int getLicenseType();

    /** Whether the mail store must be kept in the encrypted database. */
    boolean isEnforceEncryptionStorage();

    /** Whether the app is locked by the device management's app protection. */
    boolean getIntuneLock();

    boolean isClassification();

    /**
     * Parsed from JSON in the bundle-backed implementation; an unset value gives an empty list.
     */
    List<Classification> getClassifications();

    String getBrandingLogo();

    String getBrandingLogoForDark();

    String getBrandingSplashLogo();

    /**
     * Unlike getClassifications, the bundle-backed implementation returns null, not an empty list,
     * when nothing is set.
     */
    List<AppLauncherAppShortcut> getAppLauncherAppShortcuts();
}
