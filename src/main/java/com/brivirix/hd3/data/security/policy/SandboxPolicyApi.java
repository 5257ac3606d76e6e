/*
 * PolicyApi implementation that checks server security policies against the passcode settings
 * stored in PolicyPreference. getInactiveReasons compares a PolicyEntity with the stored
 * PolicyProperty and returns OR-ed INACTIVE_ flags. setActivePolicies copies a policy's limits
 * into the preferences. The two wipe methods pass through to SecurityPolicyManager. It always
 * reports an active admin and a sandbox policy, and expirePassword, startNewPassword and
 * startEncryption do nothing.
 */
package com.brivirix.hd3.data.security.policy;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.model.PolicyProxy;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.SecurityPolicyManager;
import com.brivirix.hd3.domain.model.PasswordType;
import com.brivirix.hd3.domain.model.PolicyProperty;
import com.brivirix.hd3.domain.platform.cypher.IPasswordManager;
import com.brivirix.hd3.domain.preference.PolicyPreference;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.PolicyRepository;

public class SandboxPolicyApi extends PolicyApi {
    private static final String TAG = "SandboxPolicyApi";
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAYS_TO_MSEC = 24 * 60 * 60 * 1000L;
    private final EnvironmentManager mEnvironmentManager;
    private final PolicyPreference mPolicyPreference;
    private final DomainFactory mFactory;
    private final SecurityPolicyManager mPolicyManager;
    private final PolicyRepository mPolicyRepository;

    public SandboxPolicyApi(DomainFactory domainFactory, SecurityPolicyManager policyManager) {
        mFactory = domainFactory;
        mPolicyRepository = mFactory.getPolicyRepository();
        // The preference object is taken once and kept, but the password manager is fetched from
        // the repository again on each getInactiveReasons call.
        mPolicyPreference = mPolicyRepository.getPolicyPreference();
        mEnvironmentManager = domainFactory.getEnvManager();
        mPolicyManager = policyManager;
    }

    public boolean hasConsumerEmail() {
        final AccountRepository accountRepo = mFactory.getAccountRepository();
        return accountRepo.hasConsumerEmail();
    }

    @Override
    public boolean isActiveAdmin() {
        return true;
    }

    @Override
    public int getInactiveReasons(PolicyEntity policy) {
        // The NO_POLICY sentinel is compared by identity and returns 0 at once, so even the
        // consumer-email check is skipped.
        if (policy == PolicyProxy.NO_POLICY) {
            return 0;
        }

        int reasons = 0;
        final PolicyProperty property = mPolicyPreference.getDevicePolicy();

        // Passcode rules apply only when the environment does not bypass the app passcode and the
        // policy's password mode is above 0. Each failing rule ORs in its flag, so several
        // failures still set the same bit once.
        if (!mEnvironmentManager.isBypassAppPasscode() && policy.getPasswordMode() > 0) {
            // A policy minimum of 0 turns this check off; for example, a minimum of 6 against a
            // stored length of 4 sets NEED_PASSWORD.
            if (policy.getPasswordMinLength() > 0 && property.getLen() < policy.getPasswordMinLength()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            // The stored settings are mapped to a PasswordType, and levels are compared
            // numerically with the quality the policy requires.
            final PasswordType deviceQuality = convertDeviceQuality(property);
            if (deviceQuality.getLevel() < policy.getDPManagerPasswordQuality().getLevel()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            if (!property.getUse()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            final IPasswordManager passwordManager = mPolicyRepository.getPasswordManager();
            if (passwordManager.isEmptyPassword()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            // Types are compared as numbers, so any stored type below the policy's mode fails.
            if (property.getType() < policy.getPasswordMode()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            // If password is complex, check the complex attribute.
            if (property.getType() == 2 && property.getComplex() < policy.getPasswordComplexChars()) {
                reasons |= INACTIVE_NEED_PASSWORD;
            }

            // If not alow simple device password, check it.
            if (policy.getDontAllowSimpleDevicePassword()) {
                if (property.isSimple()) {
                    reasons |= INACTIVE_NEED_PASSWORD;
                }
            }

            // If force simple device password
            if (property.getUseSimpleMode()) {
                // In simple mode, a policy minimum length above 4 sets NEED_PASSWORD; for example,
                // a minimum of 6 sets it and a minimum of 4 does not.
                if (policy.getPasswordMinLength() > 4) {
                    reasons |= INACTIVE_NEED_PASSWORD;
                }
            }

            // A lock time longer than the policy allows, and too short a history, set
            // NEED_CONFIGURATION rather than NEED_PASSWORD.
            if (policy.getMaxScreenLockTime() > 0) {
                if (property.getLocktime() > policy.getMaxScreenLockTime()) {
                    reasons |= INACTIVE_NEED_CONFIGURATION;
                }
            }

            if (policy.getPasswordExpirationDays() > 0) {
                // When comparePasswordSetTime returns true for the policy's expiration days, both
                // NEED_PASSWORD and PASSWORD_EXPIRED are set.
                if (mPolicyPreference.comparePasswordSetTime(policy.getPasswordExpirationDays())) {
                    reasons |= INACTIVE_NEED_PASSWORD;
                    reasons |= INACTIVE_PASSWORD_EXPIRED;
                }
            }

            if (policy.getPasswordHistory() > 0) {
                if (property.getHistory() < policy.getPasswordHistory()) {
                    reasons |= INACTIVE_NEED_CONFIGURATION;
                }
            }
        }

        if (policy.getRequireEncryption()) {
            // Storage encryption is not enabled automatically.
        }

        // This check runs even when the passcode checks above were bypassed or the password mode
        // is 0.
        if (policy.getDontAllowConsumerEmail() && hasConsumerEmail()) {
            reasons |= INACTIVE_CONSUMER_EMAIL;
        }

        return reasons;
    }

    /**
     * Maps stored type codes to levels: 1 gives Simple; 2 gives StrongAlphaNumeric when the
     * complex count is 0 and StrongComplex otherwise; 3, any other code, or an unused passcode
     * gives Unspecific.
     */
    private PasswordType convertDeviceQuality(final PolicyProperty property) {
        if (!property.getUse()) {
            return PasswordType.Unspecific;
        }

        switch (property.getType()) {
            case 1:
                return PasswordType.Simple;
            case 2:
                if (property.getComplex() == 0) {
                    return PasswordType.StrongAlphaNumeric;
                }
                return PasswordType.StrongComplex;
            case 3:
                return PasswordType.Unspecific;
        }

        return PasswordType.Unspecific;
    }

    @Override
    public void setActivePolicies(final PolicyEntity policy) {
        // A null policy changes nothing, while NO_POLICY resets the preferences to their defaults.
        if (policy == null) {
            return;
        }

        if (policy == PolicyProxy.NO_POLICY) {
            mPolicyPreference.setDefaultPolicy();
        } else {
            boolean update = false;
            // Any nonzero mode turns the passcode on. A mode above 1 also marks simple passcodes
            // to be turned off at the end.
            if (policy.getPasswordMode() != 0) {
                mPolicyPreference.setPasswordUse(true);
                if (policy.getPasswordMode() > 1) {
                    update = true;
                }
            }

            if (policy.getMaxScreenLockTime() > 0) {
                // The stored lock time can only shrink to the policy's value; a larger policy
                // value leaves it unchanged.
                if (policy.getMaxScreenLockTime() < mPolicyPreference.getMaxDeviceLockTime()) {
                    mPolicyPreference.setMaxDeviceLockTime(policy.getMaxScreenLockTime());
                }
            }

            final int maxFails = policy.getPasswordMaxFails();
            // storedMaxFails keeps values in 4..16 and otherwise uses 10, and the fail count
            // resets when it reaches the smaller of the raw and kept limits. For example, maxFails
            // 20 gives min(20, 10) = 10, while maxFails 0 gives min 0, so any count is reset.
            final int storedMaxFails = (maxFails >= 4 && maxFails <= 16) ? maxFails : 10;
            if (mPolicyPreference.getPasswordFail() >= Math.min(maxFails, storedMaxFails)) {
                mPolicyPreference.setPasswordFail(0);
            }

            if (policy.getPasswordMaxFails() != 0) {
                // Any nonzero max-fails value, even one outside 4..16, turns on local wipe.
                mPolicyPreference.setLocalDeviceWipe(true);
            }

            // A minimum length above 4 also forces simple mode off.
            if (policy.getPasswordMinLength() > 4) {
                update = true;
            }

            // Same 4..16 range and fallback of 10 as storedMaxFails above.
            if (policy.getPasswordMaxFails() >= 4 && policy.getPasswordMaxFails() <= 16) {
                mPolicyPreference.setPassMaxFail(policy.getPasswordMaxFails());
            } else {
                // When not specified or out of range, set to 10 times.
                mPolicyPreference.setPassMaxFail(10);
            }

            // History and expiration days are copied as given, including 0.
            mPolicyPreference.setPasswordHistory(policy.getPasswordHistory());
            mPolicyPreference.setPasswordExpiration(policy.getPasswordExpirationDays());

            if (update) {
                mPolicyPreference.setUsePasswordSimple(false);
            }
        }
    }

    @Override
    public void remoteWipe() {
        LogTimber.tag(TAG).i("Remote Wipe!!");
        mPolicyManager.remoteWipeLocal("Remote Wipe!!");
    }

    public boolean isStorageEncryption() {
        throw NPDebug.notImplmented();
    }

    @Override
    public boolean isPasswordExpiration() {
        PolicyProperty property = mPolicyPreference.getDevicePolicy();
        // Uses the expire time stored in the preferences, not a policy's expiration days.
        return mPolicyPreference.comparePasswordSetTime(property.getExpiretime());
    }

    @Override
    public void expirePassword() {
    }

    @Override
    public void startNewPassword() {
    }

    @Override
    public void startEncryption() {
    }

    @Override
    public boolean isSandboxPolicy() {
        return true;
    }

    @Override
    public void accountOnlyRemoteWipe(long accountId) {
        LogTimber.tag(TAG).i("Account Only Remote Wipe!! [%d]", accountId);
        // Calls removeAccount for this one account id, instead of remoteWipeLocal.
        mPolicyManager.removeAccount(accountId, "Account Only Remote Wipe");
    }
}
