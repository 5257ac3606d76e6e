package com.brivirix.hd3.data.repository

import android.content.ContentValues
import app.rendavan.desktop.schema.RawContacts
import com.brivirix.hd3.data.model.toProxy
import com.brivirix.hd3.data.repository.contacts.ContactSearchIndex
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.CommonSyncEntity
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import kotlin.jvm.internal.Ref

/**
 * Implements ContactProviderHelper over the raw contacts table; field updates also refresh the
 * full-text search index kept by searchIndexManager.
 */
class ContactProviderHelperImpl(
    private val domainFactory: DomainFactory,
    private val searchIndexManager: ContactSearchIndex
) : ContactProviderHelper {

    override fun queryLocalContact(mailBoxId: Long): List<LocalContact> {
        return getRawContactsDB().getContactsByMailboxKey(mailBoxId).executeAsList().map {
            mapToLocalContact(it)
        }
    }

    override fun findLocalContact(mailboxId: Long, serverId: String): LocalContact? {
        return getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId)
            .executeAsOneOrNull()?.let {
                LocalContact(it._id, serverId, it.etag)
            }
    }

    override fun queryContactById(mailboxId: Long, serverId: String): LocalContact? {
        return getRawContactsDB().getContactByServerId(mailboxId, serverId).executeAsOneOrNull()
            ?.let { mapToLocalContact(it) }
    }

    override fun queryContactById(id: Long): LocalContact {
        return mapToLocalContact(
            getRawContactsDB().getContactById(id).executeAsOne()
        )
    }

    /**
     * Maps only the columns that queryWithList needs, then returns null when no row matches. If
     * several rows share the serverId, only the first is returned.
     */
    override fun getUpdateItem(mailboxId: Long, serverId: String): CommonSyncEntity? {
        val contacts =
            getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId) {
                id,
                accountKey,
                _,_,_,_, _, serverId, _, _,
                _, _, _,
                syncDirty, isDeleted, _, tryCount, syncFlags, flagsLoad, clientId,
                displayName, flags, favorite,
                hasPhone, hasEmail, jsonData, extraData ->
                RawContacts(
                    _id = id, accountKey = accountKey, serverId = serverId,
                    syncDirty = syncDirty, isDeleted = isDeleted, tryCount = tryCount, syncFlags = syncFlags,
                    flagsLoad = flagsLoad, clientId = clientId, displayName = displayName,
                    flags = flags, favorite = favorite, hasPhone = hasPhone, hasEmail = hasEmail,
                    jsonData = jsonData, extraData = extraData
                )
            }.executeAsList()

        if (contacts.isEmpty()) return null

        // All mime types are requested so the entity carries every data field of the contact.
        return queryWithList(contacts, DataContactField.MimeType.allMimeTypes()).firstOrNull()
    }

    override fun isExistServerId(serverId: String, mailboxId: Long): Boolean {
        return getRawContactsDB().getContactsByMailboxKeyAndServerId(mailboxId, serverId)
            .executeAsList().isNotEmpty()
    }

    /**
     * The Ref holder lets the lambda report, from inside the synchronous transaction, whether any
     * row changed. That result is read only after the transaction returns.
     */
    override fun deleteLocalContact(id: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteLocalContactLambda(callerIsSyncAdapter, id, mailboxId, changed)
        }

        return changed.element
    }

    override fun deleteLocalContacts(ids: List<String>, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        // An empty list returns false at once and never opens a transaction.
        if (ids.isEmpty()) return false

        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteLocalContactsLambda(ids, callerIsSyncAdapter, mailboxId, changed)
        }

        return changed.element
    }

    override fun deleteContact(serverId: String, mailboxId: Long, callerIsSyncAdapter: Boolean): Boolean {
        val changed = Ref.BooleanRef()
        domainFactory.executeTranslationSync {
            deleteContactLambda(callerIsSyncAdapter, serverId, mailboxId,  changed)
        }
        return changed.element
    }

    override fun newContact(
        serverId: String,
        changeKey: String?,
        mailboxId: String,
        accountId: Long,
        contentValue: ContentValues
    ) {
        // The serverId, mailbox and account keys are written into the caller's ContentValues, so
        // the caller's map is changed in place. A null changeKey leaves any existing ewsChangeKey
        // entry untouched.
        contentValue.put("serverId", serverId)
        if (changeKey != null) {
            contentValue.put("ewsChangeKey", changeKey)
        }
        contentValue.put("mailboxKey", mailboxId)
        contentValue.put("accountKey", accountId)

        insert(contentValue, true)
    }

    override fun updateBody(
        accountId: Long,
        serverId: String,
        mailboxId: String,
        body: String,
        callerIsSyncAdapter: Boolean
    ) {
        val contentValues = ContentValues()
        // The body replaces the note as a single Custom note entry encoded as JSON.
        // callerIsSyncAdapter is not passed on.
        contentValues.put("virtual_note", ContactField.Note.toJson(mutableListOf(ContactField.Note(noteType = DataContactField.NoteType.Custom, note = body))))
        contentValues.put("accountKey", accountId)
        updateContactByServerIdAndMailBoxID(contentValues, serverId, mailboxId)
    }

    override fun updateItemWithServerId(serverId: String, mailboxKey: String, values: ContentValues) {
        val contactId = updateItemByServerIdAndMailBoxId(serverId, mailboxKey, values)
        // When no contact matched the serverId and mailbox, there is nothing to re-index.
        if (contactId == -1L) return

        searchIndexManager.updatesContactsFts(contactId, values)
    }

    override fun updateItemWithClientId(clientId: String, mailboxKey: Long, values: ContentValues) {
        val etag = values.getAsString("etag")
        val status = values.getAsInteger("status")
        val tryCount = values.getAsInteger("tryCount")
        val syncDirty = values.getAsInteger("syncDirty")
        val changeKey = values.getAsString("ewsChangeKey")
        val serverId = values.getAsString("serverId")

        // status, tryCount and syncDirty are unboxed without a null check, so each must be present
        // in values. clientId must parse as a Long.
        getRawContactsDB().updateItemWithClientId(
            etag = etag,
            tryCount = tryCount.toLong(),
            status = status.toLong(),
            syncDirty = syncDirty.toLong(),
            serverId = serverId,
            changeKey = changeKey,
            clientId = clientId.toLong(),
            mailboxKey = mailboxKey
        )
    }

    override fun updateItemWithServerId2(
        serverId: String,
        mailboxKey: String,
        values: ContentValues
    ) {
        val etag = values.getAsString("etag")
        val status = values.getAsInteger("status")
        val tryCount = values.getAsInteger("tryCount")
        val syncDirty = values.getAsInteger("syncDirty")
        val flags = values.getAsInteger("flags")
        val changeKey = values.getAsString("ewsChangeKey")
        // Here only status and tryCount must be present. A missing syncDirty or flags is passed on
        // as null, and mailboxKey must parse as a Long.
        getRawContactsDB().updateItemWithServerId2(
            etag = etag,
            tryCount = tryCount.toLong(),
            status = status.toLong(),
            syncDirty = syncDirty?.toLong(),
            flags = flags?.toLong(),
            changeKey = changeKey,
            serverId = serverId,
            mailboxKey = mailboxKey.toLong())

    }

    override fun cleanUpMovedItems(mailboxKey: Long): Int {
        val countRef = Ref.IntRef()
        // The count is filled in inside the transaction and returned once it completes.
        domainFactory.executeTranslationSync {
            cleanUpMovedItemsLambda(mailboxKey, countRef)
        }

        return countRef.element
    }

    override fun loadContactPhoto(id: Long): ByteArray? {
        // This returns null both when no row exists and when the row has no picture.
        return getRawContactsDB().getContactPhoto(id).executeAsOneOrNull()?.pictureBytes
    }

    // Returns the raw id of the updated contact, or -1 when no contact matches.
    private fun updateItemByServerIdAndMailBoxId(
        serverId: String,
        mailboxId: String,
        values: ContentValues
    ): Long {
        // Values are split in two: raw contact columns go to cv, while data items, and the mime
        // types they belong to, are written separately by updateDataFields.
        val cv = rawFilter(values)
        val (mimeTypeList, dataItems) = dataFilter(values)

        // The flags are only recomputed when data items arrive. When a phone-only update comes in,
        // the email flag is rebuilt from the items in this same update, and the reverse for email.
        // This depends on the caller sending both kinds together.
        if (dataItems.isNotEmpty()) {
            if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                val hasEmail = dataItems.any {
                    (it is ContactField.EmailAddress) && it.hasData()
                }
                cv.put("hasEmail", hasEmail)
            }

            if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                val hasPhone = dataItems.any {
                    (it is ContactField.PhoneNumber) && it.hasData()
                }
                cv.put("hasPhone", hasPhone)
            }
        }

        // The lookup happens after the flag computation, so an unknown serverId still costs that
        // work. It then returns -1 without writing anything, which updateItemWithServerId uses to
        // skip the index refresh.
        val old = getContactByServerIdAndMailBoxyId(serverId, mailboxId.toLong()) ?: return -1L
        // This is a merge. Only keys present in values overwrite the stored proxy, and every other
        // column keeps its old value. A key that is present but null resets integer fields to 0
        // rather than keeping the old value.
        val contactValues = old.toProxy().apply {
            if (values.containsKey("accountKey")) {
                accountKey = values.getAsLong("accountKey")
            }
            if (values.containsKey("ewsChangeKey")) {
                changeKey = values.getAsString("ewsChangeKey")
            }
            if (values.containsKey("etag")) {
                etag = values.getAsString("etag")
            }
            if (values.containsKey("syncDirty")) {
                syncDirty = values.getAsInteger("syncDirty") ?: 0
            }
            if (values.containsKey("isDeleted")) {
                isDeleted = values.getAsInteger("isDeleted") ?: 0
            }
            if (values.containsKey("status")) {
                status = values.getAsInteger("status") ?: 0
            }
            if (values.containsKey("tryCount")) {
                tryCount = values.getAsInteger("tryCount") ?: 0
            }
            if (values.containsKey("syncFlags")) {
                syncFlags = values.getAsInteger("syncFlags") ?: 0
            }
            if (values.containsKey("flagsLoad")) {
                flagsLoad = values.getAsInteger("flagsLoad") ?: 0
            }
            if (values.containsKey("clientId")) {
                clientId = values.getAsInteger("clientId")
            }
            if (values.containsKey("categories")) {
                categories = values.getAsString("categories")
            }
            if (values.containsKey("pictureBytes")) {
                pictureBytes = values.getAsByteArray("pictureBytes")
            }
            if (values.containsKey("pictureUrl")) {
                pictureUrl = values.getAsString("pictureUrl")
            }
            if (values.containsKey("pictureSize")) {
                // pictureSize is read as Integer and widened, so a size above Int range does not
                // come through this path intact.
                pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0L
            }
            if (values.containsKey("display_name")) {
                displayName = values.getAsString("display_name")
            }
            if (values.containsKey("display_name_alt")) {
                displayNameAlt = values.getAsString("display_name_alt")
            }
            if (values.containsKey("sort_key")) {
                sortKey = values.getAsString("sort_key")
            }
            if (values.containsKey("sort_key_alt")) {
                sortAltKey = values.getAsString("sort_key_alt")
            }
            if (values.containsKey("flags")) {
                flags = values.getAsInteger("flags") ?: 0
            }
            if (values.containsKey("custom_ringtone")) {
                customRingtone = values.getAsString("custom_ringtone")
            }
            if (values.containsKey("ldapContactSyncTime")) {
                ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0L
            }
            if (values.containsKey("ldapContact")) {
                ldapContact = values.getAsString("ldapContact")
            }
            if (values.containsKey("hasPhone")) {
                hasPhone = values.getAsBoolean("hasPhone")
            }
            if (values.containsKey("hasEmail")) {
                hasEmail = values.getAsBoolean("hasEmail")
            }
            if (values.containsKey("fileAs")) {
                fileAs = values.getAsString("fileAs")
            }
            if (values.containsKey("jsonData")) {
                jsonData = values.getAsString("jsonData")
            }
            if (values.containsKey("diffJsonData")) {
                diffJsonData = values.getAsString("diffJsonData")
            }
            if (values.containsKey("extraData")) {
                extraData = ContactExtraData.create(values.getAsString("extraData"))
            }
        }

        // Every column is written back, including favorite, which the values map cannot change
        // here, so the stored favorite flag is preserved.
        getRawContactsDB().updateByServerIdAndMailBoxKey(contactValues.accountKey,
            contactValues.changeKey,
            contactValues.etag,
            contactValues.syncDirty.toLong(),
            contactValues.isDeleted.toLong(),
            contactValues.status.toLong(),
            contactValues.tryCount.toLong(),
            contactValues.syncFlags.toLong(),
            contactValues.flagsLoad.toLong(),
            contactValues.clientId?.toLong(),
            contactValues.categories,
            contactValues.pictureBytes,
            contactValues.pictureUrl,
            contactValues.pictureSize,
            contactValues.displayName,
            contactValues.displayNameAlt,
            contactValues.sortKey,
            contactValues.sortAltKey,
            contactValues.flags.toLong(),
            contactValues.customRingtone,
            if (contactValues.favorite) 1L else 0L,
            contactValues.ldapContactSyncTime,
            contactValues.ldapContact,
            if (contactValues.hasPhone) 1L else 0L,
            if (contactValues.hasEmail) 1L else 0L,
            contactValues.fileAs,
            contactValues.jsonData,
            contactValues.diffJsonData,
            contactValues.extraData?.toJson(),
            serverId,
            mailboxId.toLong())


        // Data rows are written only for the matched raw id, after the raw row, so both reflect
        // the same merged update.
        updateDataFields(dataItems, mimeTypeList, listOf(old.rawId))

        return old.rawId
    }

}
