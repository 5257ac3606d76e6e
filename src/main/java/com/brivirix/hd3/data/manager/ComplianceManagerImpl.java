/*
 * Downloads, restores and compares compliance profiles for mail accounts, the guest profile and a
 * global profile, and turns the results into account flags and request settings. `refresh` takes
 * snapshots of the old account and guest profiles, runs `downloadCompliance`, and then builds
 * change sets from the old snapshots to the newly loaded profiles. `doCompliance` reads two
 * account flag bits to decide whether to refresh, then fills in the device id and plain-text
 * parameter settings. `updateAccountFlags` uses the `doCompliance` outcome to set bit 0x2000000
 * and persist it. Most getters fetch the global, guest or account profile from the repository
 * again on every call rather than caching it.
 */
package com.brivirix.hd3.data.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.exception.EasCommonException;
import com.brivirix.hd3.data.device.EasDevice;
import com.brivirix.hd3.data.veritas.NoSupportVeritas;
import com.brivirix.hd3.data.veritas.SupportVeritas;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.NFALManager;
import com.brivirix.hd3.domain.model.AppConfigStoreType;
import com.brivirix.hd3.domain.model.ComplianceResult;
import com.brivirix.hd3.domain.model.nfal.NFALToken;
import com.brivirix.hd3.domain.model.workspace.ChatMemberOfRoomAttribute;
import com.brivirix.hd3.domain.model.workspace.WorkspacePermissionKt;
import com.brivirix.hd3.domain.model.workspace.WorkspaceRoomPermission;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.repository.WorkspaceRepository;
import com.brivirix.hd3.domain.restriction.AllowSyncOption;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.AppConfigManager;
import com.brivirix.hd3.domain.restriction.ICompliance;
import com.brivirix.hd3.domain.restriction.IComplianceChangeSet;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.restriction.NxComplianceChangeSet;
import com.brivirix.hd3.domain.restriction.NxComplianceResult;
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance;
import com.brivirix.nfm.NFMVeritas;
import com.rework.foundation.model.appconfig.AppCalDAVConfiguration;
import com.rework.foundation.model.appconfig.AppCardDAVConfiguration;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compliance wrapping class.
 */
public class ComplianceManagerImpl implements ComplianceManager {

    private static final String TAG = "ComplianceManager";

    private final Context context;
    private final ComplianceRepository repository;
    private final AppConfigManager appConfigManager;
    private final AccountRepository accountRepository;
    private final DomainFactory domainFactory;

    public ComplianceManagerImpl(
            Context context,
            AppConfigManager appConfigManager,
            AccountRepository accountRepository,
            ComplianceRepository repository,
            DomainFactory domainFactory) {
        this.context = context;
        this.appConfigManager = appConfigManager;
        this.accountRepository = accountRepository;
        this.repository = repository;
        this.domainFactory = domainFactory;
    }

    /**
     * Returns exactly one of three things: an error code, a loaded compliance when the URL is
     * empty, or a key parsed from the saved file name when the URL is set. A save file name is
     * built only for a non-empty URL. With an empty URL and no profile, no check fires, so the
     * result has neither an error nor a compliance. Exceptions are turned into an error code by
     * `EasCommonException.handleException` instead of being thrown.
     */
    public NxComplianceResult downloadCompliance(final String emailAddress, final String complianceUrl) {
        LogTimber.v("compliance download url. %s", complianceUrl);
        NxComplianceResult result = new NxComplianceResult();

        try {
            String saveFilename;
            if (TextUtils.isEmpty(complianceUrl)) {
                saveFilename = null;
            } else {
                saveFilename = NxCompliance.buildComplianceFilename(context, complianceUrl);
            }

            boolean hasProfile = true;
            NxCompliance compliance = repository.doCompliance(emailAddress, complianceUrl, true);

            if (compliance == null) {
                hasProfile = false;
            }

            // The personal-mode check runs before the no-profile check, so a personal-mode profile
            // always yields 65561, whatever the URL is.
            if (compliance != null && compliance.isPersonalMode()) {
                result.error = 65561;
                return result;
            }

            // A null profile is reported as 65653 only when a file name was built, which means
            // only for a non-empty URL.
            if (!hasProfile && !TextUtils.isEmpty(saveFilename)) {
                LogTimber.v("compliance file exist, but has non policy set.");
                result.error = 65653;
                return result;
            }

            if (TextUtils.isEmpty(complianceUrl)) {
                result.compliance = compliance;
                LogTimber.i("compliance loaded.");
            } else {
                // The key comes from the file name built before the repository call, not from the
                // returned profile.
                result.key = NxCompliance.parseKey(saveFilename);
                LogTimber.i("compliance file saved. %s", result.key);
            }

        } catch (Exception e) {
            result.error = EasCommonException.handleException(context, TAG, e);
            LogTimber.wtf(e);
        }

        return result;
    }

    @Override
    public NxCompliance getCompliance(String postfixKey) {
        if (TextUtils.isEmpty(postfixKey)) {
            LogTimber.v("key is NONE");
            return null;
        }

        LogTimber.v("compliance get %s", postfixKey);
        return repository.doCompliance(postfixKey, null, true);
    }

    @Override
    public ComplianceResult refresh(final long accountId, final String orgEmailAddress, boolean complianceEnabledAccount) {
        LogTimber.i("compliance refresh. %d, %s, %b", accountId, orgEmailAddress, complianceEnabledAccount);
        ComplianceResult complianceBundle = null;

        try {
            final String emailAddress;
            if (accountId == -1L) {
                emailAddress = null;
            } else {
                if (TextUtils.isEmpty(orgEmailAddress)) {
                    AccountEntity account = accountRepository.getAccount(accountId);
                    emailAddress = account.getEmailAddress();
                } else {
                    emailAddress = orgEmailAddress;
                }
            }

            // The old and guest snapshots must be taken before the download; taken afterwards,
            // both change sets would compare the new profile with itself.
            NxCompliance oldCompliance = getCompliance(emailAddress);
            NxCompliance oldGuestCompliance = repository.createGuestCompliance(oldCompliance);
            // The resolved address is passed as the URL argument and `orgEmailAddress` as the
            // address. A non-empty resolved address therefore takes the key path, and an empty one
            // returns a loaded compliance.
            NxComplianceResult cResult = downloadCompliance(orgEmailAddress, emailAddress);
            // The 65653 branch below runs only if `isSuccess()` accepts that error code.
            if (cResult.isSuccess()) {
                // Build result
                complianceBundle = new ComplianceResult();
                LogTimber.v("Compliance : %s", cResult.toString());

                NxComplianceChangeSet changeSet = null;
                NxComplianceChangeSet guestChangeSet = null;

                // A key means a profile was stored, so it is reloaded by address and diffed
                // against both snapshots.
                if (cResult.key != null) {
                    NxCompliance compliance = getCompliance(emailAddress);
                    NxCompliance guestCompliance = repository.createGuestCompliance(compliance);
                    complianceBundle.setCompliance(compliance);
                    changeSet = getComplianceChangeSet(oldCompliance, compliance);
                    guestChangeSet = getComplianceChangeSet(oldGuestCompliance, guestCompliance);
                } else if (!TextUtils.isEmpty(emailAddress) && cResult.error == 65653) {
                    // Compliance file exists but holds no policy set.
                    NxCompliance compliance = null;
                    NxCompliance guestCompliance = null;

                    // For an account with compliance enabled, the diff runs from the old profile
                    // to an empty `NxCompliance`. Otherwise it runs to null, so the change set
                    // describes removal.
                    if (complianceEnabledAccount) {
                        compliance = new NxCompliance();
                        guestCompliance = new NxCompliance();
                    }

                    changeSet = getComplianceChangeSet(oldCompliance, compliance);
                    guestChangeSet = getComplianceChangeSet(oldGuestCompliance, guestCompliance);
                    LogTimber.i("none compliance.");
                }

                // `cResult.compliance` is set only on the empty-URL path and `key` only on the
                // non-empty one, so this never overrides the compliance set in the key branch.
                if (cResult.compliance != null) {
                    complianceBundle.setCompliance(cResult.compliance);
                }

                if (changeSet != null) {
                    complianceBundle.setComplianceChangeSet((IComplianceChangeSet) changeSet);
                }

                if (guestChangeSet != null) {
                    complianceBundle.setGuestComplianceChangeSet((IComplianceChangeSet) guestChangeSet);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return complianceBundle;
    }

    private Properties getProperties(final HostAuthEntity hostAuth) {
        Properties properties = new Properties();
        properties.setProperty("User", hostAuth.getLoginId());
        properties.setProperty("Password", hostAuth.getPassword().toInsecureString());
        properties.setProperty("Host", hostAuth.getAddress());
        properties.setProperty("ClientCertAlias", hostAuth.getClientCertAlias() == null ? "" : hostAuth.getClientCertAlias());
        properties.setProperty("HostAuthId", hostAuth.getId() == -1L ? "" : String.valueOf(hostAuth.getId()));

        if (hostAuth.getPort() != 0) {
            properties.setProperty("Port", String.valueOf(hostAuth.getPort()));
        }

        boolean ssl = hostAuth.shouldUseSsl();
        boolean trustSSL = hostAuth.shouldTrustAllServerCerts();
        properties.setProperty("UseSSL", ssl ? "T" : "F");
        properties.setProperty("UseTrustSSL", trustSSL ? "T" : "F");

        return properties;
    }

    private NxComplianceChangeSet getComplianceChangeSet(final NxCompliance oldInstance, final NxCompliance newInstance) {
        return new NxComplianceChangeSet(oldInstance, newInstance);
    }

    @Override
    public void checkComplianceAsync(final String emailAddress, final ComplianceCallback callback) {
        // Runs on an RxJava io thread, so the callback runs there too, not on the caller's thread.
        Completable.fromAction(() -> {
            NxCompliance instance = checkCompliance(context, emailAddress);
            callback.onCompliance(instance);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The master address comes from the app config, falling back to the repository's stored value
     * when empty. Only a matching address restores its own profile; any other address gets the
     * guest profile. If both addresses are null, `TextUtils.equals` treats them as equal and the
     * lookup runs with null.
     */
    private NxCompliance checkCompliance(Context context, String emailAddress) {
        AppConfig restriction = appConfigManager.getAppConfig();
        String masterEmail = restriction.getEmailAddress();

        if (TextUtils.isEmpty(masterEmail)) {
            masterEmail = repository.getMasterEmail();
        }

        if (TextUtils.equals(masterEmail, emailAddress)) {
            return repository.restoreCompliance(emailAddress);
        } else {
            return repository.restoreGuestCompliance();
        }
    }

    @Override
    public boolean needInAppEncryption() {
        return false;
    }

    @Override
    public boolean updateModernAuthenticationEnforcedServerIfNeed(@Nullable final NxCompliance compliance, @NotNull final AccountEntity account, final int type, @NotNull final String hostUrl) {
        if (compliance == null) {
            return false;
        }

        if (!compliance.isModernAuthenticationEnforcedServer(type, hostUrl)) {
            return false;
        }

        HostAuthRepository hostAuthRepository = domainFactory.getHostAuthRepository();
        HostAuthEntity hostAuth = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeyRecv());
        if (hostAuth == null) {
            LogTimber.tag("migration").w("HostAuth not found");
            return false;
        }

        if (TextUtils.equals("Bearer", hostAuth.getType())) {
            LogTimber.tag("migration").w("Already has been changed to [Bearer]");
            return false;
        }

        hostAuthRepository.changeBasicToModern(hostAuth.getId());
        accountRepository.updateFlags(account.getFlags() | 0x20000000, account.getId());
        return true;
    }

    @Override
    public boolean canURLRedirection() {
        // Each call restores the global profile afresh; nothing is cached here.
        NxGlobalCompliance nxCompliance = repository.restoreGlobalCompliance();
        return nxCompliance.canURLRedirection();
    }

    @Override
    public boolean updateModernAuthenticationEnforcedServerIfNeed(@NotNull final AccountEntity account, final int type, @NotNull final String hostUrl) {
        NxCompliance compliance = repository.restoreCompliance(account.getEmailAddress());
        return updateModernAuthenticationEnforcedServerIfNeed(compliance, account, type, hostUrl);
    }

    @Override
    public boolean isPasswordPolicyRestricted() {
        // TODO: 현재 하드 코딩으로 사용 하고 있습니다.
        return false;
    }

    public boolean isMasterEmail(@NotNull final String emailAddress) {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return TextUtils.equals(compliance.emailAddress, emailAddress);
    }

    public boolean getIgnoreExchangePolicy() {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return compliance.ignoreExchangePolicy;
    }

    @NotNull
    public String getEmailAddress() {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return compliance.emailAddress;
    }

    public boolean isPasscodePolicy() {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return compliance.isPasscodePolicy();
    }

    @Override
    public boolean setupCompliancePolicy(@NotNull PolicyEntity policy) {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return domainFactory.getPolicyRepository().setupCompliancePolicy(policy, compliance);
    }

    @NotNull
    @Override
    public NFMVeritas getVeritas(@Nullable AccountEntity account) {
        // A null account, or a profile without a Veritas configuration string, gets
        // `NoSupportVeritas`.
        if (account == null) {
            return new NoSupportVeritas();
        }

        String config = repository.restoreCompliance(account.getEmailAddress()).getAppVeritasEvConfigurations();

        if (TextUtils.isEmpty(config)) {
            return new NoSupportVeritas();
        } else {
            return new SupportVeritas();
        }
    }

    @Override
    public int getUserDownloadableAttachmentsMaxSize(@NotNull final String accountEmail) {
        NxCompliance compliance = repository.restoreCompliance(accountEmail);
        return compliance.getUserDownloadableAttachmentsMaxSize();
    }

    @Nullable
    @Override
    public ComplianceResult doCompliance(@Nullable final AccountEntity account,
                                         @NotNull final String accountEmail,
                                         @Nullable HostAuthEntity hostAuthEntity) {

        ComplianceResult result = null;
        long accountId = account != null ? account.getId() : -1L;
        boolean compliance;
        boolean permitted;

        if (accountId != -1L && account != null) {
            compliance = (account.getFlags() & 0x2000000) != 0;
            permitted = (account.getFlags() & 0x10) == 0;
        } else {
            compliance = false;
            permitted = false;
        }

        LogTimber.tag(TAG).v("!!! DEBUG !!! test doCompliance !!!! %d, %s, %b, %b", accountId, accountEmail, compliance, permitted);

        if (accountId != -1L && !compliance && permitted) {
            return null;
        }

        try {
            String deviceId;

            result = this.refresh(accountId, accountEmail, compliance);

            if (result != null) {
                ICompliance instance = result.getCompliance();

                if (instance != null) {
                    // Without the compliance bit, the profile's device id is used when present.
                    // Otherwise a device id is rebuilt from its prefix with 4 as the last
                    // argument. The plain-text setting is copied from the profile.
                    if (!compliance) {
                        if (!TextUtils.isEmpty(instance.getDeviceId())) {
                            deviceId = instance.getDeviceId();
                        } else {
                            deviceId = EasDevice.get(domainFactory)
                                    .rebuildDeviceId(context, instance.getDeviceIdPrefix(), 4);
                        }

                        if (deviceId != null) {
                            result.setDeviceId(deviceId);
                        }

                        result.setTextPlainParams(instance.isRequestParamTextPlain());
                    } else if (!TextUtils.isEmpty(instance.getDeviceId()) ||
                            !TextUtils.isEmpty(instance.getDeviceIdPrefix()) ||
                            instance.isRequestParamTextPlain()) {
                        result.setTextPlainParams(true);
                    }
                }
            }

        } catch (Exception e) {
            // Failures are swallowed, so a partly filled result can still be returned.
            LogTimber.wtf(e, "failed to compliance. ignorable.\n");
        }

        return result;
    }

    @Nullable
    @Override
    public ComplianceResult doGuestCompliance(@Nullable final AccountEntity account) {
        if (account != null) {
            boolean isSaved = account.isSaved();
            if (isSaved) return null;
        }

        ComplianceResult result = null;

        NxCompliance instance = repository.restoreGuestCompliance();
        if (!TextUtils.isEmpty(instance.getDeviceId()) ||
                !TextUtils.isEmpty(instance.getDeviceIdPrefix()) ||
                instance.isRequestParamTextPlain()) {

            result = new ComplianceResult();
            result.setTextPlainParams(true);
        }

        return result;
    }

    @Nullable
    @Override
    public String getFavoriteFolders() {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return compliance.userFavoriteFolders;
    }

    @Override
    public boolean runLdapSearchContactServiceIfNeed(@NotNull final AccountEntity account) {
        return false;
    }

    @Override
    public int getPolicyMaxEmailLookback() {
        NxGlobalCompliance compliance = repository.restoreGlobalCompliance();
        return compliance.policyMaxEmailLookback;
    }

    @NotNull
    @Override
    public AllowSyncOption getAllowSyncOption(@NotNull AccountEntity account) {
        NxCompliance instance = repository.restoreCompliance(account);
        return NxCompliance.getAllowSyncOption(instance);
    }

    @Nullable
    @Override
    public Integer currentWorkspaceId() {
        NxCompliance guestCompliance = repository.restoreGuestCompliance();
        return guestCompliance.getWorkspaceId();
    }

    @Nullable
    @Override
    public Integer currentAppConfigId() {
        NxCompliance guestCompliance = repository.restoreGuestCompliance();
        return guestCompliance.getAppConfigId();
    }

    @Override
    public boolean getAlwaysSecure() {
        return false;
    }

    @Override
    public boolean getSupportRestriction() {
        AppConfigStoreType storeType = appConfigManager.getAppStoreType();
        if (storeType != null && storeType == AppConfigStoreType.MarketProfile) {
            return false;
        }

        return true;
    }

    @Override
    public boolean getCanChangeDeviceId() {
        return true;
    }

    @Override
    public boolean getDefaultShowAsConversation() {
        return true;
    }

    @Override
    public int updateAccountFlags(@NotNull AccountEntity account) {
        if (getSupportRestriction()) {
            ComplianceResult complianceBundle = null;
            String emailAddress = account.getEmailAddress();
            if (!TextUtils.isEmpty(emailAddress)) {
                complianceBundle = doCompliance(account, emailAddress, account.getHostAuthRecv());
            }

            int accountFlags = account.getFlags();
            if (complianceBundle != null && complianceBundle.getCompliance() != null) {
                accountFlags |= 0x2000000;
            }

            if (account.getId() > 0 && (accountFlags & 0x2000000) == 0 && accountRepository.isFirstAccount()) {
                accountFlags |= 0x2000000;
            }

            accountRepository.updateAccountFlags(account, accountFlags);
            return accountFlags;
        }


        return account.getFlags();
    }

    @NotNull
    @Override
    public WorkspaceRoomPermission createOrGetWorkspacePermission(@NotNull ChatMemberOfRoomAttribute chatMemberOfRoomAttribute) {
        NFALManager nfalManager = domainFactory.getNFALManager();
        WorkspaceRepository workspaceRepository = nfalManager.getWorkspaceRepository();
        NFALToken nfalToken = workspaceRepository.getNFALToken();

        if (workspaceRepository.getWorkspaceRole() == null && nfalToken != null) {
            String workspaceIdString = nfalToken.getWorkspaceId();

            try {
                if (!TextUtils.isEmpty(workspaceIdString)) {
                    int workspaceId = Integer.parseInt(workspaceIdString);
                    AccountEntity account = accountRepository.getWorkspaceAccount();
                    nfalManager.workspaceInfo(account, workspaceId);
                }
            } catch (Exception e) {
                LogTimber.wtf(e);
            }
        }

        return WorkspacePermissionKt.createWorkspacePermission(chatMemberOfRoomAttribute, workspaceRepository.getWorkspaceRole());
    }

    @Nullable
    @Override
    public AppCalDAVConfiguration getAppCalDavConfiguration() {
        // Uses `createCompliance`, not a restore by address, and `ofOrNull` turns a missing
        // configuration into null.
        NxCompliance instance = repository.createCompliance();
        return AppCalDAVConfiguration.Companion.ofOrNull(instance.appCalDavConfiguration);
    }

    @Nullable
    @Override
    public AppCardDAVConfiguration getAppCardDavConfiguration() {
        NxCompliance instance = repository.createCompliance();
        return AppCardDAVConfiguration.Companion.ofOrNull(instance.appCardDavConfiguration);
    }
}
