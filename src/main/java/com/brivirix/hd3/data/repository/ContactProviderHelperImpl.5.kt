package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.text.TextUtils
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.toProxy
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import kotlin.jvm.internal.Ref

class ContactProviderHelperImpl(
    private val database: RendaVanDatabase
) : ContactProviderHelper {
    companion object

    override fun searchContactsByName(mailboxId: Long, query: String): List<LocalContact> {
        // Spaces become SQL wildcards, so "jo sm" matches any name containing "jo" followed later
        // by "sm". Leading and trailing % make the match a substring match.
        val nameLike = "%${query.replace(' ', '%')}%"
        return getRawContactsDB().searchContactsByMailBoxAndName(mailboxId, nameLike).executeAsList().map {
            mapToLocalContact(it)
        }
    }

    /**
     * Exceptions are printed and swallowed, so the caller cannot tell a failed delete from a
     * successful one. The transaction rolls back as a whole.
     */
    override fun deleteDataFields(contactId: Long, mimeTypes: List<String>) {
        try {
            database.transaction {
                deleteDataFieldsInTransaction(contactId, mimeTypes, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 1 when the transaction completes without throwing, whatever number of rows it
     * removed. Returns 0 when any exception occurs, and the transaction is then not committed.
     */
    override fun deleteContact(contactId: Long): Int {
        return try {
            database.transaction { deleteContactInTransaction(contactId, this) }
            1
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    override fun deleteContacts(selection: String?, selectionArgs: Array<String>?): Int {
        // Ids are collected before the transaction opens. Rows added after this point are not
        // deleted.
        val ids = selectContactIds(selection, selectionArgs)

        // The counter lives outside the transaction so the caller gets the count even if the
        // transaction throws. That count may then include deletes that were rolled back.
        val deletedCount = Ref.IntRef()
        try {
            database.transaction {
                deleteContactsInTransaction(ids, deletedCount, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return deletedCount.element
    }

    /**
     * Returns 1 when the transaction completes and 0 on exception, not the number of contacts
     * removed.
     */
    override fun deleteAllContactsInMailbox(mailboxId: Long): Int {
        return try {
            database.transaction {
                deleteAllContactsInMailboxInTransaction(mailboxId, this)
            }
            1
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Returns a display label for the contact's source: a mailbox name, an account domain, or
     * "Unknown".
     */
    override fun restoreMailboxNameByContactId(contactId: Long): String? {
        return try {
            getRawContactsDB()
                .getContactById(contactId)
                .executeAsOneOrNull()?.let { contact ->
                    val mailboxKey = contact.mailboxKey
                    val accountKey = contact.accountKey
                    val flags = contact.flags?.toInt() ?: 0
                    // Bit 0 of flags picks the source of the label. When it is clear, or there is
                    // no account key, the mailbox display name is used. Otherwise the domain of
                    // the account's email address is used.
                    val isGal = flags and 1
                    // Every path that finds no usable name falls back to "Unknown". Null is
                    // returned only when no contact row exists or a query throws.
                    if (isGal == 0 || accountKey == null) {
                        mailboxKey?.let {
                            database.mailboxQueries.forDisplayNameById(it)
                                .executeAsOneOrNull()
                        }?.let {
                            if (TextUtils.isEmpty(it.displayName)) {
                                "Unknown"
                            } else {
                                it.displayName
                            }
                        } ?: "Unknown"
                    } else {
                        val account = database.accountQueries.forAccountEmailById(accountKey)
                            .executeAsOneOrNull()
                        if (account == null || TextUtils.isEmpty(account.emailAddress)) {
                            "Unknown"
                        } else {
                            val atIndex = account.emailAddress?.indexOf('@') ?: -1
                            if (atIndex != -1) {
                                account.emailAddress?.substring(atIndex + 1)
                            } else {
                                "Unknown"
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * All fields are inserted in one transaction. A failure on any item discards all of them and
     * is only printed.
     */
    override fun insertDataFields(
        dataItems: List<ContactField>,
        rowId: Long
    ) {
        try {
            database.transaction {
                insertDataFieldsInTransaction(dataItems, rowId, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateDataFields(
        dataItems: List<ContactField>,
        mimeTypeList: Set<DataContactField.MimeType>,
        contactIds: List<Long>
    ) {
        // An empty list skips opening a transaction entirely.
        if (dataItems.isNotEmpty()) {
            getRawContactsDataDB().transaction {
                updateDataFieldsInTransaction(contactIds, mimeTypeList, dataItems, this)
            }
        }
    }

    override fun selectContactIds(
        whereClause: String?,
        selectionArgs: Array<String>?
    ): List<Long> {
        val ids = arrayListOf<Long>()
        // With no where clause, every raw contact id is returned, across all mailboxes.
        if (whereClause == null) {
            getRawContactsDB().selectAllRawContacts().executeAsList().forEach {
                ids.add(it._id)
            }
        } else {
            getRawContactsDB().selectAllRawContacts().executeAsList()
                .filter {
                    // TODO : Need to handle the selection query
                    true
                }.forEach {
                    ids.add(it._id)
                }
        }
        return ids
    }

    private fun updateContact(values: ContentValues, contactId: Long): Long {
        var rowsUpdated: Long = -1L
        val cv = rawFilter(values)
        val (mimeTypeList, dataItems) = dataFilter(values)

        // The hasEmail and hasPhone flags are set only when data items are supplied. An update
        // without data items leaves the stored flags untouched.
        if (dataItems.isNotEmpty()) {
            if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                if (dataItems.any { (it.hasData() && it is ContactField.EmailAddress) }) {
                    cv.put("hasEmail", true)
                } else {
                    cv.put("hasEmail", false)
                }
            }

            if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                if (dataItems.any { (it.hasData() && it is ContactField.PhoneNumber) }) {
                    cv.put("hasPhone", true)
                } else {
                    cv.put("hasPhone", false)
                }
            }
        }

        // The stored row is loaded first and only keys present in values overwrite it. Absent keys
        // keep their stored columns, because updateRawContact writes every column.
        val contactUri = queryContact(contactId)
        if (contactUri != null) {
            val oldValues = contactUri.toProxy()
            if (values.containsKey("accountKey")) {
                oldValues.accountKey = values.getAsLong("accountKey")
            }

            if (values.containsKey("ewsChangeKey")) {
                oldValues.changeKey = values.getAsString("ewsChangeKey")
            }

            if (values.containsKey("etag")) {
                oldValues.etag = values.getAsString("etag")
            }

            if (values.containsKey("syncDirty")) {
                // A key that is present with a null value becomes 0 for the non-null integer
                // columns. For nullable columns such as clientId it stays null.
                oldValues.syncDirty = values.getAsInteger("syncDirty") ?: 0
            }

            if (values.containsKey("isDeleted")) {
                oldValues.isDeleted = values.getAsInteger("isDeleted") ?: 0
            }

            if (values.containsKey("status")) {
                oldValues.status = values.getAsInteger("status") ?: 0
            }

            if (values.containsKey("tryCount")) {
                oldValues.tryCount = values.getAsInteger("tryCount") ?: 0
            }

            if (values.containsKey("syncFlags")) {
                oldValues.syncFlags = values.getAsInteger("syncFlags") ?: 0
            }

            if (values.containsKey("flagsLoad")) {
                oldValues.flagsLoad = values.getAsInteger("flagsLoad") ?: 0
            }

            if (values.containsKey("clientId")) {
                oldValues.clientId = values.getAsInteger("clientId")
            }

            if (values.containsKey("categories")) {
                oldValues.categories = values.getAsString("categories")
            }

            if (values.containsKey("pictureBytes")) {
                oldValues.pictureBytes = values.getAsByteArray("pictureBytes")
            }

            if (values.containsKey("pictureUrl")) {
                oldValues.pictureUrl = values.getAsString("pictureUrl")
            }

            if (values.containsKey("pictureSize")) {
                // pictureSize and ldapContactSyncTime are read as Integer and then widened. A
                // stored value beyond Int range cannot pass through here unchanged.
                oldValues.pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0L
            }

            if (values.containsKey("display_name")) {
                oldValues.displayName = values.getAsString("display_name")
            }

            if (values.containsKey("display_name_alt")) {
                oldValues.displayNameAlt = values.getAsString("display_name_alt")
            }

            if (values.containsKey("sort_key")) {
                oldValues.sortKey = values.getAsString("sort_key")
            }

            if (values.containsKey("sort_key_alt")) {
                oldValues.sortAltKey = values.getAsString("sort_key_alt")
            }

            if (values.containsKey("flags")) {
                oldValues.flags = values.getAsInteger("flags") ?: 0
            }

            if (values.containsKey("custom_ringtone")) {
                oldValues.customRingtone = values.getAsString("custom_ringtone")
            }

            if (values.containsKey("ldapContactSyncTime")) {
                oldValues.ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0L
            }

            if (values.containsKey("ldapContact")) {
                oldValues.ldapContact = values.getAsString("ldapContact")
            }

            if (values.containsKey("hasPhone")) {
                oldValues.hasPhone = values.getAsBoolean("hasPhone")
            }

            if (values.containsKey("hasEmail")) {
                oldValues.hasEmail = values.getAsBoolean("hasEmail")
            }

            if (values.containsKey("fileAs")) {
                oldValues.fileAs = values.getAsString("fileAs")
            }

            if (values.containsKey("jsonData")) {
                oldValues.jsonData = values.getAsString("jsonData")
            }

            if (values.containsKey("diffJsonData")) {
                oldValues.diffJsonData = values.getAsString("diffJsonData")
            }

            if (values.containsKey("extraData")) {
                // extraData arrives as a JSON string and is parsed. It is serialised back with
                // toJson() when the row is written.
                oldValues.extraData = ContactExtraData.create(values.getAsString("extraData"))
            }

            getRawContactsDB().updateRawContact(
                oldValues.mailboxKey,
                oldValues.accountKey,
                oldValues.serverId,
                oldValues.changeKey,
                oldValues.etag,
                oldValues.syncDirty.toLong(),
                oldValues.isDeleted.toLong(),
                oldValues.status.toLong(),
                oldValues.tryCount.toLong(),
                oldValues.syncFlags.toLong(),
                oldValues.flagsLoad.toLong(),
                oldValues.clientId?.toLong(),
                oldValues.categories,
                oldValues.pictureBytes,
                oldValues.pictureUrl,
                oldValues.pictureSize,
                oldValues.displayName,
                oldValues.displayNameAlt,
                oldValues.sortKey,
                oldValues.sortAltKey,
                oldValues.flags.toLong(),
                oldValues.customRingtone,
                if (oldValues.favorite) 1L else 0L,
                oldValues.ldapContactSyncTime,
                oldValues.ldapContact,
                if (oldValues.hasPhone) 1L else 0L,
                if (oldValues.hasEmail) 1L else 0L,
                oldValues.fileAs,
                oldValues.jsonData,
                oldValues.diffJsonData,
                oldValues.extraData?.toJson(),
                contactUri.rawId
            )
            // Data rows are written after the raw contact row. hasPhone and hasEmail in cv were
            // derived from these same dataItems.
            updateDataFields(dataItems, mimeTypeList, listOf(contactId))
            // Reads the change count of the most recent statement on this connection. It runs
            // after the data-field update, so the count reflects that step.
            rowsUpdated = getRawContactsDB().selectChanges().executeAsOne()
        }
        // -1 means no contact with this id exists. Otherwise the value is the change count read
        // above.
        return rowsUpdated
    }

}
