package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.data.repository.contacts.DataContactFieldCollector
import com.brivirix.hd3.domain.entity.BaseContactsData
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField.MimeType
import com.brivirix.hd3.domain.repository.ContactProviderHelper

class ContactProviderHelperImpl : ContactProviderHelper {

    /**
     * Picks the query by syncType (ADD when none is given), then attaches the data rows for the
     * requested MIME types to each contact found.
     */
    private fun queryContactsWithMimeTypes(
        mailboxId: Long,
        allMimeTypes: List<MimeType>,
        syncType: SyncType = SyncType.ADD
    ): List<ContactEntity> {
        // 1. 先查所有 Contact
        val query = when (syncType) {
            SyncType.ADD -> getRawContactsDB().queryContactsWithMimeTypesByAdd(
                mailboxId,
                ::RawContactsEntity
            )
            SyncType.UPDATE -> getRawContactsDB().queryContactsWithMimeTypesByUpdate(
                mailboxId,
                ::RawContactsEntity
            )
            SyncType.DELETE -> getRawContactsDB().queryContactsWithMimeTypesByDelete(
                mailboxId,
                ::RawContactsEntity
            )
            SyncType.LOCAL_DELETE -> getRawContactsDB().queryContactsWithMimeTypesByLocalDelete(
                mailboxId,
                ::RawContactsEntity
            )
        }

        val contacts = query.executeAsList()
        // Return early so no data queries run when the mailbox has no matching contacts.
        if (contacts.isEmpty()) {
            return emptyList()
        }

        // 2. 收集所有 contact id
        val contactIds = contacts.map { it.id }

        // contactIds above is not used here, because queryWithList collects the ids again itself.
        return queryWithList(contacts, allMimeTypes)
    }

    /**
     * Builds one ContactProxy per raw contact from its base columns plus the data rows whose MIME
     * type is in allMimeTypes.
     */
    private fun queryWithList(contacts: List<RawContactsEntity>,
                              allMimeTypes: List<MimeType>
    ): List<ContactProxy> {
        val contactIds = contacts.map { it.id }
        val mimeTypes = allMimeTypes.map { it.value }

        // Data rows of the requested MIME types, loaded per contact
        val contactDataMap = contactIds.associateWith { contactId ->
            getRawContactsDataDB().getContactDataByContactIdAndMimeTypes(
                contactId,
                mimeTypes
            ).executeAsList()
        }

        // The output keeps the order of the input contacts, one proxy per contact, even when a
        // contact has no data rows.
        return contacts.map { contact ->
            val dataList = contactDataMap[contact.id] ?: emptyList()

            ContactProxy().apply {
                rawId = contact.id
                // A missing mailbox or account key becomes -1 rather than null, so the proxy
                // always carries a number.
                mailboxKey = contact.mailboxKey ?: -1L
                accountKey = contact.accountKey ?: -1L
                serverId = contact.serverId
                changeKey = contact.ewsChangeKey
                etag = contact.etag
                syncDirty = contact.syncDirty?.toInt() ?: 0
                deleted = contact.isDeleted?.toInt() ?: 0
                status = contact.status?.toInt() ?: 0
                tryCount = contact.tryCount?.toInt() ?: 0
                syncFlags = contact.syncFlags?.toInt() ?: 0
                clientId = contact.clientId?.toInt() ?: 0
                categories = contact.categories
                pictureBytes = contact.pictureBytes
                pictureUrl = contact.pictureUrl
                pictureSize = contact.pictureSize ?: 0L
                displayName = contact.display_name
                displayNameAlt = contact.display_name_alt
                sortKey = contact.sort_key
                sortAltKey = contact.sort_key_alt
                flags = contact.flags?.toInt() ?: 0
                customRingtone = contact.custom_ringtone
                // Only a stored value of exactly 1 counts as favorite; null or any other number
                // gives false.
                favorite = contact.starred?.toInt() == 1
                fileAs = contact.fileAs
                extraData = ContactExtraData.create(contact.extraData)
                ldapContact = contact.ldapContact

                // When no data rows match, the name, phones, emails and other field properties
                // keep whatever defaults ContactProxy sets.
                if (dataList.isNotEmpty()) {
                    val collector = DataContactFieldCollector()
                    dataList.forEach { data ->
                        val mimeType = data.mimeType ?: return@forEach
                        // The raw contact id falls back to 0 when the data row has none.
                        val contactsData = BaseContactsData(
                            data._id,
                            data.rawContactId ?: 0L,
                            MimeType.of(mimeType),
                            data.data1,
                            data.data2,
                            data.data3,
                            data.data4,
                            data.data5,
                            data.data6,
                            data.data7,
                            data.data8,
                            data.data9,
                            data.data10,
                            data.data11,
                            data.data12,
                            data.data13,
                            data.data14,
                            data.data15
                        )

                        // A MIME type that matches none of these branches is dropped without
                        // error; a new type needs its own branch here to reach the proxy.
                        when {
                            mimeType == MimeType.Phone.value -> {
                                collector.phones.add(ContactField.PhoneNumber(contactsData))
                            }
                            mimeType == MimeType.Email.value -> {
                                collector.emails.add(ContactField.EmailAddress(contactsData))
                            }
                            mimeType == MimeType.Name.value -> {
                                collector.structureName = ContactField.StructureName(contactsData)
                            }
                            mimeType == MimeType.Organization.value -> {
                                collector.organization = ContactField.Organization(contactsData)
                            }
                            mimeType == MimeType.ImAddress.value -> {
                                collector.imAddresses.add(ContactField.ImAddress(contactsData))
                            }
                            mimeType == MimeType.Date.value -> {
                                collector.dates.add(ContactField.EventDate(contactsData))
                            }
                            mimeType == MimeType.Relation.value -> {
                                collector.relations.add(ContactField.Relation(contactsData))
                            }
                            mimeType == MimeType.Address.value -> {
                                collector.addresses.add(ContactField.ContactAddress(contactsData))
                            }
                            mimeType == MimeType.Business.value -> {
                                collector.business = ContactField.Business(contactsData)
                            }
                            mimeType == MimeType.Web.value -> {
                                collector.urls.add(ContactField.WebUrl(contactsData))
                            }
                            mimeType == MimeType.Custom.value -> {
                                collector.customs.add(ContactField.Custom(contactsData))
                            }
                            mimeType == MimeType.Note.value -> {
                                collector.notes.add(ContactField.Note(contactsData))
                            }
                        }
                    }

                    // Name, organization and business hold a single value; if several rows share
                    // one of these MIME types, the last row read wins.
                    collector.structureName?.let {
                        name = it
                    }
                    // Empty lists are not assigned, so the proxy's own defaults stay in place for
                    // fields this contact has no rows for.
                    if (collector.phones.isNotEmpty()) phones = collector.phones
                    if (collector.emails.isNotEmpty()) emails = collector.emails
                    collector.organization?.let {
                        organization = it
                    }
                    if (collector.imAddresses.isNotEmpty()) immAddress = collector.imAddresses
                    if (collector.dates.isNotEmpty()) eventDates = collector.dates
                    if (collector.relations.isNotEmpty()) relations = collector.relations
                    if (collector.addresses.isNotEmpty()) addresses = collector.addresses
                    collector.business?.let {
                        business = it
                    }
                    if (collector.urls.isNotEmpty()) urls = collector.urls
                    if (collector.customs.isNotEmpty()) customs = collector.customs
                    if (collector.notes.isNotEmpty()) notes = collector.notes
                }
            }
        }
    }

    /**
     * value mirrors the constant's name, for example UPDATE maps to "UPDATE".
     */
    enum class SyncType(val value: String) {
        ADD("ADD"),
        UPDATE("UPDATE"),
        DELETE("DELETE"),
        LOCAL_DELETE("LOCAL_DELETE")
    }
}
