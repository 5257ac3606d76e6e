/*
 * Applies the current app configuration to stored account state. appConfigApplied picks one
 * account to act on: the restricted account in work mode, or the account of the master email
 * otherwise. It compares the compliance record stored for that account with the configuration and
 * pushes each difference through the delegate, the security policy manager and ComplianceHandler.
 * When no account is found, it only activates licence, branding and global defaults from DEFAULT
 * or cached compliance. Changes that need a fresh start stop the sync engine, may wipe data or
 * clear policy, then restart sync. Several failure paths end in a local remote wipe.
 */
package com.brivirix.hd3.data.restriction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.SecurityPolicyManager;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointer;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.repository.WipeDataRepository;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.AppConfigChangeManager;
import com.brivirix.hd3.domain.restriction.NxCompliance;

import java.util.List;

/**
 * All collaborators except the compliance repository come from the factory once, in the
 * constructor. A null appConfig is accepted here and makes appConfigApplied return at once.
 */
public class AppConfigChangeManagerImpl implements AppConfigChangeManager {
    private final Context context;
    private final AppConfig appConfig;
    private final ComplianceRepository repository;
    private final SecurityPolicyManager policyManager;
    private final AccountRepository accountRepository;
    private final HostAuthRepository hostAuthRepository;
    private final WipeDataRepository wipeDataRepository;
    private final AppConfigChangeDelegate delegate;
    private final DomainFactory factory;

    public AppConfigChangeManagerImpl(Context context, ComplianceRepository repository, DomainFactory factory, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        this.repository = repository;
        this.policyManager = factory.getSecurityPolicyManager();
        this.accountRepository = factory.getAccountRepository();
        this.hostAuthRepository = factory.getHostAuthRepository();
        this.wipeDataRepository = factory.getWipeDataRepository();
        this.factory = factory;
        // The delegate is built with the same context, factory and appConfig, so both read one
        // configuration instance.
        this.delegate = new AppConfigChangeDelegate(context, factory, appConfig);
    }

    /**
     * Every wipe in appConfigApplied goes through here: it wipes local data through the policy
     * manager with the reason, then logs that reason under the policy tag.
     */
    private void remoteWipeLocal(String reason) {
        policyManager.remoteWipeLocal(reason);
        LogTimber.tag("policy").w("[AppConfigManager] remoteWipeLocal " + reason);
    }

    /**
     * Steps run in a fixed order. First the account is resolved and validity and delete checks
     * run. Then host auth, account, passcode and compliance updates follow, then the optional
     * engine restart. Branding, global defaults, EWS connectivity, licence and contacts field
     * level run last, on every path that gets that far.
     */
    @Override
    public void appConfigApplied(final boolean isIntuneLockChanged) {
        if (appConfig == null) {
            LogTimber.v("Invalid restriction (null) ");
            return;
        }
        AccountEntity account;

        boolean workMode = appConfig.isWorkMode();

        // Personal mode with agent mode stops here with DEFAULT compliance. Personal mode without
        // agent mode falls through to the master-email branch below.
        if (!workMode) {
            LogTimber.v("Personal Mode");
            if (appConfig.isAgentMode()) {
                String restrictionEmail = repository.getMasterEmail();
                delegate.activateLicenceIfNeed(context, restrictionEmail, NxCompliance.DEFAULT, false, false);
                delegate.requestBrandingIfNeed(context, NxCompliance.DEFAULT);
                delegate.activateGlobalDefaultValue(context, NxCompliance.DEFAULT);
                return;
            }
        }

        if (workMode) {
            account = accountRepository.getRestrictAccount();
            if (account == null) {
                long defAccountId = accountRepository.getDefaultAccountId();
                // A wipe needs all three: a default account id other than -1, a valid config, and
                // no stored account email matching the configured one. The empty-account setup
                // below runs either way.
                if (defAccountId != -1 && appConfig.isValid() && !hasRestrictionAccount(context, appConfig)) {
                    remoteWipeLocal("restriction - no compliance account (valid)");
                }
                if (appConfig.isAgentMode()) {
                    delegate.activateLocalLicenceIfNeed(context);

                }
                String restrictionEmail = appConfig.getUserEmail();
                NxCompliance cacheCompliance;
                // With no configured user email there is no cached compliance to restore, so
                // DEFAULT is used for branding and defaults.
                if (!TextUtils.isEmpty(restrictionEmail)) {
                    cacheCompliance = repository.restoreCompliance(restrictionEmail);
                } else {
                    cacheCompliance = NxCompliance.DEFAULT;
                }
                delegate.requestBrandingIfNeed(context, cacheCompliance);
                delegate.activateGlobalDefaultValue(context, cacheCompliance);
                Log.i("policy", "[AppConfigManager] empty account");
                return;
            }
        } else {
            String restrictionEmail = repository.getMasterEmail();
            if (!TextUtils.isEmpty(restrictionEmail)) {
                account = accountRepository.getAccount(restrictionEmail);
            } else {
                account = null;
            }
            // An empty master email or no stored account for it leaves only licence, branding and
            // defaults, all from DEFAULT compliance.
            if (account == null) {
                delegate.activateLicenceIfNeed(context, restrictionEmail, NxCompliance.DEFAULT, false, false);
                delegate.requestBrandingIfNeed(context, NxCompliance.DEFAULT);
                delegate.activateGlobalDefaultValue(context, NxCompliance.DEFAULT);

                return;
            } else if (appConfig.isUnacceptableAndroidOS(context)) {
                remoteWipeLocal("restriction - no compliance account (minimum android os)");
                return;
            }
        }

        Log.i("policy", "[AppConfigManager] restrictionApplied");
        // The receive host auth is looked up by the account's key; without it the method returns
        // before branding, licence or any other update.
        HostAuthEntity hostAuth = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeyRecv());
        if (hostAuth == null) {
            return;
        }
        // compliance is the snapshot stored for this email; each comparison below checks a stored
        // value against appConfig.
        NxCompliance compliance = repository.restoreCompliance(account.getEmailAddress());

        if (workMode) {
            if (!appConfig.isValid()) {
                LogTimber.w("Invalid restriction : " + appConfig.getValidErrorString() + ", all restrictions : " + appConfig.toLogString());
                // An invalid config wipes only when it carries some restriction; an invalid config
                // with none just returns.
                if (appConfig.hasRestriction()) {
                    remoteWipeLocal("restriction - invalid restriction");
                }
                return;
            }

            if (delegate.shouldBeDelete(context, account, hostAuth, compliance)) {
                LogTimber.w("[Restriction] Delete account : " + account.getEmailAddress());
                remoteWipeLocal("restriction - delete");
                return;
            }
        }

        boolean isChanged = false;
        // Both sides are booleans, so any difference in the Rubus setting counts as a change and
        // sets notifyAllAccount.
        boolean hasRubusServiceChanged = compliance.allowRubusIntegration != appConfig.isSupportRubus();
        boolean notifyAllAccount = hasRubusServiceChanged;
        // Evaluated before the host auth updates below, on the same hostAuth and compliance
        // objects they receive.
        boolean hasResyncChanged = delegate.shouldBeResync(context, hostAuth, compliance);

        if (delegate.isHostAuthRecvChanged(hostAuth, compliance)) {
            delegate.updateHostAuthRecvRestriction(context, hostAuth, compliance);
            LogTimber.i("hostauth[recv] changed");
            isChanged = true;
        }

        // The send host auth is checked only for IMAP providers, and it is loaded only when the
        // delegate reports a change; a missing record is skipped.
        if (appConfig.getAppEmailServiceProvider().isImap()) {
            if (delegate.isHostAuthSendChanged(compliance)) {
                HostAuthEntity hostAuthSend = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeySend());
                if (hostAuthSend != null) {
                    // The send host auth is the one passed on for the update.
                    delegate.updateHostAuthSendRestriction(context, hostAuthSend, compliance);
                    LogTimber.i("hostauth[send] changed");
                    LogTimber.v("[changedNotify] hostauth[send] changed");
                    isChanged = true;
                }
            }
        }

        boolean hasAuthenticationChanged = false;
        // The authentication result is kept separately and does not feed isChanged.
        hasAuthenticationChanged = delegate.updateAuthenticationIfNeed(context, hostAuth);

        boolean isAccountChanged = delegate.updateAccountRestrictionIfNeed(context, account, compliance);
        delegate.updateSecondaryAccountRestrictionIfNeed(context, compliance);

        LogTimber.v("[changedNotify] accountChanged = %b", isAccountChanged);

        // The primary account's result is merged into isChanged; the secondary accounts' result is
        // not read.
        isChanged = isChanged || isAccountChanged;

        // Stored multi-account counts as on only if it is allowed and a secondary host is set.
        // Example: allowed with an empty host gives false; if the config says true, that is a
        // change but nothing is deleted. A switch to off deletes accounts without compliance.
        boolean hasMultiAccountChanged = (compliance.isAllowMultiAccount() && !TextUtils.isEmpty(compliance.getSecondaryHost())) != appConfig.isSupportMultiAccount(factory);

        if (hasMultiAccountChanged) {
            if (!appConfig.isSupportMultiAccount(factory)) {
                // delete guest accounts.
                StringBuilder sb = new StringBuilder();
                sb.append("multiAccount = ").append(compliance.isAllowMultiAccount());
                sb.append("secondaryHost = ").append(TextUtils.isEmpty(compliance.getSecondaryHost()));
                policyManager.deleteNoComplianceAccounts(sb.toString());
            }
            notifyAllAccount = true;
        }

        if (compliance.isAllowReplyOrForwardFromDifferentAccount() != appConfig.isAllowReplyForwardFromDifferentAccount()) {
            notifyAllAccount = true;
        }

        String secondaryHost = compliance.getSecondaryHost();
        // A null stored host becomes empty so that null and empty compare the same against the
        // configured host.
        if (secondaryHost == null) {
            secondaryHost = "";
        }
        if (!TextUtils.equals(secondaryHost, appConfig.getSecondaryHost())) {
            if (delegate.updateSecondaryHostIfNeed(context)) {
                LogTimber.i("secondary host changed");
            }
        }

        // The narrower passcode check runs only when shouldBePolicy has not already asked for a
        // reset.
        boolean resetPolicy = delegate.shouldBePolicy(compliance);

        if (!resetPolicy) {
            if (delegate.shouldBePasswordPolicy(context, account, compliance)) {
                // If the passcode policy is applied directly, no reset follows. Otherwise a reset
                // is forced only when the Exchange password policy is in use and the
                // password-enable flag differs.
                if (policyManager.setAccountPasscodePolicy(account, appConfig)) {
                    LogTimber.w("[Restriction] Passcode Policy changed: " + account.getEmailAddress());
                } else if (appConfig.getPasswordEnable() != compliance.getPasswordEnable() && appConfig.isExchangePasswordPolicy()) {
                    LogTimber.w("[Restriction] Passcode Policy (Exchange Policy) changed: " + account.getEmailAddress());
                    resetPolicy = true;
                }
            }
        }

        final ComplianceHandler handler = new ComplianceHandler(context, factory);
        // The OR keeps any earlier change even when the handler reports none.
        isChanged |= handler.execute(hostAuth, account.getId(), account.getEmailAddress(),
            account.getAccountManagerType());

        if (isChanged) {
            LogTimber.i("[changedNotify] ComplianceHandler changed");
        }

        LogTimber.v("[Restriction] Updated : " + account.getEmailAddress());

        // Secondary Domain 적용.
        final boolean hasSecondaryDomainsChanged = delegate.updateSecondaryEmailDomains(context, account.getEmailAddress());
        final boolean encryptionChanged = delegate.enforceEncryptionStorageIfNeed(context);

        // Any one of these four triggers stops the sync engine before the wipe, the policy clear
        // and the sync restart below run.
        if (resetPolicy || encryptionChanged || hasResyncChanged || hasSecondaryDomainsChanged) {
            SyncEngineEntryPointFactory syncEngineFactory = factory.getSyncEngineEntryPointFactory();
            final JobWorkerManager jobWorkerManager = factory.getJobWorkerManager();
            jobWorkerManager.killEngine();

            if (hasResyncChanged) {
                // Wipes the listed data for the account before the full resync started below.
                wipeDataRepository.complianceWipe(account.getId(), account.getEmailAddress(),
                        account.getAccountManagerType(), new int[]{1, 2, 3, 4, 5}, "Restriction - Resync");
                LogTimber.w("[Restriction] Resync account : " + account.getEmailAddress());
            }

            if (resetPolicy) {
                LogTimber.w("[Restriction] checkPolicy account : " + account.getEmailAddress());
                policyManager.clearAccountPolicy(account);
                // Guest accounts get their policy reset too, but only while multi-account is
                // supported.
                if (appConfig.isSupportMultiAccount(factory)) {
                    policyManager.resetPolicyForGuestAccounts();
                }
            }

            // A resync starts all sync. A change to secondary domains alone restarts nothing. Any
            // other trigger, for example resetPolicy alone, restarts only account sync with -1.
            if (hasResyncChanged) {
                SyncEngineEntryPointer syncEngineEntryPointer = syncEngineFactory.create(account);
                syncEngineEntryPointer.startAllSync(-1, false, "onActionResyncAccount");
            } else if (!hasSecondaryDomainsChanged) {
                SyncEngineEntryPointer syncEngineEntryPointer = syncEngineFactory.create(account);
                syncEngineEntryPointer.startAccountSync(-1);
            }

            isChanged = true;
        }

        delegate.requestBrandingIfNeed(context, compliance);
        delegate.activateGlobalDefaultValue(context, compliance);
        delegate.updateEWSConnectivityIfNeed(context, compliance);

        // Licence activation is skipped when the license type is 1.
        if (appConfig.getLicenseType() != 1) {
            delegate.activateLicenceIfNeed(context, account.getEmailAddress(), compliance, false, false);
        }

        // Reacts only when the configured contacts field level differs from the stored one.
        if (appConfig.getUserContactsFieldsLevel() != compliance.getContactsFieldsLevel()) {
            delegate.contactsFieldLevelChanged(context);
        }
    }

    /**
     * Returns true when some stored account email equals the configured email, or the master email
     * if the config has none. The comparison is exact, through TextUtils.equals. An empty account
     * list returns false at once.
     */
    private boolean hasRestrictionAccount(Context context, AppConfig restriction) {

        List<String> accounts = accountRepository.getAccountEmails();
        if (accounts.isEmpty()) {
            return false;
        }
        String accountEmailAddress = restriction.getEmailAddress();
        if (TextUtils.isEmpty(accountEmailAddress)) {
            accountEmailAddress = repository.getMasterEmail();
        }

        for (String emailAddress : accounts) {
            if (TextUtils.equals(emailAddress, accountEmailAddress)) {
                return true;
            }
        }
        return false;
    }

}
