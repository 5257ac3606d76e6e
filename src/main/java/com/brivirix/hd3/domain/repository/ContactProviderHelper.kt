/*
 * Declares the contact store the contact sync works through. Writes take callerIsSyncAdapter, and
 * reads return LocalContact or ContactEntity views. Mailbox keys are Long in most calls but String
 * in several writes, so callers must pass the matching form.
 */
package com.brivirix.hd3.domain.repository

import android.content.ContentValues
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.GmailPhoto
import com.brivirix.hd3.domain.model.virtual.People

interface ContactProviderHelper {
    fun insert(values: ContentValues, callerIsSyncAdapter: Boolean): Long
    fun update(id: Long, values: ContentValues, callerIsSyncAdapter: Boolean): Long
    fun queryContact(contactId: Long): ContactEntity?
    fun queryEmailFilter(keyword: String): List<People>
    fun queryLocalContact(mailBoxId: Long): List<LocalContact>
    fun findLocalContact(mailboxId: Long, serverId: String): LocalContact?
    fun queryContactById(mailboxId: Long, serverId: String): LocalContact?
    fun queryContactById(id: Long): LocalContact
    fun getUpdateItem(mailboxId: Long, serverId: String): CommonSyncEntity?
    fun isExistServerId(serverId: String, mailboxId: Long): Boolean
    /**
     * Ids are Strings here, one or a list, with the mailbox as a Long.
     */
    fun deleteLocalContact(id: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean
    fun deleteLocalContacts(ids: List<String>, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean
    fun deleteContact(serverId: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean
    /**
     * mailboxId is a String here, as in updateBody and updateItemWithServerId, while accountId
     * stays a Long.
     */
    fun newContact(serverId: String, changeKey: String?, mailboxId: String, accountId: Long, contentValue: ContentValues)
    fun updateBody(accountId: Long, serverId: String, mailboxId: String, body: String, callerIsSyncAdapter: Boolean)
    fun updateItemWithServerId(serverId: String, mailboxKey: String, values: ContentValues)
    /**
     * The client-id form takes the mailbox key as a Long, the server-id forms as a String.
     */
    fun updateItemWithClientId(clientId: String, mailboxKey: Long, values: ContentValues)
    fun updateItemWithServerId2(serverId: String, mailboxKey: String, values: ContentValues)
    fun cleanUpMovedItems(mailboxKey: Long): Int
    fun loadContactPhoto(id: Long): ByteArray?
    fun searchContactsByName(mailboxId: Long, query: String): List<LocalContact>
    fun deleteDataFields(contactId: Long, mimeTypes: List<String>)
    fun deleteContact(contactId: Long): Int
    /**
     * Takes a raw selection and arguments, both nullable, and returns an Int.
     */
    fun deleteContacts(selection: String?, selectionArgs: Array<String>?): Int
    fun deleteAllContactsInMailbox(mailboxId: Long): Int
    fun restoreMailboxNameByContactId(contactId: Long): String?
    fun insertDataFields(dataItems: List<ContactField>, rowId: Long)
    fun selectContactIds(whereClause: String?, selectionArgs: Array<String>?): List<Long>
    fun updateContactByServerIdAndMailBoxID(values: ContentValues, serverId: String, mailboxId: String): Int
    fun queryWithValues(contactId: Long, uiProjection: Array<String>): ContentValues
    /**
     * getAddItems, getUpdateItems, getDeleteItems and getLocalDeleteItems gather one mailbox's
     * pending changes for a sync to send.
     */
    fun getAddItems(mailboxId: Long): List<CommonSyncEntity>
    fun getUpdateItems(mailboxId: Long): List<CommonSyncEntity>
    fun getDeleteItems(mailboxId: Long): List<CommonDeleteItem>
    fun getLocalDeleteItems(mailboxId: Long): List<String>
    fun deleteByAccountId(accountId: Long)
    fun deleteByMailboxKey(mailboxKey: Long)
    fun findLocalContacts(mailboxId: Long): List<LocalContact>
    /**
     * Maps each server id to a pair of strings for the given mailbox.
     */
    fun findContactJsonData(mailboxId: Long, serverIds: List<String>): Map<String, Pair<String, String>>
    fun updateGmailPhotoData(downloadItems: List<GmailPhoto>)
    fun cleanUpLocalDeleteItems(mailboxId: Long)
    /**
     * Returns pairs of a Long id and a String for contacts whose photo is to be requested.
     */
    fun findRequestPhotoData(mailboxId: Long): List<Pair<Long, String>>
    fun updateExtraDataByClientId(mailboxId: Long, contactId: Long, extraData: String?)
    fun restoreContactWithId(contactId: Long): ContactEntity?
    fun getMailboxTypeAndAccountKey(mailboxId: Long): Pair<Int, Long>
    /**
     * These four extractors read a field from ContentValues and always return a String.
     */
    fun getExtraDisplayName(values: ContentValues): String
    fun getEmailAddress(value: ContentValues): String
    fun getCompanyName(value: ContentValues): String
    fun getPhoneNumber(value: ContentValues): String
}
