/*
 * Stores policies by id and combines all stored ones into one aggregate, which may be null.
 * setupCompliancePolicy folds compliance settings into a policy and returns a Boolean the caller
 * must check.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.platform.cypher.IPasswordManager
import com.brivirix.hd3.domain.preference.PolicyPreference
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance

/**
 * The stored security policies that servers and compliance settings impose, and the device
 * password that they require.
 */
interface PolicyRepository {
    fun insert(policy: PolicyEntity): Long
    /**
     * May return null; the Proxy variant below declares a non-null PolicyEntity for the same id.
     */
    fun restorePolicyWithId(policyId: Long): PolicyEntity?
    fun restorePolicyWithIdProxy(policyId: Long): PolicyEntity
    fun deletePolicyById(policyId: Long)
    fun computeAggregatePolicy(): PolicyEntity?
    fun findPasswordExpirePolicyKeys(): List<Long>
    fun setupCompliancePolicy(policy: PolicyEntity, compliance: NxGlobalCompliance?): Boolean
    fun getPolicyPreference(): PolicyPreference
    fun getPasswordManager(): IPasswordManager
    fun clearData()
}
