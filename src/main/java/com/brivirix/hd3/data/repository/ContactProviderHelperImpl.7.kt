package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.database.DatabaseUtils
import com.brivirix.hd3.data.repository.contacts.DataContactFieldCollector
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.BaseContactsData
import com.brivirix.hd3.domain.entity.CommonDeleteItem
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.model.contact.GmailPhoto
import com.brivirix.hd3.domain.repository.ContactProviderHelper

class ContactProviderHelperImpl(
    private val domainFactory: DomainFactory,
) : ContactProviderHelper {

    fun queryWithValues(
        contactIds: List<Long>,
        uiProjection: Array<String>,
        mimeTypes: List<String>,
        useGenQuery: Boolean
    ): Map<Long, ContentValues> {

        // Null or empty ids or mime types return an empty map before any query runs. No collector
        // is built, so callers get no keys rather than empty values.
        if (contactIds.isNullOrEmpty()) return emptyMap()
        if (mimeTypes.isNullOrEmpty()) return emptyMap()

        val contactItemsMap: MutableMap<Long, DataContactFieldCollector> = mutableMapOf()
        contactIds.forEach { contactId ->

            val contactDataList = getRawContactsDataDB().getContactDataByContactIdAndMimeTypes(contactId, mimeTypes).executeAsList()


            // Every requested contact gets a collector, even with no data rows. The empty ones are
            // dropped later, because their ContentValues stay empty.
            val dataCollector = DataContactFieldCollector().also {
                contactItemsMap[contactId] = it
            }

            contactDataList.forEach { data ->
                val mimeTypeValue = data.mimeType ?: return@forEach

                val contactData = BaseContactsData(
                    id = data._id,
                    rawContactId = data.rawContactId ?: 0,
                    mimeType = DataContactField.MimeType.of(mimeTypeValue),
                    data1 = data.data1,
                    data2 = data.data2,
                    data3 = data.data3,
                    data4 = data.data4,
                    data5 = data.data5,
                    data6 = data.data6,
                    data7 = data.data7,
                    data8 = data.data8,
                    data9 = data.data9,
                    data10 = data.data10,
                    data11 = data.data11,
                    data12 = data.data12,
                    data13 = data.data13,
                    data14 = data.data14,
                    data15 = data.data15
                )

                // Routing compares the raw string, so a mime type that matches no branch falls
                // through to the else branch and is ignored. List-valued fields collect every row.
                // Name, Organization and Business are single fields, so when several rows share
                // one of these types, the last row read wins.
                when (mimeTypeValue) {
                    DataContactField.MimeType.Phone.value -> {
                        dataCollector.phones.add(ContactField.PhoneNumber(contactData))
                    }

                    DataContactField.MimeType.Email.value -> {
                        dataCollector.emails.add(ContactField.EmailAddress(contactData))
                    }

                    DataContactField.MimeType.Name.value -> {
                        dataCollector.structureName = ContactField.StructureName(contactData)
                    }

                    DataContactField.MimeType.Organization.value -> {
                        dataCollector.organization = ContactField.Organization(contactData)
                    }

                    DataContactField.MimeType.ImAddress.value -> {
                        dataCollector.imAddresses.add(ContactField.ImAddress(contactData))
                    }

                    DataContactField.MimeType.Date.value -> {
                        dataCollector.dates.add(ContactField.EventDate(contactData))
                    }

                    DataContactField.MimeType.Relation.value -> {
                        dataCollector.relations.add(ContactField.Relation(contactData))
                    }

                    DataContactField.MimeType.Address.value -> {
                        dataCollector.addresses.add(ContactField.ContactAddress(contactData))
                    }

                    DataContactField.MimeType.Business.value -> {
                        dataCollector.business = ContactField.Business(contactData)
                    }

                    DataContactField.MimeType.Web.value -> {
                        dataCollector.urls.add(ContactField.WebUrl(contactData))
                    }

                    DataContactField.MimeType.Custom.value -> {
                        dataCollector.customs.add(ContactField.Custom(contactData))
                    }

                    DataContactField.MimeType.Note.value -> {
                        dataCollector.notes.add(ContactField.Note(contactData))
                    }

                    else -> {}
                }
            }
        }

        val items = mutableMapOf<Long, ContentValues>()

        // Each contact yields at most one ContentValues. Keys are the mime type strings, and
        // values are JSON of that field.
        contactItemsMap.keys.forEach { key ->
            val cv = ContentValues()
            val dataCollector = contactItemsMap[key] ?: return@forEach
            // Only projection entries that parse as a known mime type produce a column. All other
            // projection names are skipped, so the result never holds plain columns.
            uiProjection.forEach { projection ->
                val mimeType = DataContactField.MimeType.of(projection) ?: return@forEach

                // This when has no else branch, so a new MimeType entry will not compile until a
                // serializer is added here.
                val json = when (mimeType) {
                    DataContactField.MimeType.Email -> ContactField.EmailAddress.toJson(dataCollector.emails)
                    DataContactField.MimeType.Phone -> ContactField.PhoneNumber.toJson(dataCollector.phones)
                    DataContactField.MimeType.Name -> dataCollector.structureName?.toJson()
                    DataContactField.MimeType.Organization -> dataCollector.organization?.toJson()
                    DataContactField.MimeType.ImAddress -> ContactField.ImAddress.toJson(dataCollector.imAddresses)
                    DataContactField.MimeType.Date -> ContactField.EventDate.toJson(dataCollector.dates)
                    DataContactField.MimeType.Relation -> ContactField.Relation.toJson(dataCollector.relations)
                    DataContactField.MimeType.Address -> ContactField.ContactAddress.toJson(dataCollector.addresses)
                    DataContactField.MimeType.Business -> dataCollector.business?.toJson()
                    DataContactField.MimeType.Web -> ContactField.WebUrl.toJson(dataCollector.urls)
                    DataContactField.MimeType.Custom -> ContactField.Custom.toJson(dataCollector.customs)
                    DataContactField.MimeType.Note -> ContactField.Note.toJson(dataCollector.notes)
                }

                // Null or empty JSON adds no key, which covers an absent single field or an empty
                // list serialized to nothing.
                if (json.isNullOrEmpty()) return@forEach

                // With useGenQuery the value is stored as an escaped SQL literal marked by a leading '@'
                if (useGenQuery) {
                    // sqlEscapeString wraps the JSON in single quotes and doubles any inner quote.
                    // For example, {"a":"it's"} becomes @'{"a":"it''s"}'.
                    cv.put(mimeType.value, "@" + DatabaseUtils.sqlEscapeString(json))
                } else {
                    cv.put(mimeType.value, json)
                }
            }

            // A contact whose projected fields all came out empty is left out of the map entirely.
            if (cv.size() != 0) {
                items[key] = cv
            }
        }
        return items
    }

    override fun getAddItems(mailboxId: Long): List<CommonSyncEntity> {
        // Add and update both query every mime type. They differ only in the SyncType passed
        // along.
        return queryContactsWithMimeTypes(mailboxId, DataContactField.MimeType.allMimeTypes(), SyncType.ADD)
    }

    override fun getUpdateItems(mailboxId: Long): List<CommonSyncEntity> {
        return queryContactsWithMimeTypes(mailboxId, DataContactField.MimeType.allMimeTypes(), SyncType.UPDATE)
    }

    override fun getDeleteItems(mailboxId: Long): List<CommonDeleteItem> {
        val contacts = getRawContactsDB().queryContactsWithMimeTypesByDelete(mailboxId, ::RawContactsEntity).executeAsList()
        // A null sync flag is reported as 0.
        return contacts.map { CommonDeleteItem(it.id, it.serverId, it.syncFlags?.toInt() ?: 0) }
    }

    override fun getLocalDeleteItems(mailboxId: Long): List<String> {
        val contacts = getRawContactsDB().queryContactsWithMimeTypesByDelete(mailboxId, ::RawContactsEntity).executeAsList()
        // The same delete query as getDeleteItems, reduced to local row ids as strings.
        return contacts.map { it.id.toString() }
    }

    override fun deleteByAccountId(accountId: Long) {
        getRawContactsDB().deleteByAccountId(accountId)
    }

    override fun deleteByMailboxKey(mailboxKey: Long) {
        getRawContactsDB().deleteByMailboxKey(mailboxKey)
    }

    override fun findLocalContacts(mailboxId: Long): List<LocalContact> {
        val contacts = getRawContactsDB().queryContactsByMailBox(mailboxId).executeAsList()
        return contacts.map { LocalContact(it._id, it.serverId, it.etag) }
    }

    override fun findContactJsonData(mailboxId: Long, serverIds: List<String>): Map<String, Pair<String, String>> {
        // An empty list of server ids returns early, so no per-id query runs.
        if (serverIds.isEmpty()) return emptyMap()

        val items = mutableMapOf<String, Pair<String, String>>()
        serverIds.forEach { serverId ->
            val contacts = getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId).executeAsList()
            // When several rows share a server id in one mailbox, each overwrites the last, so the
            // map keeps the last row returned. Null JSON columns become empty strings.
            contacts.forEach {
                val jsonData = it.jsonData.orEmpty()
                val contactsDiffJsonData = it.diffJsonData.orEmpty()
                items[serverId] = Pair(jsonData, contactsDiffJsonData)
            }
        }

        return items
    }

    override fun updateGmailPhotoData(downloadItems: List<GmailPhoto>) {
        // Photos are written in transactions of at most 10 items each. A failure in one chunk
        // leaves earlier chunks committed. For example, 25 photos give chunks of 10, 10 and 5.
        val chunks = downloadItems.chunked(10)
        chunks.forEach { items ->
            domainFactory.executeTranslationSync {
                items.forEach { item ->
                    getRawContactsDB().updatePictureData(
                        item.photoData,
                        item.photoData.size.toLong(),
                        item.pictureUrl,
                        item.id
                    )
                }
            }
        }
    }

    override fun cleanUpLocalDeleteItems(mailboxId: Long) {
        getRawContactsDB().clenaUpLocalDeleteItems(mailboxId)
    }

    override fun findRequestPhotoData(mailboxId: Long): List<Pair<Long, String>> {
        val contacts = getRawContactsDB().getContactsWithPendingPhotos(mailboxId).executeAsList()
        // A missing picture URL is returned as an empty string rather than null.
        return contacts.map { Pair(it._id, it.pictureUrl ?: "") }
    }

    override fun updateExtraDataByClientId(mailboxId: Long, contactId: Long, extraData: String?) {
        getRawContactsDB().updateContactExtraData(extraData, mailboxId, contactId)
    }

    override fun restoreContactWithId(contactId: Long): ContactEntity? {
        // A missing row returns null before any data query runs. Otherwise, the single entity is
        // expanded with all mime types and the first result is returned.
        val entity = getRawContactsDB().getContactById(contactId, ::RawContactsEntity).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }

    fun getContactByIdAndMailBoxyId(id: String, mailboxKey: Long): ContactEntity? {
        // The id must be a decimal number. toLong throws NumberFormatException on any other text
        // rather than returning null.
        val entity = getRawContactsDB().getContactsByMailboxKeyAndId(mailboxKey, id.toLong(),
            ::RawContactsEntity).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }

    fun getContactByServerIdAndMailBoxyId(serverId: String, mailboxKey: Long): ContactEntity? {
        val entity = getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxKey, serverId,
            ::RawContactsEntity).executeAsOneOrNull() ?: return null
        val contactList = queryWithList(listOf(entity), DataContactField.MimeType.allMimeTypes())

        return contactList.firstOrNull()
    }


    /**
     * Each value string equals its constant's name.
     */
    enum class SyncType(val value: String) {
        ADD("ADD"),
        UPDATE("UPDATE"),
        DELETE("DELETE"),
        LOCAL_DELETE("LOCAL_DELETE"),
    }
}
