package com.brivirix.hd3.data.repository

import android.content.ContentValues
import com.brivirix.hd3.data.model.toProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.repository.ContactProviderHelper

class ContactProviderHelperImpl(
    private val domainFactory: DomainFactory,
) : ContactProviderHelper {

    companion object

    override fun updateContactByServerIdAndMailBoxID(values: ContentValues, serverId: String, mailboxId: String): Int {
        // Stays -1 when no raw contact matches serverId and mailboxId, so callers can tell "not
        // found" apart from "zero rows changed".
        var size = -1
        // Every read and write below runs in one synchronous translation block, so the raw-contact
        // update and the data-field updates are applied together.
        domainFactory.executeTranslationSync {
            // filter values.
            val cv = rawFilter(values)
            // dataFilter returns the MIME types present in the input along with the parsed data
            // items; both feed updateDataFields further down.
            val (mimeTypeList, dataItems) = dataFilter(values)

            // update dependent values.
            if (dataItems.isNotEmpty()) {
                if (mimeTypeList.contains(DataContactField.MimeType.Phone)) {
                    val hasEmail = dataItems.any { it.hasData() && it is ContactField.EmailAddress }
                    cv.put("hasEmail", hasEmail)
                }
                if (mimeTypeList.contains(DataContactField.MimeType.Email)) {
                    val hasPhone = dataItems.any { it.hasData() && it is ContactField.PhoneNumber }
                    cv.put("hasPhone", hasPhone)
                }
            }

            // update raw contacts.
            val contact = queryContactByServerIdAndMailBoxId(serverId, mailboxId)
                ?: return@executeTranslationSync

            // Only keys actually present in values overwrite the proxy; every other column keeps
            // the stored value, so this acts as a partial update.
            val proxy = contact.toProxy()

            if (values.containsKey("accountKey")) proxy.accountKey = values.getAsLong("accountKey")
            if (values.containsKey("ewsChangeKey")) proxy.changeKey = values.getAsString("ewsChangeKey")
            if (values.containsKey("etag")) proxy.etag = values.getAsString("etag")
            // A key that is present but holds null resets the field to 0 instead of keeping the
            // old value.
            if (values.containsKey("syncDirty")) proxy.syncDirty = values.getAsInteger("syncDirty")?.toInt() ?: 0
            if (values.containsKey("isDeleted")) proxy.isDeleted = values.getAsInteger("isDeleted")?.toInt() ?: 0
            if (values.containsKey("status")) proxy.status = values.getAsInteger("status")?.toInt() ?: 0
            if (values.containsKey("tryCount")) proxy.tryCount = values.getAsInteger("tryCount")?.toInt() ?: 0
            if (values.containsKey("syncFlags")) proxy.syncFlags = values.getAsInteger("syncFlags")?.toInt() ?: 0
            if (values.containsKey("flagsLoad")) proxy.flagsLoad = values.getAsInteger("flagsLoad")?.toInt() ?: 0
            if (values.containsKey("clientId")) proxy.clientId = values.getAsInteger("clientId")
            if (values.containsKey("categories")) proxy.categories = values.getAsString("categories")
            if (values.containsKey("pictureBytes")) proxy.pictureBytes = values.getAsByteArray("pictureBytes")
            if (values.containsKey("pictureUrl")) proxy.pictureUrl = values.getAsString("pictureUrl")
            // The value is read through getAsInteger, which narrows via intValue() before widening
            // to Long, so sizes beyond the Int range come back truncated.
            if (values.containsKey("pictureSize")) proxy.pictureSize = values.getAsInteger("pictureSize")?.toLong() ?: 0
            if (values.containsKey("display_name")) proxy.displayName = values.getAsString("display_name")
            if (values.containsKey("display_name_alt")) proxy.displayNameAlt = values.getAsString("display_name_alt")
            if (values.containsKey("sort_key")) proxy.sortKey = values.getAsString("sort_key")
            if (values.containsKey("sort_key_alt")) proxy.sortAltKey = values.getAsString("sort_key_alt")
            if (values.containsKey("flags")) proxy.flags = values.getAsInteger("flags")?.toInt() ?: 0
            if (values.containsKey("custom_ringtone")) proxy.customRingtone = values.getAsString("custom_ringtone")
            // Same Int narrowing as pictureSize applies here; a millisecond timestamp stored as
            // Long does not survive this read intact.
            if (values.containsKey("ldapContactSyncTime")) proxy.ldapContactSyncTime = values.getAsInteger("ldapContactSyncTime")?.toLong() ?: 0
            if (values.containsKey("ldapContact")) proxy.ldapContact = values.getAsString("ldapContact")
            if (values.containsKey("hasPhone")) proxy.hasPhone = values.getAsBoolean("hasPhone")
            if (values.containsKey("hasEmail")) proxy.hasEmail = values.getAsBoolean("hasEmail")
            if (values.containsKey("fileAs")) proxy.fileAs = values.getAsString("fileAs")
            if (values.containsKey("jsonData")) proxy.jsonData = values.getAsString("jsonData")
            if (values.containsKey("diffJsonData")) proxy.diffJsonData = values.getAsString("diffJsonData")
            // extraData arrives as a JSON string and is parsed here; updateRawContact below
            // serialises it back with toJson().
            if (values.containsKey("extraData")) proxy.extraData = ContactExtraData.create(values.getAsString("extraData"))

            // Inside with(proxy), serverId would resolve to the proxy's property, which is why the
            // parameter is passed as this.serverId.
            with(proxy) {
                getRawContactsDB().updateRawContact(
                    mailboxKey = mailboxKey,
                    accountKey = accountKey,
                    serverId = this.serverId,
                    changeKey = changeKey,
                    etag = etag,
                    syncDirty = syncDirty.toLong(),
                    isDeleted = isDeleted.toLong(),
                    status = status.toLong(),
                    tryCount = tryCount.toLong(),
                    syncFlags = syncFlags.toLong(),
                    flagsLoad = flagsLoad.toLong(),
                    clientId = clientId?.toLong(),
                    categories = categories,
                    pictureBytes = pictureBytes,
                    pictureUrl = pictureUrl,
                    pictureSize = pictureSize,
                    displayName = displayName,
                    displayNameAlt = displayNameAlt,
                    sortKey = sortKey,
                    sortKeyAlt = sortAltKey,
                    flags = flags.toLong(),
                    customRingtone = customRingtone,
                    favorite = if (favorite) 1 else 0,
                    ldapContactSyncTime = ldapContactSyncTime,
                    ldapContact = ldapContact,
                    hasPhone = if (hasPhone) 1 else 0,
                    hasEmail = if (hasEmail) 1 else 0,
                    fileAs = fileAs,
                    jsonData = jsonData,
                    diffJsonData = diffJsonData,
                    extraData = extraData?.toJson(),
                    id = contact.rawId
                )
            }

            // update data
            updateDataFields(dataItems, mimeTypeList, listOf(contact.rawId))

            // selectChanges reports the count from the most recent write in this block, which
            // happens inside updateDataFields rather than in updateRawContact.
            size = getRawContactsDB().selectChanges().executeAsOne().toInt()
        }
        return size
    }

    /**
     * This overload looks up a single contact across every known MIME type.
     */
    override fun queryWithValues(contactId: Long, uiProjection: Array<String>): ContentValues {
        val list = queryWithValues(
            contactIds = listOf(contactId),
            uiProjection = uiProjection,
            mimeTypes = DataContactField.MimeType.allMimeTypes().map { it.value },
            useGenQuery = true
        ).let {
            // When the contact has no row in the result map, an empty ContentValues is returned
            // instead of null.
            it[contactId]
                ?: ContentValues()
        }
        return list
    }
}
