/*
 * Resolves the compliance settings the client enforces, per account, for guests and globally. Most
 * values come from the app config held by AppConfigManager or from per-address entries in
 * NxComplianceStorage. downloadAppConfig fetches a new app config from a server URL through
 * ComplianceDownloader, downloads a second time when the fresh config names a different server,
 * applies the result and derives a compliance from it. Most lookups fall back to
 * NxCompliance.DEFAULT when no config or stored entry exists, and the compliance chosen for an
 * account decides which mailboxes take part in sync.
 */
package com.brivirix.hd3.data.repository;

import android.accounts.Account;
import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.exception.ComplianceException;
import com.brivirix.hd3.domain.manager.ComplianceDownloader;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.PreferenceRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.AppConfigId;
import com.brivirix.hd3.domain.restriction.AppConfigManager;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.restriction.NxComplianceStorage;
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance;
import com.brivirix.hd3.domain.status.InlineImageFetchMethod;
import com.brivirix.nfm.NFMVendor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComplianceRepositoryImpl implements ComplianceRepository {
    private final AccountRepository accountRepo;
    private final PreferenceRepository preferenceRepository;
    private final SyncStateRepository syncStateRepository;
    private final ComplianceDownloader configDownloader;
    private final NxComplianceStorage storage;
    private final AppConfigManager appConfigManager;
    private final NFMVendor vendor;

    public ComplianceRepositoryImpl(final AccountRepository accountRepository,
            final NxComplianceStorage storage,
            final ComplianceDownloader configDownloader,
            final AppConfigManager appConfigManager,
            final SyncStateRepository syncStateRepository,
            final PreferenceRepository preferenceRepository,
            final NFMVendor vendor) {
        this.accountRepo = accountRepository;
        this.storage = storage;
        this.configDownloader = configDownloader;
        this.preferenceRepository = preferenceRepository;
        this.syncStateRepository = syncStateRepository;
        this.appConfigManager = appConfigManager;
        this.vendor = vendor;
    }

    @Override
    public NxCompliance restoreCompliance(final AccountEntity savedAccount) {
        // Only accounts flagged as compliance accounts read the stored per-address compliance. A
        // null account or any other account gets the guest compliance, which is null when no app
        // config is loaded.
        if (savedAccount != null && savedAccount.isCompliance()) {
            return restoreCompliance(savedAccount.getEmailAddress());
        }
        return restoreGuestCompliance();
    }

    @Override
    public NxGlobalCompliance restoreGlobalCompliance() {
        AppConfig appConfig = appConfigManager.getAppConfig();
        // Without an app config, a newly constructed global compliance is returned with its
        // constructor's values.
        if (appConfig == null) {
            return new NxGlobalCompliance();
        }

        String masterEmail = appConfig.getEmailAddress();
        // An email address in the app config wins; when it is empty, the stored master email is
        // used instead.
        if (TextUtils.isEmpty(masterEmail)) {
            masterEmail = getMasterEmail();
        }

        NxCompliance compliace = appConfig.createCompliance();
        NxGlobalCompliance globalCompliance = new NxGlobalCompliance();

        globalCompliance.emailAddress = masterEmail;
        globalCompliance.ignoreExchangePolicy = compliace.isIgnoreExchangePolicy();
        globalCompliance.allowNotificationPreview = compliace.isIgnoreExchangePolicy();
        globalCompliance.passwordEnable = compliace.getPasswordEnable();
        globalCompliance.passwordComplexity = compliace.getPasswordComplexity();
        globalCompliance.passwordMinLength = compliace.getPasswordMinLength();
        globalCompliance.passwordExpirationDays = compliace.getPasswordExpirationDays();
        globalCompliance.passwordHistory = compliace.getPasswordHistory();
        globalCompliance.passwordMaxFailed = compliace.getPasswordMaxFailed();
        globalCompliance.passwordLockTime = compliace.getPasswordLockTime();
        globalCompliance.passwordComplexChar = compliace.getPasswordComplexChar();
        globalCompliance.contactsFieldsLevel = compliace.getContactsFieldsLevel();
        // The lookback value is read from the app config itself rather than from the derived
        // compliance.
        globalCompliance.policyMaxEmailLookback = appConfig.getPolicyMaxLookback();
        globalCompliance.userFavoriteFolders = compliace.getUserFavoriteFolders();
        globalCompliance.appDisableURLRedirection = compliace.isAppDisableURLRedirection();

        return globalCompliance;
    }

    @Override
    public NxCompliance restoreCompliance(String emailAddress) {
        // Reads the stored entry with no server host and without forcing. A missing entry maps to
        // DEFAULT, so this overload never returns null.
        NxCompliance compliance = doCompliance(emailAddress, null, false);
        if (compliance == null) {
            return NxCompliance.DEFAULT;
        }
        return compliance;
    }

    @Override
    public NxCompliance restoreGuestCompliance() {
        AppConfig restriction = appConfigManager.getAppConfig();
        // Unlike createGuestCompliance, this returns null, not DEFAULT, when no app config is
        // loaded. DEFAULT is returned only when a config exists but yields no guest compliance.
        if (restriction == null) {
            return null;
        }

        NxCompliance compliance = restriction.createGuestCompliance();
        if (compliance != null) {
            return compliance;
        }
        return NxCompliance.DEFAULT;
    }

    @Override
    public NxCompliance createCompliance() {
        AppConfig restriction = appConfigManager.getAppConfig();
        if (restriction != null) {
            return restriction.createCompliance();
        }

        return NxCompliance.DEFAULT;
    }

    public NxCompliance createGuestCompliance() {
        AppConfig restriction = appConfigManager.getAppConfig();
        if (restriction != null) {
            return restriction.createGuestCompliance();
        }
        return NxCompliance.DEFAULT;
    }

    @Override
    public NxCompliance createGuestCompliance(NxCompliance compliance) {
        if (compliance == null) {
            return null;
        }
        return compliance.createGuestCompliance();
    }

    public InlineImageFetchMethod getInlineFetchMethod() {
        // The vendor flag selects EWS fetching for inline images; otherwise they are fetched as
        // attachments.
        if (vendor.isEwsInlinePatch()) {
            return InlineImageFetchMethod.Ews;
        } else {
            return InlineImageFetchMethod.Attachment;
        }
    }

    @Nullable
    public NxCompliance downloadAppConfig(@NotNull String emailAddress) throws ComplianceException {
        // The server address of the currently loaded config is captured before the download
        // replaces that config.
        AppConfig oldRestriction = appConfigManager.getAppConfig();
        String oldEnterpriseServerAddr = "";
        if (oldRestriction != null) {
            oldEnterpriseServerAddr = oldRestriction.getEnterpriseServerAddr();
        }

        String configUrl = null;
        boolean useEmailBasedConfigUrl = false;

        try {
            // With an existing account and a known previous server address, that address is
            // reused. Otherwise the URL is looked up from the email address, and the flag records
            // this so the redirect check below is skipped.
            if (accountRepo.hasAccount() && !TextUtils.isEmpty(oldEnterpriseServerAddr)) {
                configUrl = oldEnterpriseServerAddr;
            } else {
                configUrl = configDownloader.getConfigUrl(emailAddress);
                useEmailBasedConfigUrl = true;
            }
        } catch (Exception e) {
            // Any failure during the URL lookup becomes a FailedUrl exception that carries the
            // original message.
            e.printStackTrace();
            throw new ComplianceException(ComplianceException.ErrorCode.FailedUrl, emailAddress, e.getMessage());
        }

        if (TextUtils.isEmpty(configUrl)) {
            throw new ComplianceException(ComplianceException.ErrorCode.FailedUrl, emailAddress);
        }

        AppConfigId appConfigId = preferenceRepository.getAppConfigId();
        // A false return and a thrown exception both end as FailedDownload. The exception thrown
        // inside the try is itself caught and replaced by a new FailedDownload.
        try {
            if (!configDownloader.download(appConfigId, configUrl, emailAddress)) {
                throw new ComplianceException(ComplianceException.ErrorCode.FailedDownload, emailAddress);
            }
        } catch (Exception e) {
            LogTimber.wtf(e);
            throw new ComplianceException(ComplianceException.ErrorCode.FailedDownload, emailAddress);
        }

        // check seaddr
        AppConfig restriction = appConfigManager.getAppConfig();
        // A second download happens only when the URL was reused from the old config and the newly
        // loaded config names a different, non-empty server. For example, if "a" was reused but
        // the config now says "b", then "b" is downloaded and the config is read again. The check
        // runs once, so a further change after the second download is not followed.
        if (!useEmailBasedConfigUrl && !TextUtils.isEmpty(restriction.getEnterpriseServerAddr()) &&
                !(TextUtils.equals(configUrl, restriction.getEnterpriseServerAddr()))) {

            // reload app config
            try {
                if (!configDownloader.download(appConfigId, restriction.getEnterpriseServerAddr(), emailAddress)) {
                    throw new ComplianceException(ComplianceException.ErrorCode.FailedDownload, emailAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ComplianceException(ComplianceException.ErrorCode.FailedDownload, emailAddress);
            }
            // The config is read from the manager again, so the compliance below comes from the
            // second download.
            restriction = appConfigManager.getAppConfig();
        }

        // Apply app config.
        appConfigManager.applyAppConfig(restriction, null);

        // The compliance is derived from the config only after that config has been applied.
        return restriction.createCompliance();
    }

    @Override
    public NxCompliance doCompliance(final String emailAddress,
            final String serverHost,
            final boolean force) {
        // Stored compliance reads, removal and the master email all pass straight through to
        // NxComplianceStorage.
        return storage.getCompliance(emailAddress, serverHost, force);
    }

    @Override
    public void removeCompliance(final String emailAddress) {
        storage.removeCompliance(emailAddress);
    }

    @Override
    public void clearMasterEmail() {
        storage.clearMasterEmail();
    }

    @Override
    public String getMasterEmail() {
        return storage.getMasterEmail();
    }

    @Override
    public void setMasterEmail(String emailAddress) {
        storage.setMasterEmail(emailAddress);
    }

    @Override
    public Set<String> filterComplianceMailboxes(final Set<String> mailboxAuthsToSync,
            final NxCompliance compliance) {
        // A new set is built and the input is left unchanged. Each mailbox auth is kept unless the
        // compliance restricts sync for the kind derived from it, and an empty input gives an
        // empty result.
        final Set<String> result = Sets.newHashSet();

        for (String mailboxAuth : mailboxAuthsToSync) {
            int type = MailboxEntity.getMailboxKind(mailboxAuth);
            if (!compliance.isSyncRestriction(type)) {
                result.add(mailboxAuth);
            }
        }

        return result;
    }

    @Override
    public Set<String> getAuthsToSyncWithCompliance(final Account systemAccount,
            final AccountEntity entity) {
        // Uses the same account-or-guest choice as restoreCompliance(AccountEntity) and turns it
        // into the allowed sync option passed to the sync-state lookup.
        NxCompliance compliance = restoreCompliance(entity);
        return syncStateRepository.getAuthsToSync(systemAccount, entity,  NxCompliance.getAllowSyncOption(compliance));
    }
}
