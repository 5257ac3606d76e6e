/*
 * Declares storage and refresh of compliance policies per email address, plus a global and a guest
 * policy and a stored master email.
 */
package com.brivirix.hd3.domain.repository

import android.accounts.Account

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.restriction.NxCompliance
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance

interface ComplianceRepository {
    fun restoreCompliance(savedAccount: AccountEntity): NxCompliance?
    fun restoreGlobalCompliance(): NxGlobalCompliance?
    fun restoreCompliance(emailAddress: String?): NxCompliance?
    fun restoreGuestCompliance(): NxCompliance?
    fun createCompliance(): NxCompliance
    fun createGuestCompliance(compliance: NxCompliance?): NxCompliance?
    fun doCompliance(emailAddress: String?, serverHost: String?, force: Boolean): NxCompliance?
    fun removeCompliance(emailAddress: String?)
    fun clearMasterEmail()
    fun getMasterEmail(): String?
    fun setMasterEmail(emailAddress: String?)
    /**
     * Filters the auth set against the compliance, which may be null.
     */
    fun filterComplianceMailboxes(mailboxAuthsToSync: Set<String>, compliance: NxCompliance?): Set<String>
    /**
     * Builds the auth set for a system account, where the account entity may be null.
     */
    fun getAuthsToSyncWithCompliance(systemAccount: Account, entity: AccountEntity?): Set<String>
}
