/*
 * Shared contract and constants for applying security policies. It defines the bit flags returned
 * by getInactiveReasons, the encryption status values, the request codes, and the result codes
 * returned by the password managers' comparePassword. getInstance lazily creates one process-wide
 * SandboxPolicyApi while holding a lock on the class.
 */
package com.brivirix.hd3.data.security.policy;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.manager.SecurityPolicyManager;

public abstract class PolicyApi {
    /**
     * Each inactive reason is a single bit, so several can be OR-ed into one int; for example,
     * NEED_PASSWORD with PASSWORD_EXPIRED gives 0x0044.
     */
    public static final int INACTIVE_NEED_ACTIVATION = 0x0001;
    public static final int INACTIVE_NEED_CONFIGURATION = 0x0002;
    public static final int INACTIVE_NEED_PASSWORD = 0x0004;
    public static final int INACTIVE_NEED_ENCRYPTION = 0x0008;
    public static final int INACTIVE_PROTOCOL_POLICIES = 0x0010;
    public static final int INACTIVE_CONSUMER_EMAIL = 0x0020;
    public static final int INACTIVE_PASSWORD_EXPIRED = 0x0040;

    public static final int ENCRYPTION_STATUS_INACTIVE = 0;
    public static final int ENCRYPTION_STATUS_ACTIVE = 1;
    public static final int ENCRYPTION_STATUS_ACTIVE_STRONG = 2;

    protected static final int REQUEST_ENABLE = 1;
    protected static final int REQUEST_PASSWORD = 2;
    protected static final int REQUEST_ENCRYPTION = 3;

    /**
     * RESULT_OK_WITH_RECOVERY is returned when the stored passcode could not be decrypted but
     * NFMCypher.validate accepted the input.
     */
    public static int RESULT_OK_WITH_RECOVERY = 2;
    public static int RESULT_OK = 1;
    public static int RESULT_FAILED = 0;

    private static PolicyApi sInstance;

    /**
     * Only the first call's factory and manager are used; later calls return the same instance
     * whatever they pass.
     */
    public static PolicyApi getInstance(DomainFactory domainFactory, SecurityPolicyManager policyManager) {
        synchronized (PolicyApi.class) {
            if (sInstance == null) {
                sInstance = new SandboxPolicyApi(domainFactory, policyManager);
            }
            return sInstance;
        }
    }

    public abstract boolean hasConsumerEmail();

    public abstract boolean isActiveAdmin();

    public abstract int getInactiveReasons(PolicyEntity policy);

    public abstract void setActivePolicies(final PolicyEntity policy);

    public abstract void remoteWipe();

    public abstract boolean isPasswordExpiration();

    public abstract void expirePassword();

    public abstract void startNewPassword();

    public abstract void startEncryption();

    public abstract boolean isSandboxPolicy();

    public abstract void accountOnlyRemoteWipe(long accountId);
}
