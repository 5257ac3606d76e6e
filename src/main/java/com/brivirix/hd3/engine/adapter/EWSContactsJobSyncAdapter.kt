/*
 * performSync hands a callback to EWSSyncFolderItems.sync and returns that call's result. The
 * callback is called with change lists and handles them in order: deletions first, then creations
 * and updates whose change key differs from the stored one. Those changes are loaded through
 * operation.contacts, turned into store values by toContentValues, and written as updates or
 * inserts. toContentValues builds a Contact from the server item, using EMAIL_TYPES and
 * PHONE_TYPES to map the server's keys to the store's types, then adds the display and sort names
 * on top of that contact's values.
 */
package com.brivirix.hd3.engine.adapter

import android.content.ContentValues
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.ews.ops.EWSSyncFolderItems
import com.brivirix.hd3.data.model.mapper.createContentValue
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField.EmailType
import com.brivirix.hd3.domain.model.contact.DataContactField.PhoneType
import com.brivirix.hd3.domain.model.virtual.Contact
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler
import microsoft.exchange.webservices.data.core.enumeration.property.EmailAddressKey
import microsoft.exchange.webservices.data.core.enumeration.property.PhoneNumberKey
import microsoft.exchange.webservices.data.core.enumeration.sync.ChangeType
import microsoft.exchange.webservices.data.core.service.item.Contact as EwsContact

/**
 * Syncs the contacts of an EWS contact folder into the contacts store: new and changed contacts are
 * written with their name, organization, e-mail addresses and phone numbers, contacts deleted on the
 * server are deleted; a contact whose change key is stored already is left as it is.
 */
class EWSContactsJobSyncAdapter(val syncHandler: EWSSyncHandler) : BaseJobSyncAdapter() {
    override fun performSync(): Int = with(syncHandler) {
        val provider = domainFactory.contactsProvider
        val operation = EWSSyncFolderItems(context, account, commandAlarm, domainFactory)
        operation.sync(mailbox) { changes ->
            changes.filter { it.changeType == ChangeType.Delete }.forEach {
                // A deletion is counted only when the provider reports that a contact was removed.
                if (provider.deleteContact(it.itemId.uniqueId, mailbox.id, true)) deleteCount++
            }
            // Only creations and updates pass, and only those whose change key is not already
            // stored. A repeated change therefore costs no load or write.
            val changed = changes.filter {
                (it.changeType == ChangeType.Create || it.changeType == ChangeType.Update) &&
                    !domainFactory.contactsRepository.isFilterSameChangeKey(mailbox.id, it.itemId.uniqueId, it.itemId.changeKey)
            }
            operation.contacts(changed.map { it.item }).forEach { item ->
                val serverId = item.id.uniqueId
                val values = toContentValues(item, account.id, mailbox.id)
                // Whether to insert or update is decided by the stored server id, not by the
                // change type, so a Create for a contact already stored becomes an update.
                if (provider.isExistServerId(serverId, mailbox.id)) {
                    provider.updateContactByServerIdAndMailBoxID(values, serverId, mailbox.id.toString())
                    updateCount++
                } else {
                    // A new contact also gets the change key here. An update carries it only in
                    // the values, under ewsChangeKey.
                    provider.newContact(serverId, item.id.changeKey, mailbox.id.toString(), account.id, values)
                    addCount++
                }
            }
        }
    }

    companion object {
        /**
         * Only these three e-mail slots are read. The email list follows this map's order.
         */
        private val EMAIL_TYPES = mapOf(
            EmailAddressKey.EmailAddress1 to EmailType.Email1,
            EmailAddressKey.EmailAddress2 to EmailType.Email2,
            EmailAddressKey.EmailAddress3 to EmailType.Email3,
        )
        /**
         * Several server keys can share one type (HomePhone and HomePhone2 both give Home). Keys
         * missing from this map become Other when read.
         */
        private val PHONE_TYPES = mapOf(
            PhoneNumberKey.HomePhone to PhoneType.Home,
            PhoneNumberKey.HomePhone2 to PhoneType.Home,
            PhoneNumberKey.MobilePhone to PhoneType.Mobile,
            PhoneNumberKey.BusinessPhone to PhoneType.Work,
            PhoneNumberKey.BusinessPhone2 to PhoneType.Work,
            PhoneNumberKey.BusinessFax to PhoneType.WorkFax,
            PhoneNumberKey.HomeFax to PhoneType.HomeFax,
            PhoneNumberKey.Pager to PhoneType.Pager,
            PhoneNumberKey.CarPhone to PhoneType.Car,
            PhoneNumberKey.CompanyMainPhone to PhoneType.Company,
        )

        /**
         * The store's values of a server contact, as the contact views write a contact; the names the
         * views show are the server's display name and its file-as name.
         */
        internal fun toContentValues(item: EwsContact, accountId: Long, mailboxId: Long): ContentValues {
            val emails = item.emailAddresses
            val phones = item.phoneNumbers
            val contact = Contact().also {
                it.accountId = accountId
                it.mailboxId = mailboxId
                it.fileAs = item.fileAs
                it.name = ContactField.StructureName(
                    firstName = item.givenName, middleName = item.middleName, lastName = item.surname,
                    nickname = item.nickName, suffix = item.generation, displayName = item.displayName,
                )
                it.organization = ContactField.Organization(company = item.companyName, department = item.department, title = item.jobTitle)
                // Only keys the item holds are read, and an entry whose address is null is
                // dropped.
                it.emailList = EMAIL_TYPES.filterKeys { key -> emails.contains(key) }
                    .mapNotNull { (key, type) -> emails.getEmailAddress(key)?.address?.let { a -> ContactField.EmailAddress(type = type, address = a) } }
                // Every PhoneNumberKey the item holds is taken, in the enum's order, including
                // keys this map does not name.
                it.phoneList = PhoneNumberKey.values().filter { key -> phones.contains(key) }
                    .mapNotNull { key -> phones.getPhoneNumber(key)?.let { n -> ContactField.PhoneNumber(type = PHONE_TYPES[key] ?: PhoneType.Other, number = n) } }
            }
            val displayName = item.displayName
            // Example: with fileAs "" and displayName "Ann Lee", both alternative names become
            // "Ann Lee". A non-empty fileAs is used as it is.
            val alternative = item.fileAs?.takeIf { it.isNotEmpty() } ?: displayName
            // These puts come after createContentValue(), so they replace any same-named values it
            // set.
            return contact.createContentValue().apply {
                // A null id puts a null change key.
                put("ewsChangeKey", item.id?.changeKey)
                put("display_name", displayName)
                put("display_name_alt", alternative)
                put("sort_key", displayName)
                put("sort_key_alt", alternative)
            }
        }
    }
}
