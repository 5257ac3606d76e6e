/*
 * Keeps per-account security policies and the aggregate policy built from them, serving as both
 * SecurityPolicyManager and SecurityHoldRepository. Policies are stored through PolicyRepository
 * and linked to accounts by policyKey. When an account's policy or the set of accounts changes,
 * policiesUpdated drops the cached aggregate, recomputes it and pushes it to PolicyApi.
 * PolicyApi's inactive-reason result decides whether a policy is enforced; a nonzero result puts
 * the account on security hold and may post a notification. The removal paths delete data,
 * recompute the aggregate and then call killEngine.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.text.TextUtils
import com.google.android.mail.common.base.Strings
import com.google.common.annotations.VisibleForTesting
import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.interactor.account.LocalRemoteWipeInteractor
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.data.security.SecurityBlockApp
import com.brivirix.hd3.data.security.policy.PolicyApi
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.manager.AppNotificationManager
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.SecurityPolicyManager
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.PolicyRepository
import com.brivirix.hd3.domain.repository.SecurityHoldRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import com.brivirix.hd3.domain.restriction.AppConfig

/**
 * Implements both interfaces so that SecurityBlockApp and PolicyApi can be handed this instance as
 * their callback.
 */
class SecurityPolicyManagerImpl constructor(private val factory: DomainFactory) : SecurityPolicyManager, SecurityHoldRepository {

    /**
     * Null means stale: the next getAggregatePolicy call recomputes it from the repository, and
     * clearCachePolicy is the only place that resets it.
     */
    private var cachedAggregatePolicy: PolicyEntity? = null
    /**
     * Each collaborator is fetched from the factory on first access, not at construction.
     */
    private val jobWorkerManager: JobWorkerManager by lazy { factory.jobWorkerManager }
    private val entryPointerFactory: SyncEngineEntryPointFactory by lazy { factory.syncEngineEntryPointFactory }
    private val accountRepository: AccountRepository by lazy { factory.accountRepository }
    /**
     * Created eagerly in practice, because init calls clearCachePolicy, which calls resetCache on
     * it.
     */
    private val securityBlockApp: SecurityBlockApp by lazy { SecurityBlockApp(this) }
    private val policyRepository: PolicyRepository by lazy { factory.policyRepository }
    private val notificationManager: AppNotificationManager by lazy { factory.notificationManager }
    private val syncStateRepository: SyncStateRepository by lazy { factory.syncStateRepository }
    private val attachmentRepository: AttachmentRepository by lazy { factory.attachmentRepository }
    private val nfalManager: NFALManager by lazy { factory.nfalManager }

    private val policyApi: PolicyApi by lazy {
        PolicyApi.getInstance(factory, this)
    }

    init {
        clearCachePolicy()
    }

    /**
     * A null policy makes setAccountPolicy delete the stored row and write policyKey 0 and a null
     * security key.
     */
    override fun clearAccountPolicy(account: AccountEntity) {
        setAccountPolicy(account, null, null)
    }

    /**
     * Replaces rather than edits. Any existing row is deleted first, the new policy is normalized
     * and inserted, and its new key is stored on the account together with securityKey. The
     * aggregate is not recomputed here, so callers must follow with policiesUpdated.
     */
    override fun setAccountPolicy(account: AccountEntity, policy: PolicyEntity?, securityKey: String?) {
        if (account.policyKey > 0L) {
            policyRepository.deletePolicyById(account.policyKey)
        }
        if (policy != null) {
            policy.normalize()
            val policyKey = policyRepository.insert(policy)
            accountRepository.updateSecurityPolicy(securityKey, policyKey, account.id)
        } else {
            accountRepository.updateSecurityPolicy(null, 0L, account.id)
        }
    }

    /**
     * Applies only the passcode part of the app config. passwordEnable -1 leaves everything
     * untouched and returns false, 1 sets the passcode rules and 0 clears them. Returns whether
     * the account was put on hold.
     */
    override fun setAccountPasscodePolicy(account: AccountEntity,
                                          appConfig: AppConfig): Boolean {
        var setHold = false

        if (!account.isActiveSync) {
            return setHold
        }

        if (appConfig.passwordEnable == -1) {
            return setHold
        }

        val policy: PolicyEntity
        var oldPolicy: PolicyEntity? = null

        if (account.policyKey > 0) {
            policy = policyRepository.restorePolicyWithId(account.policyKey) ?: PolicyProxy()
            // Read a second time so there is a stored copy to compare with the edited policy
            // below.
            oldPolicy = policyRepository.restorePolicyWithId(account.policyKey)
        } else {
            policy = PolicyProxy()
        }

        if (appConfig.passwordEnable == 1) {
            policy.setPasscodePolicy(appConfig)
        } else if (appConfig.passwordEnable == 0) {
            policy.clearPasscodePolicy()
        }
        // Stored policies were normalized on insert, so normalizing here keeps the equality check
        // consistent.
        policy.normalize()

        val policyChanged = oldPolicy == null || oldPolicy != policy

        if (policyChanged) {
            setAccountPolicy(account, policy, account.securitySyncKey)
            policiesUpdated()
        }

        // The hold flag is written in both directions, so an active policy clears a hold left from
        // an earlier call.
        if (!isActive(policy)) {
            setHold = true
        }

        // Set or clear the security hold state of the account
        setAccountHoldFlag(account, setHold)

        return setHold
    }

    /**
     * Entry point for a policy delivered for an account id. It returns without changes when the
     * account is missing or is not ActiveSync.
     */
    override fun setAccountPolicy(accountId: Long, policy: PolicyEntity?,
                                  securityKey: String?) {
        val account = accountRepository.getAccount(accountId)
                ?: return

        // Policies apply only to ActiveSync accounts
        if (!account.isActiveSync) {
            return
        }

        // Read the existing policy for this account
        var oldPolicy: PolicyEntity? = null
        if (account.policyKey > 0) {
            oldPolicy = policyRepository.restorePolicyWithId(account.policyKey)
        }
        var setHold = false

        // Attachment flags are recomputed only when an old policy exists, a key and a new policy
        // are given, and either attachment field differs.
        if (oldPolicy != null && securityKey != null && policy != null) {
            if (oldPolicy.dontAllowAttachments != policy.dontAllowAttachments || oldPolicy.maxAttachmentSize != policy.maxAttachmentSize) {
                attachmentRepository.attachmentFlagsForNewPolicy(account, policy)
            }
        }

        // Update the account's policy
        val policyChanged = oldPolicy == null || oldPolicy != policy

        // A write is skipped only when both the policy and the security key are unchanged. For
        // example, an equal policy with a new key is still rewritten, so the new key is stored.
        if (!policyChanged && Strings.stringOrNullEquals(securityKey,
                        account.securitySyncKey)) {
            LogTimber.v("setAccountPolicy; policy unchanged")
        } else {
            setAccountPolicy(account, policy, securityKey)
            // Recompute and apply the aggregate policy across accounts
            policiesUpdated()
        }

        // With a null policy, setHold stays false and any existing hold is cleared at the end.
        if (policy != null) {
            if (policy.protocolPoliciesUnsupported != null) {
                // At this point, there's nothing we can do to force the requirements; the account
                // is blocked
                LogTimber.v("Notify policies for " + account.displayName + " not supported.")
                // An unsupported policy always means a hold, an "unsupported" notification and
                // deletion of the account's data.
                setHold = true
                notificationManager.showSecurityUnsupportedNotification(account)

                accountRepository.deleteAccountData(accountId)

            } else if (isActive(policy)) {
                // See whether we need to send notification
                if (policyChanged) {
                    LogTimber.v("Notify policies for " + account.displayName +
                            " changed.")

                    // Notify only if the account is not already on security hold
                    if (account.flags and 0x10 == 0) {
                        notificationManager.showSecurityChangedNotification(account)
                    }
                } else {
                    LogTimber.v("Policy is active and unchanged; do not notify.")
                }
            } else {
                setHold = true
                LogTimber.v("Notify policies for " + account.displayName +
                        " are not being enforced.")
                // There's a security hold on this account; show the "needs attention" notification
                if (account.flags and 0x10 == 0) {
                    notificationManager.showSecurityNeededNotification(account)
                }
            }

        }

        // Set or clear the security hold state of the account
        setAccountHoldFlag(account, setHold)
    }

    /**
     * Clears the hold on every account and, if the app is currently blocked, resets the block
     * cache.
     */
    fun clearSecurityHoldOnAllAccounts() {

        LogTimber.tag(TAG)
                .i("try to clear security hold flag...")

        accountRepository.clearSecurityHoldOnAllAccounts()

        if (securityBlockApp.isBlockApp) {
            securityBlockApp.resetCache()
        }
    }

    /**
     * Shares the instance lock with policiesUpdated, so a recompute cannot interleave with a read.
     * If computeAggregatePolicy returns null, the next call tries again.
     */
    @Synchronized
    fun getAggregatePolicy(): PolicyEntity? {
        if (cachedAggregatePolicy == null) {
            cachedAggregatePolicy = policyRepository.computeAggregatePolicy()
        }
        return cachedAggregatePolicy
    }

    /**
     * Order matters: the cache must be cleared before getAggregatePolicy, or the stale aggregate
     * would be pushed to PolicyApi. This also resets the block-app cache.
     */
    @Synchronized
    fun policiesUpdated() {

        clearCachePolicy()

        val aggregatePolicy = getAggregatePolicy()

        policyApi.setActivePolicies(aggregatePolicy)
    }

    private fun clearCachePolicy() {

        cachedAggregatePolicy = null

        securityBlockApp.resetCache()
    }

    /**
     * Block state lives in SecurityBlockApp; these members only delegate to it.
     */
    val isBlockApp: Boolean
        get() = securityBlockApp.isBlockApp

    fun setBlockFlag(block: Boolean, reason: String?) {
        securityBlockApp.setBlockApp(block, reason)
    }

    override fun reducePolicies() {
        policiesUpdated()
    }

    override fun isActive(policy: PolicyEntity): Boolean {
        return getInactiveReasons(policy) == 0
    }

    /**
     * A null argument falls back to the aggregate policy. The NO_POLICY sentinel is matched by
     * identity and reports 0, meaning active, without asking PolicyApi. Any other policy gets
     * PolicyApi's value, which isActive compares with 0.
     */
    fun getInactiveReasons(policy: PolicyEntity?): Int {
        var policy = policy
        val reasons = 0

        policy = policy ?: getAggregatePolicy()

        if (policy === PolicyProxy.NO_POLICY) return reasons

        return policyApi.getInactiveReasons(policy)
    }

    /**
     * Unlike the AccountEntity overload, this one also shows the "security needed" notification
     * when it sets a hold. A missing account is ignored.
     */
    fun setAccountHoldFlag(accountId: Long, newState: Boolean) {
        val account = accountRepository.getAccount(accountId)

        if (account != null) {
            setAccountHoldFlag(account, newState)
            if (newState) {
                // Put up a notification
                notificationManager.showSecurityNeededNotification(account)
            }
        }
    }

    override fun setAccountHoldFlag(account: AccountEntity, newState: Boolean) {
        // The current flags are passed so the repository can derive the new flags from them.
        accountRepository.updateSecurityHold(account.id, account.flags, newState)
    }

    /**
     * Forces a hold on an account that has a stored policy. The notification type depends on
     * whether the policy lists unsupported protocol policies.
     */
    fun policiesRequired(accountId: Long) {
        val account = accountRepository.getAccount(accountId)
                ?: return
        if (account.policyKey == 0L) return // this account has no policies set

        val policies = policyRepository.restorePolicyWithId(account.policyKey)
                ?: return

        // Mark the account as "on hold".
        setAccountHoldFlag(account, true)

        // Put up a notification
        if (policies.protocolPoliciesUnsupported == null) {
            notificationManager.showSecurityNeededNotification(account)
        } else {
            notificationManager.showSecurityUnsupportedNotification(account)
        }
    }

    /**
     * Starts a folder refresh through a sync entry point created for the account.
     */
    private fun syncAccount(account: AccountEntity) {
        val pointer = entryPointerFactory.create(account)

        pointer.startFolderRefresh()
    }

    fun clearNotification() {
        notificationManager.cancelSecurityNeededNotification()
    }

    override fun remoteWipe() {
        policyApi.remoteWipe()
    }

    /**
     * reason must be non-null; `!!` throws NullPointerException otherwise. The interactor is run
     * through its invoke operator.
     */
    override fun remoteWipeLocal(reason: String?) {
        val interator = LocalRemoteWipeInteractor(factory)
        interator(reason!!)
    }

    /**
     * Clears stored policies of guest accounts without calling policiesUpdated, so the cached
     * aggregate is not recomputed here.
     */
    override fun resetPolicyForGuestAccounts() {
        val accountIds = accountRepository.guestAccountIds

        for (accountId in accountIds) {
            val account = accountRepository.getAccount(accountId)

            if (account != null) {
                setAccountPolicy(account, null, null)
            }
        }
    }

    /**
     * Deletes all guest accounts, recomputes the aggregate and stops the engine. Returns true on
     * every path.
     */
    override fun deleteNoComplianceAccounts(reason: String?): Boolean {
        val accounts = accountRepository.guestAccountIds

        accountRepository.deleteAccounts(accounts)

        policiesUpdated()

        // Notify sync service that an account was deleted
        jobWorkerManager.killEngine()

        LogTimber.tag("Remove")
                .i("deleteNoComplianceAccounts reason:%s", reason)
        return true
    }

    override fun accountOnlyRemoteWipe(accountId: Long) {
        policyApi.accountOnlyRemoteWipe(accountId)
    }

    val isActiveAdmin: Boolean
        get() = policyApi.isActiveAdmin

    fun deleteSecuredAccounts() {
        val accounts = accountRepository.securedAccountIdAndFlags
        val accountIds = Lists.newArrayList<Long>()
        // Only the id component of each (id, flags) pair is used.
        for ((first) in accounts) {
            val accountId = first
            accountIds.add(accountId)
        }
        accountRepository.deleteAccounts(accountIds)

        policiesUpdated()

        // Notify sync service that an account was deleted
        jobWorkerManager.killEngine()

        LogTimber.tag("Remove")
                .i("deleteSecuredAccounts!!")
    }

    @VisibleForTesting
    fun wipeExpiredAccounts(context: Context?): Boolean {
        var result = false

        val policyKeys = policyRepository.findPasswordExpirePolicyKeys()
        for (policyKey in policyKeys) {
            // Policy keys arrive in a narrower type and are widened to Long for the lookup.
            val account = accountRepository.getAccountIdWithPolicyKey(policyKey.toLong()) ?: continue

            val accountId = account.id
            if (account.flags and 0x10 != 0 ||
                    TextUtils.isEmpty(account.syncKey)) {
                continue
            }

            result = true

            setAccountHoldFlag(account, true)
            accountRepository.deleteAccountData(accountId)

            LogTimber.tag("Remove")
                    .i("wipeExpiredAccounts!! account=[%d, %s]", account.id, account.emailAddress)
        }

        if (result) {
            policiesUpdated()

            jobWorkerManager.killEngine()
        }

        return result
    }

    /**
     * Unlike policiesUpdated, this pushes the cached aggregate without clearing it first, so it
     * may re-push a stale value.
     */
    fun setActivePolicies() {
        val aggregatePolicy = getAggregatePolicy()
        policyApi.setActivePolicies(aggregatePolicy)
    }

    /**
     * Clears sync state, deletes every account, recomputes the now-empty aggregate and stops the
     * engine, then clears workspace and device-activation data.
     */
    override fun removeAllAccount(reason: String?) {
        syncStateRepository.clearData()

        val accountIds = accountRepository.accountIds

        accountRepository.deleteAccounts(accountIds)

        policiesUpdated()

        jobWorkerManager.killEngine()

        nfalManager.workspaceRepository.clearData()
        nfalManager.deviceActivateManager.clearData()

        LogTimber.tag("Remove")
                .i("removeAllAccount!! reason - %s", reason)
    }

    /**
     * Files are removed before the database row, so the lookups still have their account id. The
     * aggregate is then recomputed without this account's policy.
     */
    override fun removeAccount(accountId: Long, reason: String?) {
        attachmentRepository.deleteAllAccountAttachmentFiles(accountId)
        attachmentRepository.deleteAllCachedAttachmentFiles(accountId)
        attachmentRepository.deleteOldAllSignatureFiles(accountId)

        // db delete
        accountRepository.deleteAccount(accountId)

        policiesUpdated()

        jobWorkerManager.killEngine()

        LogTimber.tag("Remove")
                .i("removeAccount [%d] !! reason - %s", accountId, reason)
    }

    /**
     * Returns the first account with a policy that has bit 0x20 set and bit 0x10 clear, or -1 if
     * there is none. Example: flags 0x20 is returned, while 0x30 is skipped.
     */
    override fun getAccountIdUpdateSecurityHold(): Long {
        val accounts = accountRepository.accounts
        for (account in accounts) {
            val id = account.id
            val flags = account.flags
            val policyKey = account.policyKey

            if (policyKey <= 0) {
                continue
            }

            // Not on security hold, but flagged for a security hold update
            if (flags and 0x10 == 0 &&
                    flags and 0x20 != 0) {
                return id
            }
        }
        return -1L
    }

    /**
     * ORs 0x20 into each secured account's flags, for example 0x01 becomes 0x21, so
     * getAccountIdUpdateSecurityHold can later find them.
     */
    override fun setSecurityHoldAllAccount(block: Boolean) {
        val accounts = accountRepository.securedAccountIdAndFlags
        for (accountIdPair in accounts) {
            val accountId = accountIdPair.first
            val flags = accountIdPair.second.toInt() or 0x20
            accountRepository.updateFlags(flags, accountId)
        }

        policiesUpdated()

        jobWorkerManager.killEngine()

        LogTimber.tag("securityHold")
                .i("setSecurityHoldAllAccount!!")
    }

    /**
     * The reasons are distinct bits, so several can be combined in one value; for example, needing
     * a password and encryption gives 4 | 8 = 12.
     */
    companion object {
        private const val TAG = "Email/SecurityPolicy"

        /** No policies are active; the user will need to activate any  */
        const val INACTIVE_NEED_ACTIVATION = 1 shl 0

        /** The user-defined password doesn't meet complexity requirements  */
        const val INACTIVE_NEED_CONFIGURATION = 1 shl 1

        /** No user-defined password has been set  */
        const val INACTIVE_NEED_PASSWORD = 1 shl 2

        /** The device requires encryption, but is not encrypted  */
        const val INACTIVE_NEED_ENCRYPTION = 1 shl 3

        /** The account requires policies the protocol doesn't support  */
        const val INACTIVE_PROTOCOL_POLICIES = 1 shl 4

        /** The account is a consumer email account  */
        const val INACTIVE_CONSUMER_EMAIL = 1 shl 5
    }
}
