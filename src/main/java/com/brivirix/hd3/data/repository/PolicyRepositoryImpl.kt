/*
 * Stores security policies as rows of the Policy table through policyQueries and derives one
 * combined policy from all rows. Reads map rows with policyMapper, and writes convert domain
 * entities with toEntity. The app lock's preference and password manager are both built on first
 * use from the same nfmCypher. The password manager wraps the very preference instance that
 * getPolicyPreference returns and clearData clears, so all three see one set of values.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.data.model.mapper.policyMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.data.security.password.PasswordPinBasedManager
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.PolicyEntity
import com.brivirix.hd3.domain.platform.cypher.IPasswordManager
import com.brivirix.hd3.domain.preference.PolicyPreference
import com.brivirix.hd3.domain.repository.PolicyRepository
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance

/**
 * The security policies stored in the Policy table, one per account that has one, and the app
 * lock's settings that they set.
 */
internal class PolicyRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val domainFactory: DomainFactory
) : PolicyRepository {

    /**
     * Created on first access rather than at construction. This one instance is shared by the
     * password manager, getPolicyPreference and clearData.
     */
    private val preference: PolicyPreference by lazy { PolicyPreference.create(context, domainFactory.nfmCypher) }

    /**
     * Reading this also forces preference to be created, since the manager is built over it.
     */
    private val passwords: IPasswordManager by lazy {
        PasswordPinBasedManager(preference, domainFactory.nfmCypher, domainFactory.fileManager)
    }

    override fun insert(policy: PolicyEntity): Long {
        val queries = database.policyQueries
        // The insert and the read of the last row id run in one transaction, so no other write
        // comes between them and the id returned is the new row's.
        return queries.transactionWithResult {
            queries.insert(policy.toEntity())
            queries.selectLastInsertedRowId().executeAsOne()
        }
    }

    /**
     * Null when no row has that id.
     */
    override fun restorePolicyWithId(policyId: Long): PolicyEntity? =
        database.policyQueries.restorePolicyWithId(policyId, ::policyMapper).executeAsOneOrNull()

    /** A missing policy reads as a policy with no restrictions. */
    override fun restorePolicyWithIdProxy(policyId: Long): PolicyEntity =
        restorePolicyWithId(policyId) ?: PolicyProxy()

    override fun deletePolicyById(policyId: Long) {
        database.policyQueries.deleteById(policyId)
    }

    /**
     * The strictest of the stored policies: the highest password mode, length, history and
     * complexity, the shortest non-zero failure count, lock time and expiry, and any requirement
     * one of them sets. [PolicyProxy.NO_POLICY] when none is stored.
     */
    override fun computeAggregatePolicy(): PolicyEntity {
        // Every stored policy is read; the result depends on all of them at once.
        val policies = database.policyQueries.selectPolicies(::policyMapper).executeAsList()
        // Returning here keeps the maxOf calls below off an empty list, where they would throw.
        if (policies.isEmpty()) return PolicyProxy.NO_POLICY

        // Zero means no limit, so zeros are ignored. Fail counts 5, 0 and 3 give 3; only zeros, or
        // no values, give 0.
        fun minNonZero(values: List<Int>): Int = values.filter { it > 0 }.minOrNull() ?: 0
        val aggregate = PolicyProxy()
        aggregate.passwordMode = policies.maxOf { it.passwordMode }
        // The password settings are combined only when some policy asks for a password. Otherwise
        // they stay as a fresh PolicyProxy sets them.
        if (aggregate.passwordMode > 0) {
            aggregate.passwordMinLength = policies.maxOf { it.passwordMinLength }
            aggregate.passwordHistory = policies.maxOf { it.passwordHistory }
            aggregate.passwordComplexChars = policies.maxOf { it.passwordComplexChars }
            aggregate.passwordMaxFails = minNonZero(policies.map { it.passwordMaxFails })
            aggregate.passwordExpirationDays = minNonZero(policies.map { it.passwordExpirationDays })
        }
        // Combined whatever the password mode: lock times 300, 0 and 600 give 300.
        aggregate.maxScreenLockTime = minNonZero(policies.map { it.maxScreenLockTime })
        // A requirement set by any one policy is set in the aggregate.
        aggregate.requireRemoteWipe = policies.any { it.requireRemoteWipe }
        aggregate.requireEncryption = policies.any { it.requireEncryption }
        aggregate.requireEncryptionExternal = policies.any { it.requireEncryptionExternal }
        aggregate.requireManualSyncWhenRoaming = policies.any { it.requireManualSyncWhenRoaming }
        aggregate.dontAllowCamera = policies.any { it.dontAllowCamera }
        return aggregate
    }

    override fun findPasswordExpirePolicyKeys(): List<Long> =
        database.policyQueries.findPasswordExpirePolicyKeys().executeAsList()

    /** Without a global compliance nothing changes. */
    override fun setupCompliancePolicy(policy: PolicyEntity, compliance: NxGlobalCompliance?): Boolean =
        compliance != null && policy.setupCompliancePolicy(compliance)

    override fun getPolicyPreference(): PolicyPreference = preference

    override fun getPasswordManager(): IPasswordManager = passwords

    /** Drops every stored policy and the app lock's settings. */
    override fun clearData() {
        val queries = database.policyQueries
        // Each row is deleted by its id inside one transaction, so the deletes apply together. The
        // preference is cleared only after that transaction, outside it.
        queries.transaction {
            queries.selectPolicies(::policyMapper).executeAsList().forEach { queries.deleteById(it.id) }
        }
        preference.clear()
    }
}
