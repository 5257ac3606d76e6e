/*
 * Lets provider-backed sync repositories share one constructor, so subclasses reach the factory,
 * contact provider and sync state through protected properties. ItemOperationsImpl ties an account
 * and provider to two lambdas, one writing a server response, which may be null, into
 * ContentValues and one turning a CommonSyncEntity into ContentValues, and tags them with an
 * OperationType.
 */
package com.brivirix.hd3.domain.repository

import android.content.ContentValues

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.model.ResponseResultItem

/**
 * Holds what a provider-backed sync repository shares: the factory, the provider it reads and
 * writes through, and the sync state.
 */
abstract class BaseSyncRelatedRepository(
    protected val factory: DomainFactory,
    protected val contactProvider: ContactProviderHelper,
    protected val syncStateRepository: SyncStateRepository
) {
    /**
     * Contacts is the only kind declared.
     */
    enum class OperationType {
        Contacts
    }

    /**
     * The item operations of one account: how a server response's etag is written into the values,
     * and how an item becomes the values stored through the provider.
     */
    class ItemOperationsImpl(
        val account: AccountEntity,
        val provider: ContactProviderHelper,
        val updateEtag: (ContentValues, ResponseResultItem?) -> Unit,
        val toContentValue: (CommonSyncEntity) -> ContentValues,
        val operationType: OperationType,
        val factory: DomainFactory
    ) : ItemOperations
}
