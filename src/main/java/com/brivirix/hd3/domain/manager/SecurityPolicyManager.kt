/*
 * Applies and clears security policies per account, sets the passcode policy from AppConfig, holds
 * accounts, and performs remote wipes and account removals. The two setAccountPolicy overloads
 * differ only in taking an AccountEntity or an id, and both accept a null policy and a null key.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.restriction.AppConfig

interface SecurityPolicyManager {
    fun clearAccountPolicy(account: AccountEntity)
    fun setAccountPolicy(account: AccountEntity, policy: PolicyEntity?, securityKey: String?)
    fun setAccountPasscodePolicy(account: AccountEntity, appConfig: AppConfig): Boolean
    fun setAccountPolicy(accountId: Long, policy: PolicyEntity?, securityKey: String?)
    fun reducePolicies()
    fun isActive(policy: PolicyEntity): Boolean
    fun setAccountHoldFlag(account: AccountEntity, newState: Boolean)
    fun remoteWipe()
    /**
     * remoteWipeLocal, deleteNoComplianceAccounts, removeAllAccount and removeAccount all take a
     * nullable reason text.
     */
    fun remoteWipeLocal(reason: String?)
    fun resetPolicyForGuestAccounts()
    fun deleteNoComplianceAccounts(reason: String?): Boolean
    fun accountOnlyRemoteWipe(accountId: Long)
    fun removeAllAccount(reason: String?)
    fun removeAccount(accountId: Long, reason: String?)
    fun getAccountIdUpdateSecurityHold(): Long
    fun setSecurityHoldAllAccount(block: Boolean)
}
