/*
 * Implements the contacts repository that sync code calls to read, write and clear contact data.
 * Most calls reduce a mailbox or account to its id and pass it straight to the contact provider
 * helper. The count of remaining items, the server-id to contact-id lookup, and the change-key
 * update and check go through the database's raw contacts queries instead. isSyncable turns the
 * stored account into an Android Account and asks the sync state repository whether contacts sync
 * automatically. createItemOperations wires contact-specific etag and content-value handling into
 * a shared ItemOperations implementation.
 */
package com.brivirix.hd3.data.repository

import android.accounts.Account
import android.content.ContentValues
import android.provider.ContactsContract

import app.rendavan.desktop.schema.RawContactsQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.entity.toContentValue
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.ResponseResultItem
import com.brivirix.hd3.domain.model.ServerId
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.GmailPhoto
import com.brivirix.hd3.domain.repository.BaseSyncRelatedRepository
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import com.brivirix.hd3.domain.repository.ContactsRepository
import com.brivirix.hd3.domain.repository.ItemOperations
import com.brivirix.hd3.domain.repository.SyncStateRepository

/**
 * The database is used only through contactQueries; contactProvider, syncStateRepository and
 * factory are held by the base repository and reached from here through it.
 */
class ContactsRepositoryImpl(
    val database: RendaVanDatabase,
    contactProvider: ContactProviderHelper,
    syncStateRepository: SyncStateRepository,
    factory: DomainFactory
) : BaseSyncRelatedRepository(factory, contactProvider, syncStateRepository),
    ContactsRepository {
    override fun lookupPerson(address: String): String {
        return address
    }

    /**
     * Each call returns a new ContactProxy, exposed as a ContactEntity.
     */
    override fun createEmptyContact(): ContactEntity {
        return ContactProxy()
    }

    override fun wipeAllOtherData(accountId: Long, emailAddress: String, accountType: String) {
    }

    override fun wipeOtherData(
        accountId: Long,
        mailbox: MailboxEntity,
        emailAddress: String,
        accountType: String,
    ) {
        TODO("Not yet implemented")
    }

    override fun stateEnqueueToItemDelete(
        account: AccountEntity,
        mailbox: MailboxEntity,
        deleteItemServerList: ArrayList<Long>,
    ) {

    }

    override fun stateRunPending(requestSync: Boolean, forceSync: Boolean) {
    }

    override fun contactSettingForDisplayGroup(emailAddress: String, accountType: String) {
    }

    /**
     * Provider lookups are scoped by mailbox id, so contacts with the same server id in another
     * mailbox are not matched.
     */
    override fun findLocalContacts(mailboxId: Long): List<LocalContact> {
        return contactProvider.findLocalContacts(mailboxId)
    }

    override fun findContact(mailbox: MailboxEntity, serverId: String): LocalContact? {
        return contactProvider.findLocalContact(mailbox.id, serverId)
    }

    override fun findContactJsonData(
        mailbox: MailboxEntity,
        serverIds: List<String>
    ): Map<String, Pair<String, String>> {
        return contactProvider.findContactJsonData(mailbox.id, serverIds)
    }

    override fun updateGmailPhotoData(downloadItems: List<GmailPhoto>) {
        contactProvider.updateGmailPhotoData(downloadItems)
    }

    override fun cleanUpLocalDeleteItems(mailbox: MailboxEntity) {
        contactProvider.cleanUpLocalDeleteItems(mailbox.id)
    }

    override fun findRequestPhotoData(mailbox: MailboxEntity): List<Pair<Long, String>> {
        return contactProvider.findRequestPhotoData(mailbox.id)
    }

    override fun updateExtraDataByClientId(
        mailbox: MailboxEntity,
        contactId: Long,
        extraData: ContactExtraData
    ) {
        contactProvider.updateExtraDataByClientId(mailbox.id, contactId, extraData.toJson())
    }

    override fun restoreContactWithId(contactId: Long): ContactEntity? {
        return contactProvider.restoreContactWithId(contactId)
    }

    override fun getUpdateItem(mailbox: MailboxEntity, serverId: String): CommonSyncEntity? {
        return contactProvider.getUpdateItem(mailbox.id, serverId)
    }

    /**
     * The Android account type comes from the protocol type and the name from the email address;
     * the result is the automatic-sync flag for the contacts authority on that account.
     */
    override fun isSyncable(account: AccountEntity, kind: Int): Boolean {
        val type =  AccountProtocolType.getType(account.protocolType)
        val amAccount = Account(account.emailAddress, type)
        return syncStateRepository.getSyncAutomatically(amAccount, ContactsContract.AUTHORITY)
    }

    override fun isExistServerId(serverId: String, mailbox: MailboxEntity): Boolean {
        return contactProvider.isExistServerId(serverId, mailbox.id)
    }

    override fun getAddItems(mailbox: MailboxEntity): List<CommonSyncEntity> {
        return contactProvider.getAddItems(mailbox.id)
    }

    override fun getUpdateItems(mailbox: MailboxEntity): List<CommonSyncEntity> {
        return contactProvider.getUpdateItems(mailbox.id)
    }

    override fun getDeleteItems(mailbox: MailboxEntity): List<CommonDeleteItem> {
        return contactProvider.getDeleteItems(mailbox.id)
    }

    override fun getLocalDeleteItem(mailbox: MailboxEntity): List<String> {
        return contactProvider.getLocalDeleteItems(mailbox.id)
    }

    /**
     * This overload clears one mailbox's contacts; the AccountEntity overload below clears every
     * contact tied to the account id.
     */
    override fun wipeData(mailbox: MailboxEntity) {
        contactProvider.deleteByMailboxKey(mailbox.id)
    }

    override fun wipeData(account: AccountEntity) {
        contactProvider.deleteByAccountId(account.id)
    }

    override fun wipeDataByAccountId(accountId: Long) {
        TODO("Not yet implemented")
    }

    override fun wipeDataAndExceptMailbox(accountId: Long, expectMailbox: Long) {
        TODO("Not yet implemented")
    }

    /**
     * The toContentValue lambda casts each entity to ContactEntity, so passing any other
     * CommonSyncEntity throws ClassCastException.
     */
    override fun createItemOperations(account: AccountEntity): ItemOperations {
        return ItemOperationsImpl(
            account, contactProvider,
            updateEtag = { cv: ContentValues, item: ResponseResultItem?  ->
                item?.let {
                    // The etag is put only when the response item is non-null and its etag is
                    // non-empty, so otherwise the content values get no etag key at all.
                    if (!it.etag.isNullOrEmpty()) {
                        cv.put("etag", item.etag)
                    }
                }
                Unit
            },
            toContentValue = { entity: CommonSyncEntity -> (entity as ContactEntity).toContentValue() },
            OperationType.Contacts,
            factory
        )
    }

    /**
     * The getter reads database.rawContactsQueries on every access instead of caching it in a
     * field.
     */
    val contactQueries: RawContactsQueries
        get() = database.rawContactsQueries

    override fun hasMoreItemToSync(mailbox: MailboxEntity): Boolean {
        // executeAsOne expects the count query to return exactly one row; any count above zero,
        // such as 3, yields true.
        val count = contactQueries.getMoreItemsToSyncCount(mailbox.id).executeAsOne()
        if (count > 0) {
            return true
        }
        return false
    }

    override fun commitDeleteIdServerList(
        mailbox: MailboxEntity,
        serverIds: ArrayList<String>
    ): List<Long> {
        // Returns the contact ids whose server ids are in the list within this mailbox; server ids
        // with no matching row add nothing, so the result can be shorter than the input.
        return contactQueries.getContactIdsByServerIds(mailbox.id, serverIds).executeAsList()
    }

    override fun cleanUpMovedItems(mailbox: MailboxEntity): Int {
        return contactProvider.cleanUpMovedItems(mailbox.id)
    }

    override fun updateChangeKey(folderRawId: Long, serverIds: List<ServerId>) {
        // Each ServerId is destructured into its server id and change key, and entries with a null
        // or empty server id are skipped. Each remaining pair is written by its own update query.
        return serverIds.forEach { (serverId, changeKey) ->
            if (!serverId.isNullOrEmpty()) {
                contactQueries.updateChangeKey(changeKey, serverId, folderRawId)
            }
        }
    }

    override fun isFilterSameChangeKey(
        folderRawId: Long,
        serverId: String?,
        changeKey: String?
    ): Boolean {
        // executeAsOneOrNull returns null when no contact in the folder has this server id and
        // change key. For example, a stored change key of 5 checked against an incoming 5 finds a
        // row, so the method returns true.
        val id =
            contactQueries.getContactIdFromFolderIdAndServerIdAndChangeKey(
                folderRawId, serverId, changeKey
            ).executeAsOneOrNull()

        return id != null
    }
}
