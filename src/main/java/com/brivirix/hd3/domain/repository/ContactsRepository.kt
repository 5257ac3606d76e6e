/*
 * Declares contact storage for a sync pass: it extends SyncRelatedRepository and takes account
 * ids, MailboxEntity values and server ids to look up, wipe, queue deletions for and update
 * contacts. No method here suspends, so every call blocks its caller until it returns.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.GmailPhoto

interface ContactsRepository : SyncRelatedRepository {
    fun lookupPerson(address: String): String
    fun createEmptyContact(): ContactEntity
    fun wipeAllOtherData(accountId: Long, emailAddress: String, accountType: String)
    fun wipeOtherData(accountId: Long, mailbox: MailboxEntity, emailAddress: String, accountType: String)
    /**
     * deleteItemServerList holds Long values, not String server ids, so callers pass numeric ids
     * here.
     */
    fun stateEnqueueToItemDelete(account: AccountEntity, mailbox: MailboxEntity, deleteItemServerList: ArrayList<Long>)
    fun stateRunPending(requestSync: Boolean, forceSync: Boolean)
    fun contactSettingForDisplayGroup(emailAddress: String, accountType: String)
    fun findLocalContacts(mailboxId: Long): List<LocalContact>
    /**
     * The result is nullable, so callers must handle a serverId that yields no LocalContact.
     */
    fun findContact(mailbox: MailboxEntity, serverId: String): LocalContact?
    fun findContactJsonData(mailbox: MailboxEntity, serverIds: List<String>): Map<String, Pair<String, String>>
    fun updateGmailPhotoData(downloadItems: List<GmailPhoto>)
    fun cleanUpLocalDeleteItems(mailbox: MailboxEntity)
    fun findRequestPhotoData(mailbox: MailboxEntity): List<Pair<Long, String>>
    fun updateExtraDataByClientId(mailbox: MailboxEntity, contactId: Long, extraData: ContactExtraData)
    /**
     * Nullable like findContact, so a contactId may yield no entity.
     */
    fun restoreContactWithId(contactId: Long): ContactEntity?
}
