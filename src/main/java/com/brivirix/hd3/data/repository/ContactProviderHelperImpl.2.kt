package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.data.repository.contacts.DataContactFieldCollector
import com.brivirix.hd3.domain.entity.BaseContactsData
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.RawContactsDataEntity
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.repository.ContactProviderHelper

class ContactProviderHelperImpl : ContactProviderHelper {
    companion object {
        /**
         * Only data rows whose mime type is in this list are loaded, and every entry has a
         * matching branch in the builders below. A mime type added here without a branch is
         * fetched and then silently dropped.
         */
        private val virtualItems = listOf(
            DataContactField.MimeType.Phone.value,
            DataContactField.MimeType.Email.value,
            DataContactField.MimeType.Name.value,
            DataContactField.MimeType.Organization.value,
            DataContactField.MimeType.Address.value,
            DataContactField.MimeType.Note.value,
            DataContactField.MimeType.Web.value,
            DataContactField.MimeType.Business.value,
            DataContactField.MimeType.ImAddress.value,
            DataContactField.MimeType.Date.value,
            DataContactField.MimeType.Relation.value,
            DataContactField.MimeType.Custom.value,
        )
    }

    // Builds a contact from its raw contact row and data rows, looked up by contact id.
    override fun queryContact(contactId: Long): ContactEntity? {
        // Returns null when no raw contact row has this id; no data rows are read in that case.
        val contact = rawContactsDB.getContactById(contactId).executeAsOneOrNull() ?: return null
        // A missing mailbox name becomes an empty string rather than null.
        val mailboxName = restoreMailboxNameByContactId(contactId).orEmpty()
        // The mapper lambda copies each row column for column into RawContactsDataEntity, so data1
        // to data15 keep their positions.
        val contactDataList =
            rawContactsDataDB.getContactDataByContactIdAndMimeTypes(
                contactId,
                virtualItems
            ) { _id,
                rawContactId,
                mimeType,
                data1,
                data2,
                data3,
                data4,
                data5,
                data6,
                data7,
                data8,
                data9,
                data10,
                data11,
                data12,
                data13,
                data14,
                data15 ->
                RawContactsDataEntity(
                    _id = _id,
                    rawContactId = rawContactId,
                    mimeType = mimeType,
                    data1 = data1,
                    data2 = data2,
                    data3 = data3,
                    data4 = data4,
                    data5 = data5,
                    data6 = data6,
                    data7 = data7,
                    data8 = data8,
                    data9 = data9,
                    data10 = data10,
                    data11 = data11,
                    data12 = data12,
                    data13 = data13,
                    data14 = data14,
                    data15 = data15,
                )
            }.executeAsList()
        // Grouping by mime type gives one list per type; a null mime type forms its own group.
        val contactDataMap = contactDataList.groupBy { it.mimeType }

        return ContactProxy().apply {
            rawId = contact._id
            // Null numeric columns on the raw contact fall back to zero instead of leaving the
            // proxy field unset.
            flags = contact.flags?.toInt() ?: 0
            categories = contact.categories
            mailboxKey = contact.mailboxKey?.toLong() ?: 0L
            accountKey = contact.accountKey?.toLong() ?: 0L
            displayName = contact.display_name
            displayNameAlt = contact.display_name_alt
            sortKey = contact.sort_key
            sortAltKey = contact.sort_key_alt
            pictureSize = contact.pictureSize?.toLong() ?: 0L
            pictureUrl = contact.pictureUrl
            pictureBytes = contact.pictureBytes
            serverId = contact.serverId
            // Extra data is parsed from the raw contact's stored value, so its format is whatever
            // ContactExtraData.create accepts.
            extraData = ContactExtraData.create(contact.extraData)

            // Collects the data rows by mime type before anything is copied onto the proxy, so the
            // proxy receives each field group in one assignment.
            val fields = DataContactFieldCollector().apply {
                contactDataList.forEach { data ->
                    val mimeType = data.mimeType ?: return@forEach
                    // A null raw contact id becomes 0. The mime type is converted with
                    // MimeType.of, while the branch below matches on the raw string.
                    val contactData = BaseContactsData(
                        data._id,
                        data.rawContactId?.toLong() ?: 0L,
                        DataContactField.MimeType.of(mimeType),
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
                    // List-valued types keep every row in query order. Name, organization and
                    // business keep only the last matching row, so duplicates overwrite earlier
                    // ones.
                    when (mimeType) {
                        DataContactField.MimeType.Phone.value -> {
                            phones += ContactField.PhoneNumber(contactData)
                        }

                        DataContactField.MimeType.Email.value -> {
                            emails += ContactField.EmailAddress(contactData)
                        }

                        DataContactField.MimeType.Name.value -> {
                            structureName = ContactField.StructureName(contactData)
                        }

                        DataContactField.MimeType.Organization.value -> {
                            organization = ContactField.Organization(contactData)
                        }

                        DataContactField.MimeType.ImAddress.value -> {
                            imAddresses += ContactField.ImAddress(contactData)
                        }

                        DataContactField.MimeType.Date.value -> {
                            dates += ContactField.EventDate(contactData)
                        }

                        DataContactField.MimeType.Relation.value -> {
                            relations += ContactField.Relation(contactData)
                        }

                        DataContactField.MimeType.Address.value -> {
                            addresses += ContactField.ContactAddress(contactData)
                        }

                        DataContactField.MimeType.Business.value -> {
                            business = ContactField.Business(contactData)
                        }

                        DataContactField.MimeType.Web.value -> {
                            urls += ContactField.WebUrl(contactData)
                        }

                        DataContactField.MimeType.Custom.value -> {
                            customs += ContactField.Custom(contactData)
                        }

                        DataContactField.MimeType.Note.value -> {
                            notes += ContactField.Note(contactData)
                        }
                    }
                }
            }

            // The proxy field is set only when a row was found. An empty group leaves the proxy's
            // own default in place rather than clearing it; the same holds for every check below.
            if (fields.structureName != null) {
                // The check above already rules out null, so the fallback StructureName is never
                // built.
                val nameField = fields.structureName ?: ContactField.StructureName()
                name = nameField
            }
            if (fields.phones.isNotEmpty()) {
                phones = fields.phones
            }
            if (fields.emails.isNotEmpty()) {
                emails = fields.emails
            }
            if (fields.organization != null) {
                // The null check above means the fallback Organization is never used.
                val org = fields.organization ?: ContactField.Organization()
                organization = org
            }
            if (fields.imAddresses.isNotEmpty()) {
                // The proxy property for IM addresses is spelled immAddress.
                immAddress = fields.imAddresses
            }
            if (fields.dates.isNotEmpty()) {
                eventDates = fields.dates
            }
            if (fields.relations.isNotEmpty()) {
                relations = fields.relations
            }
            if (fields.addresses.isNotEmpty()) {
                addresses = fields.addresses
            }
            if (fields.business != null) {
                val businessField = fields.business!!
                business = businessField
            }
            if (fields.urls.isNotEmpty()) {
                urls = fields.urls
            }
            if (fields.customs.isNotEmpty()) {
                customs = fields.customs
            }
            if (fields.notes.isNotEmpty()) {
                notes = fields.notes
            }
        }
    }

    // Builds a contact looked up by its server id within the given mailbox.
    fun queryContactByServerIdAndMailBoxId(serverId: String, mailboxId: String): ContactEntity? {
        // mailboxId must be a decimal number, because toLong throws NumberFormatException on
        // anything else. Returns null when no contact in that mailbox has this server id.
        val contact =
            rawContactsDB.getContactIdByServerId(
                mailboxId.toLong(),
                serverId,
                ::RawContactsEntity
            ).executeAsOneOrNull() ?: return null

        // No mapper is passed here, so rows come back in the query's generated row type and not as
        // RawContactsDataEntity. The field names used below must exist on both types.
        val contactDataList =
            rawContactsDataDB.getContactDataByContactIdAndMimeTypes(
                contact.id,
                virtualItems,
            ).executeAsList()
        // This grouping mirrors the one in queryContact.
        val contactDataMap = contactDataList.groupBy { it.mimeType }

        return ContactProxy().apply {
            rawId = contact.id
            flags = contact.flags?.toInt() ?: 0
            categories = contact.categories
            mailboxKey = contact.mailboxKey?.toLong() ?: 0L
            accountKey = contact.accountKey?.toLong() ?: 0L
            displayName = contact.display_name
            displayNameAlt = contact.display_name_alt
            sortKey = contact.sort_key
            sortAltKey = contact.sort_key_alt
            pictureSize = contact.pictureSize?.toLong() ?: 0L
            pictureUrl = contact.pictureUrl
            pictureBytes = contact.pictureBytes
            // The server id is taken from the argument, not the row. It matches the row because
            // the lookup filtered on it. Extra data is not copied in this method, unlike
            // queryContact.
            this.serverId = serverId

            val fields = DataContactFieldCollector().apply {
                contactDataList.forEach { data ->
                    val mimeType = data.mimeType ?: return@forEach
                    val contactData = BaseContactsData(
                        data._id,
                        data.rawContactId?.toLong() ?: 0L,
                        DataContactField.MimeType.of(mimeType),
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
                    // Dispatch is identical to queryContact. Single-valued types keep the last row
                    // seen, and list types keep all rows.
                    when (mimeType) {
                        DataContactField.MimeType.Phone.value -> {
                            phones += ContactField.PhoneNumber(contactData)
                        }

                        DataContactField.MimeType.Email.value -> {
                            emails += ContactField.EmailAddress(contactData)
                        }

                        DataContactField.MimeType.Name.value -> {
                            structureName = ContactField.StructureName(contactData)
                        }

                        DataContactField.MimeType.Organization.value -> {
                            organization = ContactField.Organization(contactData)
                        }

                        DataContactField.MimeType.ImAddress.value -> {
                            imAddresses += ContactField.ImAddress(contactData)
                        }

                        DataContactField.MimeType.Date.value -> {
                            dates += ContactField.EventDate(contactData)
                        }

                        DataContactField.MimeType.Relation.value -> {
                            relations += ContactField.Relation(contactData)
                        }

                        DataContactField.MimeType.Address.value -> {
                            addresses += ContactField.ContactAddress(contactData)
                        }

                        DataContactField.MimeType.Business.value -> {
                            business = ContactField.Business(contactData)
                        }

                        DataContactField.MimeType.Web.value -> {
                            urls += ContactField.WebUrl(contactData)
                        }

                        DataContactField.MimeType.Custom.value -> {
                            customs += ContactField.Custom(contactData)
                        }

                        DataContactField.MimeType.Note.value -> {
                            notes += ContactField.Note(contactData)
                        }
                    }
                }
            }

            if (fields.structureName != null) {
                // The non-null assertion holds because of the check just above.
                val nameField = fields.structureName!!
                name = nameField
            }
            if (fields.phones.isNotEmpty()) {
                phones = fields.phones
            }
            if (fields.emails.isNotEmpty()) {
                emails = fields.emails
            }
            if (fields.organization != null) {
                // The non-null assertion holds because of the check just above.
                val orgField = fields.organization!!
                organization = orgField
            }
            if (fields.imAddresses.isNotEmpty()) {
                immAddress = fields.imAddresses
            }
            if (fields.dates.isNotEmpty()) {
                eventDates = fields.dates
            }
            if (fields.relations.isNotEmpty()) {
                relations = fields.relations
            }
            if (fields.addresses.isNotEmpty()) {
                addresses = fields.addresses
            }
            if (fields.business != null) {
                val businessField = fields.business!!
                business = businessField
            }
            if (fields.urls.isNotEmpty()) {
                urls = fields.urls
            }
            if (fields.customs.isNotEmpty()) {
                customs = fields.customs
            }
            if (fields.notes.isNotEmpty()) {
                notes = fields.notes
            }
        }
    }

}
